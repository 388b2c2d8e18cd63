/*
 * Gates and shows ads, turning the ad SDK's listener events into game callbacks and analytics
 * events. Each request first passes a per-type cooldown check that compares intervals from
 * InitConfigService with elapsed-realtime stamps kept in static fields. Interstitials then go to
 * ADInterstitialManager, while other types go to the IAdVideoService that AdVideoHelper picks.
 * Video listeners extend AdShowListenerTO, which arms a five-second main-thread timeout that a
 * reward, a play start or a real error cancels. Apart from onGameStart, the stamps move only on a
 * granted reward or a shown interstitial, so failed attempts never start a cooldown.
 */
package com.valrera.android.xsbusi;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.ADInterstitialManager;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.manager.IAdVideoService;
import com.valrera.android.sdk.manager.TrackingIOHelper;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import org.json.JSONObject;

public class XSAdSdk {

    /**
     * Main-looper handler, so a delayed show runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Codes 2005 and 2008 count as loading states rather than failures; isMindError excludes them.
     */
    public static final String LOADING_ERROR = "2005";

    public static final String LOADING_ERROR_RELOAD = "2008";

    private static long ADInterShowTime;

    /**
     * Stamping lastFullPlay here makes the first full-screen video wait one full interval after
     * the game starts.
     */
    public static void onGameStart() {
        lastFullPlay = SystemClock.elapsedRealtime();
    }

    public static void onGameLoadOver() {
    }

    /**
     * Takes a JSON string with ad_id, ad_type and ad_source; missing keys become empty strings.
     * Each outcome goes back through the bridge with the original string as payload. Malformed
     * JSON is swallowed and no callback fires.
     */
    public static void showAd(String adData) {
        try {
            final JSONObject jsonObject = new JSONObject(adData);
            AdData data = new AdData();
            data.setId(jsonObject.optString("ad_id"));
            data.setType(jsonObject.optString("ad_type"));
            data.setSource(jsonObject.optString("ad_source"));
            showAd(data, new VideoRewardCallback() {
                @Override
                public void onAdOver(String sourceId) {

                }

                @Override
                public void onAdPlay() {
                    BridgeHelper.getBridge().XSSdkCallback("ad_play", adData);
                }

                @Override
                public void onAdOver() {
                    BridgeHelper.getBridge().XSSdkCallback("ad_over", adData);
                }

                @Override
                public void onAdError() {
                    BridgeHelper.getBridge().XSSdkCallback("ad_error", adData);
                }

                @Override
                public void onAdCD() {
                    BridgeHelper.getBridge().XSSdkCallback("ad_cd", adData);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * With delay set, the show runs on the main thread after 200 ms and any exception it throws is
     * dropped.
     */
    public static void showAd(final AdData adData, final VideoRewardCallback callback, boolean delay) {
        if(delay){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showAd(adData, callback);
                    } catch (Exception e) {
                    }
                }
            }, 200);
        } else {
            showAd(adData, callback);
        }

    }

    /**
     * Cooldown comes first; the "interstitial" type then skips the video service lookup. A null
     * service logs the ad as JSON and reports an ad error.
     */
    public static void showAd(final AdData adData, final VideoRewardCallback callback){
        if(!checkAdCD(adData, callback)) {
            return;
        }
        if("interstitial".equals(adData.getType())){
            showInterstitial(adData, callback);
            return;
        }
        IAdVideoService service = AdVideoHelper.getInstance().getAdVideoService(adData);
        if(service == null) {
            XSSDKDebug.onError("ERROR_ADVIDEOSERVICE_NULL:"+JSON.toJSONString(adData));
            callback.onAdError();
            return;
        }
        showAd(adData, callback, service);
    }

    /**
     * 检查该类型广告是否仍在冷却中
     * @param adData
     * @param callback
     * @return 冷却中返回false
     */
    private static boolean checkAdCD(AdData adData, VideoRewardCallback callback) {
        try {
            if("reward_video".equals(adData.getType())) {
                InitConfigService sd = ServiceManager.getService(InitConfigService.class);
                final long interval = sd.getRewardAdInterval();
                // Whole seconds since the last reward, truncated: with interval 30 and 12.9 s
                // elapsed this gives 12, leaving 18, so a toast is sent and onAdCD fires. While
                // lastRewardPlay is still 0 the elapsed time is the uptime since boot, so the
                // first reward video passes unless the interval exceeds it.
                final long time = (SystemClock.elapsedRealtime() - lastRewardPlay)/1000;
                final long remainSeconds = interval - time;
                if(remainSeconds > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", "视频冷却中，冷却倒计时："+remainSeconds);
                    BridgeHelper.getBridge().XSSdkCallback("toast", jsonObject.toString());
                    callback.onAdCD();
                    return false;
                }
                return true;
            } else if("interstitial".equals(adData.getType())) {
                InitConfigService sd = ServiceManager.getService(InitConfigService.class);
                final long interval = sd.getInterAdInterval();
                final long time = (SystemClock.elapsedRealtime() - lastInterShow)/1000;
                final long remainSeconds = interval - time;
                if(remainSeconds > 0) {
                    // Unlike the reward branch no toast is shown; the caller gets onAdCD and an
                    // ad_error event with ec "0" and the seconds left.
                    callback.onAdCD();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("source", adData.getSource());
                        jsonObject.put("ad_type", adData.getType());
                        jsonObject.put("ec", "0");
                        jsonObject.put("time", remainSeconds+"");
                        UnityNative.OnEventString("ad_error", jsonObject.toString());
                    } catch (Exception e) {
                    }
                    return false;
                }
                return true;
            } else if("full_video".equals(adData.getType())) {
                InitConfigService sd = ServiceManager.getService(InitConfigService.class);
                final long interval = sd.getFullInterval();
                final long time = (SystemClock.elapsedRealtime() - lastFullPlay)/1000;
                final long remainSeconds = interval - time;
                if(remainSeconds > 0) {
                    // A full video still in cooldown is reported as over, not as in cooldown, so
                    // the caller carries on as if it had played.
                    callback.onAdOver();
                    return false;
                }
                return true;
            }
        } catch (Exception e) {

        }
        // Unknown types, and any exception such as a missing InitConfigService, let the ad
        // through.
        return true;
    }

    /**
     * Logs ad_show with source, type and video type, then shows the ad on the activity held by
     * AdVideoHelper. One JSON object is shared by all later events and extended by them, so ec and
     * sourceid carry over into the events that follow.
     */
    public static void showAd(final AdData adData, final VideoRewardCallback callback, IAdVideoService service) {
        //统计個類型廣告
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", adData.getSource());
            jsonObject.put("ad_type", adData.getType());
            jsonObject.put("ad_video", service.getVideoType());
            UnityNative.OnEventString("ad_show", jsonObject.toString());
            service.showVideo(AdVideoHelper.mainActivity.get(), adData, new AdShowListenerTO(adData) {
                @Override
                public void error(String errorCode, AdData adData) {
                    // super runs first so a real error cancels the pending timeout; loading codes
                    // leave it armed and raise nothing here.
                    super.error(errorCode, adData);
                    try {
                        if(isMindError(errorCode)) {
                            if(callback != null) {
                                callback.onAdError();
                            }
                            jsonObject.put("ec", errorCode);
                            UnityNative.OnEventString("ad_error", jsonObject.toString());
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void timeout(AdData ad) {
                    // Runs when five seconds pass after the listener is built with no reward, play
                    // start or real error; the caller sees it as an ad error.
                    super.timeout(ad);
                    try {
                        UnityNative.OnEventString("ad_timeout", jsonObject.toString());
                        if(callback != null) {
                            callback.onAdError();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void startPlay(final AdData ad) {
                    super.startPlay(ad);
                    try {
                        if(callback != null) {
                            callback.onAdPlay();
                        }
                        try {
                            jsonObject.put("sourceid", ad.getAdSourceId());
                        }catch (Exception e) {
                        }
                        UnityNative.OnEventString("ad_play", jsonObject.toString());
                        TrackingIOHelper.report(ad.getSource(), ad.getType(), ad.getAdSourceId());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void reward(boolean r, AdData ad) {
                    super.reward(r, ad);
                    try {
                        // A false flag means the video ended without its reward: no cooldown
                        // restarts, and the caller gets an ad error instead of ad-over.
                        if(!r) {
                            if(callback != null) {
                                callback.onAdError();
                            }
                            return;
                        }
                        // Only reward videos restart the reward cooldown, but every granted reward
                        // restarts the full-video one.
                        if("reward_video".equals(adData.getType())) {
                            lastRewardPlay = SystemClock.elapsedRealtime();
                        }
                        lastFullPlay = SystemClock.elapsedRealtime();
                        // Both onAdOver forms are called, the no-argument one first.
                        if(callback != null) {
                            callback.onAdOver();
                        }
                        if(callback != null) {
                            callback.onAdOver(ad.getAdSourceId());
                        }
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception e) {
            // Any exception while building the event or starting the show becomes an ad error; a
            // failure of that call is swallowed too.
            try {
                callback.onAdError();
            } catch (Exception e2) {
            }
        }
    }


    /**
     * True for real failures: any code other than 2005 or 2008, null included.
     */
    public static boolean isMindError(String errorCode){
        return !LOADING_ERROR.equals(errorCode) && !LOADING_ERROR_RELOAD.equals(errorCode);
    }

    /**
     * Base listener that adds a timeout; subclasses must call super in reward, error and startPlay
     * or the timeout stays armed.
     */
    public static class AdShowListenerTO implements OnAdShowListner {

        /**
         * mHandler is already set here because field initializers run before the constructor body,
         * whatever their place in the source.
         */
        public AdShowListenerTO(final AdData data) {
            //如果超过5秒没有过来
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timeout(data);
                }
            }, AD_TIMEOUT);
        }

        private Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void reward(boolean r, AdData ad) {
            // Clears every pending message on this listener's own handler, which holds only the
            // timeout.
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void error(String errorCode, AdData ad) {
            // Loading-state codes keep the timeout pending, so a load that never recovers still
            // ends in a timeout.
            if(isMindError(errorCode)) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void adShow(AdData ad) {

        }

        @Override
        public void startPlay(AdData ad) {
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void timeout(AdData ad) {

        }
    }

    /**
     * Ad display events; timeout is also raised by AdShowListenerTO once AD_TIMEOUT passes.
     */
    public interface OnAdShowListner {
        void reward(boolean r, AdData ad);

        void error(String errorCode, AdData ad);

        void startPlay(AdData ad);

        void adShow(AdData ad);

        void timeout(AdData ad);
    }

    /**
     * Outcomes delivered to the game; onAdCD marks a cooldown refusal for reward and interstitial
     * ads.
     */
    public interface VideoRewardCallback {

        void onAdPlay();

        void onAdOver();

        void onAdOver(String sourceId);

        void onAdError();

        void onAdCD();

    }

    /**
     * Elapsed-realtime stamps in milliseconds, read by checkAdCD against the configured intervals
     * in seconds.
     */
    private static long lastRewardPlay;

    private static long lastFullPlay;

    private static long lastInterShow;


    /**
     * Logs interstitial_error only for real failures. adShow stamps lastInterShow, which starts
     * the interstitial cooldown, and reports onAdPlay. No timeout is armed here, and reward,
     * startPlay and timeout are ignored.
     */
    private static void showInterstitial(final AdData data, final VideoRewardCallback callback) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", data.getSource());
            jsonObject.put("ad_type", data.getType());
            ADInterstitialManager.getInstance().showInterstitial(AdVideoHelper.mainActivity.get(), data, new OnAdShowListner() {
                @Override
                public void reward(boolean r, AdData ad) {

                }

                @Override
                public void error(String errorCode, AdData ad) {
                    try {
                        if(isMindError(errorCode)) {
                            callback.onAdError();
                            jsonObject.put("ec", errorCode);
                            UnityNative.OnEventString("interstitial_error", jsonObject.toString());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void startPlay(AdData ad) {

                }

                @Override
                public void adShow(AdData ad) {
                    try {
                        lastInterShow = SystemClock.elapsedRealtime();
                        callback.onAdPlay();
                        try {
                            jsonObject.put("sourceid", ad.getAdSourceId());
                        }catch (Exception e) {
                        }
                        UnityNative.OnEventString("interstitial_show", jsonObject.toString());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void timeout(AdData ad) {

                }
            });
        } catch (Exception e) {
            // A setup exception becomes an ad error, and a failure of that call is swallowed.
            try {
                callback.onAdError();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Milliseconds before AdShowListenerTO reports a timeout.
     */
    private static final long AD_TIMEOUT = 5000;
}
