/*
 * Singleton for the second reward video placement on BaseAdManager's reward path; only its
 * placement id and its type name differ from ADRewardManager.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * 激励广告二
 */
public class ADRewardManager2 extends BaseAdManager implements IAdVideoService {

    private static ADRewardManager2 instance;

    public synchronized static ADRewardManager2 getInstance() {
        if (instance == null) {
            instance = new ADRewardManager2();
        }
        return instance;
    }

    private ADRewardManager2() {
        // Its id comes from getReward2AdId, while the other three managers look theirs up in AdID
        // by type.
        super(AdID.getReward2AdId(), true);
    }

    @Override
    public String getVideoType() {
        return "reward2";
    }

    @Override
    public void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listener) {
        show(activity, adData, listener);
    }
}
