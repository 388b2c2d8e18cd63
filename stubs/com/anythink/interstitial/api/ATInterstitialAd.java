// Stand-in for the ad SDK's interstitial ad (com.anythink, an ad service): a shown ad plays at
// once, calling show, end and close in order.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAd;

public class ATInterstitialAd extends StandInAd {

    private ATInterstitialListener listener;

    public ATInterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        ATAdInfo info = takeForShow();
        if (info == null) {
            listener.onPlayFailed(notReady());
            return;
        }
        listener.onShow(info);
        listener.onPlayEnd(info);
        listener.onClose(info);
    }
}
