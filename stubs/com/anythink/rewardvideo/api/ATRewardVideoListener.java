// Stand-in for the ad SDK's reward video listener (com.anythink, an ad service).
package com.anythink.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATRewardVideoListener {

    void onPlayStart(ATAdInfo info);

    void onReward(ATAdInfo info);

    void onPlayEnd(ATAdInfo info);

    void onClose(ATAdInfo info);

    void onPlayFailed(AdError error);
}
