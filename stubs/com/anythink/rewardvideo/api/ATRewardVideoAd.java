// Stand-in for the ad SDK's reward video ad (com.anythink, an ad service): a shown ad plays at
// once, calling start, reward, end and close in order.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAd;

public class ATRewardVideoAd extends StandInAd {

    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        ATAdInfo info = takeForShow();
        if (info == null) {
            listener.onPlayFailed(notReady());
            return;
        }
        listener.onPlayStart(info);
        listener.onReward(info);
        listener.onPlayEnd(info);
        listener.onClose(info);
    }
}
