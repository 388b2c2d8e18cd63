/*
 * Singleton for the first reward video placement on BaseAdManager's reward path, so the reward
 * comes from the ad's own reward callback and the start is reported as startPlay.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * 激励广告一
 */
public class ADRewardManager extends BaseAdManager implements IAdVideoService {

    private static ADRewardManager instance;

    public synchronized static ADRewardManager getInstance() {
        if (instance == null) {
            instance = new ADRewardManager();
        }
        return instance;
    }

    private ADRewardManager() {
        // true makes BaseAdManager.load create an ATRewardVideoAd for this placement.
        super(AdID.getAdID(AdID.REWARD_VIDEO), true);
    }

    @Override
    public String getVideoType() {
        return "reward";
    }

    @Override
    public void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listener) {
        show(activity, adData, listener);
    }
}
