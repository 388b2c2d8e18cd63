// Stand-in for the ad SDK's splash ad (com.anythink, an ad service): a shown ad is a placeholder
// view in the container, dismissed 1000 ms later.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAd;

public class ATSplashAd extends StandInAd {

    private final ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    /**
     * Every load here fills, so onNoAdError and onAdClick are never called; in the real ad SDK, a
     * failed load reports through onNoAdError.
     */
    @Override
    protected void onFilled() {
        listener.onAdLoaded();
    }

    public void show(Activity activity, final ViewGroup container) {
        final ATAdInfo info = takeForShow();
        if (info == null) {
            return;
        }
        final TextView view = new TextView(activity);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow(info);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                listener.onAdDismiss(info);
            }
        }, 1000);
    }
}
