package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.core.api.ATAdStatusInfo;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * 视频广告服务，AdVideoHelper 按 eCPM 从中选一个播放
 */
public interface IAdVideoService {

    /**
     * Never null: before the first load it is neither ready nor loading.
     */
    ATAdStatusInfo checkAdStatus();

    /**
     * Starts a load unless one is loading or an ad is ready.
     */
    void preLoad();

    /**
     * Drops the listener and data of a pending play, so this service reports nothing more for it.
     */
    void clearPlay();

    /**
     * Short name of the service, sent as "ad_video" in the ad_show event.
     */
    String getVideoType();

    void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listener);
}
