// Stand-in for the ad SDK's interstitial listener (com.anythink, an ad service).
package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATInterstitialListener {

    void onShow(ATAdInfo info);

    void onPlayEnd(ATAdInfo info);

    void onClose(ATAdInfo info);

    void onPlayFailed(AdError error);
}
