/*
 * Singleton for the full-screen video placement, driven through BaseAdManager's interstitial path
 * (rewardVideo false). It serves as a video service, and because that path has no reward callback,
 * the end of playback becomes the listener's reward.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * 全屏视频广告，由插屏广告类播放；它没有奖励回调，视频播完即算奖励
 */
public class ADFullManager extends BaseAdManager implements IAdVideoService {

    private static ADFullManager instance;

    /**
     * Synchronized, so concurrent first calls still build one instance.
     */
    public synchronized static ADFullManager getInstance() {
        if (instance == null) {
            instance = new ADFullManager();
        }
        return instance;
    }

    private ADFullManager() {
        super(AdID.getAdID(AdID.FULL_VIDEO), false);
    }

    @Override
    public String getVideoType() {
        return "full";
    }

    @Override
    public void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listener) {
        show(activity, adData, listener);
    }

    /**
     * XSAdSdk treats reward() as "ad over".
     */
    @Override
    void ended(XSAdSdk.OnAdShowListner l, AdData data) {
        l.reward(true, data);
    }
}
