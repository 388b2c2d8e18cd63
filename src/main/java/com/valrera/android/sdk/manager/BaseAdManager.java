/*
 * Turns the ad library's load, show and callbacks into calls on the game's listener. show records
 * the AdData and listener as the current play, and every callback reads those fields, so a
 * callback with no current play reports nothing. Closing clears the play and starts the next load;
 * a failed play reports its error code and clears the play without reloading, so the next show
 * finds nothing ready and reloads. Subclasses change only how start and end reach the listener,
 * through started and ended.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAd;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * One ad placement, shown as a reward video or as an interstitial. The ad object is created on
 * the first load; callbacks of a play go to the listener given to show until the ad closes.
 */
abstract class BaseAdManager {

    private final String placementId;
    /**
     * Fixed at construction, it picks which of rewardAd and interstitialAd is ever created; the
     * other stays null for the life of the manager.
     */
    private final boolean rewardVideo;
    private ATRewardVideoAd rewardAd;
    private ATInterstitialAd interstitialAd;
    /**
     * The current play; null means none, and the callbacks then drop their events.
     */
    private AdData adData;
    /**
     * Set and cleared together with adData, so it is non-null whenever adData is.
     */
    private XSAdSdk.OnAdShowListner listener;

    BaseAdManager(String placementId, boolean rewardVideo) {
        this.placementId = placementId;
        this.rewardVideo = rewardVideo;
    }

    /**
     * Same as preLoad, creating the ad with the activity's application context. The listener is
     * not used (callers pass null).
     */
    public void loadRewardAd(Activity activity, XSAdSdk.OnAdShowListner listener) {
        // The activity matters only on the first load, when the ad object is created with its
        // application context.
        load(activity);
    }

    public void preLoad() {
        load(null);
    }

    /**
     * After this, callbacks of the play still running reach no listener and send no reports.
     */
    public void clearPlay() {
        adData = null;
        listener = null;
    }

    /**
     * A manager ever creates only one of the two ad objects, so the order of these checks never
     * picks between two.
     */
    public ATAdStatusInfo checkAdStatus() {
        if (rewardAd != null) {
            return rewardAd.checkAdStatus();
        }
        if (interstitialAd != null) {
            return interstitialAd.checkAdStatus();
        }
        // Before the first load this is neither ready nor loading, so load goes on and creates the
        // ad object.
        return new ATAdStatusInfo(false, false, null);
    }

    private void load(Activity activity) {
        ATAdStatusInfo status = checkAdStatus();
        // Skipping here means repeated preLoad or onClosed calls start at most one load, and a
        // ready ad is not loaded over.
        if (status.isReady() || status.isLoading()) {
            return;
        }
        // The application context keeps the ad object, which lives as long as this singleton, from
        // holding the activity.
        Context context = activity != null ? activity.getApplicationContext() : ValreRaApplication.mApplication;
        if (rewardVideo) {
            // The object and its listener are made once; every later play reuses them, and the
            // listener reaches the current play only through the fields.
            if (rewardAd == null) {
                rewardAd = new ATRewardVideoAd(context, placementId);
                rewardAd.setAdListener(new ATRewardVideoListener() {
                    @Override
                    public void onPlayStart(ATAdInfo info) {
                        onStart(info);
                    }

                    @Override
                    public void onReward(ATAdInfo info) {
                        onRewarded(info);
                    }

                    @Override
                    public void onPlayEnd(ATAdInfo info) {
                        onEnd();
                    }

                    @Override
                    public void onClose(ATAdInfo info) {
                        onClosed();
                    }

                    @Override
                    public void onPlayFailed(AdError error) {
                        onFailed(error);
                    }
                });
            }
            // Readiness is not awaited here; show reads it again through checkAdStatus.
            rewardAd.load();
        } else {
            if (interstitialAd == null) {
                interstitialAd = new ATInterstitialAd(context, placementId);
                // This listener has no reward callback, so interstitial-based managers report a
                // reward only through ended.
                interstitialAd.setAdListener(new ATInterstitialListener() {
                    @Override
                    public void onShow(ATAdInfo info) {
                        onStart(info);
                    }

                    @Override
                    public void onPlayEnd(ATAdInfo info) {
                        onEnd();
                    }

                    @Override
                    public void onClose(ATAdInfo info) {
                        onClosed();
                    }

                    @Override
                    public void onPlayFailed(AdError error) {
                        onFailed(error);
                    }
                });
            }
            interstitialAd.load();
        }
    }

    /**
     * Shows the ready ad. When none is ready the listener gets LOADING_ERROR while a load is
     * under way, else a load starts and it gets LOADING_ERROR_RELOAD.
     */
    void show(Activity activity, AdData data, XSAdSdk.OnAdShowListner l) {
        ATAdStatusInfo status = checkAdStatus();
        // Example: not ready while loading gives LOADING_ERROR and nothing else; not ready and
        // idle starts a load and gives LOADING_ERROR_RELOAD. In both cases no play is recorded and
        // the caller has to call show again later.
        if (!status.isReady()) {
            if (status.isLoading()) {
                l.error(XSAdSdk.LOADING_ERROR, data);
            } else {
                load(activity);
                l.error(XSAdSdk.LOADING_ERROR_RELOAD, data);
            }
            return;
        }
        // Recorded before show so callbacks fired by the ad find this play; a play still recorded
        // from an earlier show is replaced, along with its listener.
        adData = data;
        listener = l;
        if (rewardVideo) {
            // Non-null here, since only an existing ad object can report ready.
            rewardAd.show(activity);
        } else {
            interstitialAd.show(activity);
        }
    }

    /**
     * How a play start reaches the listener.
     */
    void started(XSAdSdk.OnAdShowListner l, AdData data) {
        l.startPlay(data);
    }

    /**
     * How the end of the video reaches the listener: not at all unless a manager says so.
     */
    void ended(XSAdSdk.OnAdShowListner l, AdData data) {
    }

    private void onStart(ATAdInfo info) {
        // Drops start events that arrive after clearPlay or a failure.
        if (adData == null) {
            return;
        }
        // Written into the caller's own AdData, so the listener and later callbacks see the ad
        // source of this play.
        adData.setAdSourceId(info.getAdsourceId());
        started(listener, adData);
        // Hands the eCPM of the ad that started playing to the video helper.
        AdVideoHelper.getInstance().onVideoPlay(info.getEcpm());
        ActiveHelper.onActive(placementId, adData.getId(), info.getNetworkFirmId(), info.getAdsourceId());
    }

    private void onRewarded(ATAdInfo info) {
        if (adData == null) {
            return;
        }
        // Each reward callback reports true; the listener is non-null because adData is.
        listener.reward(true, adData);
        ActiveHelper.onReward(placementId, adData.getId(), info.getNetworkFirmId(), info.getAdsourceId());
    }

    private void onEnd() {
        if (adData != null) {
            // The base ended does nothing, so only managers that override it report the end of the
            // video.
            ended(listener, adData);
        }
    }

    private void onClosed() {
        // Cleared before the reload so nothing from the closed play reaches the listener, and the
        // next show starts clean.
        clearPlay();
        // The ad object already exists by now, so the null activity only makes load fall back to
        // the application object, which it no longer needs.
        load(null);
    }

    private void onFailed(AdError error) {
        if (adData != null) {
            // Reports the library's own error code rather than an XSAdSdk constant.
            listener.error(error.getCode(), adData);
        }
        clearPlay();
    }
}
