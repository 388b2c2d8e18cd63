/*
 * Singleton for the interstitial placement on BaseAdManager's interstitial path; it differs from
 * the base only in reporting a play's start as adShow instead of startPlay.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * 插屏广告
 */
public class ADInterstitialManager extends BaseAdManager {

    private static ADInterstitialManager instance;

    /**
     * Synchronized, so concurrent first calls still build one instance.
     */
    public synchronized static ADInterstitialManager getInstance() {
        if (instance == null) {
            instance = new ADInterstitialManager();
        }
        return instance;
    }

    private ADInterstitialManager() {
        super(AdID.getAdID(AdID.INTERSTITIAL), false);
    }

    public void showInterstitial(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listener) {
        show(activity, adData, listener);
    }

    /**
     * An interstitial reports its start as adShow.
     */
    @Override
    void started(XSAdSdk.OnAdShowListner l, AdData data) {
        l.adShow(data);
    }
}
