/*
 * Singleton that preloads ads and chooses which ad manager plays a video. onGameStart also keeps
 * the main activity through a weak reference, and getAdVideoService returns null until that
 * reference exists. For reward requests it compares the top eCPM of ready ads across the two
 * reward managers and the full-screen manager, and takes the highest. Every other ad type goes
 * straight to the full-screen manager. onVideoPlay keeps a running average eCPM in DataCenter and
 * passes it to DeepService.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.anythink.core.api.ATAdStatusInfo;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.service.DeepService;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.lang.ref.WeakReference;

/**
 * 激励视频辅助类
 */
public class AdVideoHelper {
    /**
     * These match AdData.getType values and the AdID key strings.
     */
    public static final String REWARD_VIDEO = "reward_video";
    public static final String INTERSTITIAL = "interstitial";
    public static final String NATIVE_AD = "native";
    public static final String BANNER_AD = "banner";
    public static final String FULL_VIDEO = "full_video";

    //用于保存ECPM的记录次数
    private static final String KEY_ECPM_COUNT = "ECPM_COUNT";
    //用于保存平均ECPM值
    private static final String KEY_ECPM_AVG = "ECPM_AVG";

    //唯一实例化对象
    private static AdVideoHelper adVideoHelper;
    //保存主activity引用
    public static WeakReference<Activity> mainActivity;

    public synchronized static AdVideoHelper getInstance() {
        if (adVideoHelper == null) {
            adVideoHelper = new AdVideoHelper();
        }
        return adVideoHelper;
    }

    public void onSplashReady(Activity activity) {
        //闪屏页时，要加载激励广告一
        ADRewardManager.getInstance().loadRewardAd(activity, null);
    }


    public void onGameStart(Activity activity) {
        //游戏初始化时，加载激励、全屏、激励二和插屏广告
        mainActivity = new WeakReference<>(activity);
        ADRewardManager.getInstance().loadRewardAd(activity, null);
        ADFullManager.getInstance().loadRewardAd(activity, null);
        ADRewardManager2.getInstance().loadRewardAd(activity, null);
        ADInterstitialManager.getInstance().loadRewardAd(activity, null);
        XSAdSdk.onGameStart();
    }


    public IAdVideoService getAdVideoService(AdData adData) {
        // Null when onGameStart was never called or the activity has been garbage-collected.
        if (mainActivity == null || mainActivity.get() == null) {
            return null;
        }
        try {

            if (REWARD_VIDEO.equals(adData.getType())) {
                IAdVideoService rewardService = ADRewardManager.getInstance();
                IAdVideoService rewardService2 = ADRewardManager2.getInstance();
                IAdVideoService fullService = ADFullManager.getInstance();
                double ecpm1 = getEcpmAndCheckService(rewardService);
                double ecpm2 = getEcpmAndCheckService(rewardService2);
                double ecpm3 = getEcpmAndCheckService(fullService);
                // When neither reward manager has a ready ad, the first one is returned even if
                // the full-screen ad has an eCPM. Example: 0, 0, 5 returns rewardService.
                if (ecpm1 == 0 && ecpm2 == 0) {
                    return rewardService;
                } else {
                    // Ties go to the earlier manager. For example, 3, 3, 2 returns rewardService,
                    // and 1, 4, 4 returns rewardService2.
                    if (ecpm1 >= ecpm2 && ecpm1 >= ecpm3) {
                        return rewardService;
                    } else if (ecpm2 >= ecpm1 && ecpm2 >= ecpm3) {
                        rewardService.clearPlay();
                        return rewardService2;
                    } else {
                        rewardService.clearPlay();
                        return fullService;
                    }
                }
            } else {
                return ADFullManager.getInstance();
            }
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_GETADSERVICE:" + JSON.toJSONString(adData));
        }
        return null;
    }

    /**
     * 根据ATAdStatusInfo判断广告是否被准备好
     *
     * @param adVideoService 广告服务
     * @return 如果广告被准备好，则返回分数，否则返回0
     */
    private double getEcpmAndCheckService(IAdVideoService adVideoService) {
        // Returns 0 when the status is null, when the ad is ready but has no top ad info, or when
        // it is not ready. In the last case it also starts a preload, unless a load is already
        // running.
        ATAdStatusInfo adStatusInfo = adVideoService.checkAdStatus();
        if (adStatusInfo != null) {
            if (adStatusInfo.isReady()) {
                if (adStatusInfo.getATTopAdInfo() != null) {
                    //如果广告被准备好，且能找到对应的广告信息，则返回ECPM值
                    return adStatusInfo.getATTopAdInfo().getEcpm();
                }
            } else {
                if (!adStatusInfo.isLoading()) {
                    //如果广告无法展示且当前未有广告加载，则触发广告加载操作
                    adVideoService.preLoad();
                }
            }
        }
        //如果广告无法展示，则返回ECPM为0
        return 0;
    }

    /**
     * Synchronized so two plays can't interleave the read-modify-write of the stored count and
     * average.
     */
    public synchronized void onVideoPlay(double ecpm) {
        addNewECPM((float) ecpm);
    }

    private void addNewECPM(float newECPM) {
        int count = DataCenter.getInt(KEY_ECPM_COUNT, 0);
        float avgECPM = DataCenter.getFloat(KEY_ECPM_AVG, 0);
        if (newECPM > 0) {
            count += 1;
            // Incremental mean: with count 2 and average 10, a new value of 16 gives count 3 and
            // (10×2 + 16)/3 = 12. Values of zero or below are ignored entirely.
            avgECPM = (avgECPM * (count - 1) + newECPM) / count;
            DataCenter.putInt(KEY_ECPM_COUNT, count);
            DataCenter.putFloat(KEY_ECPM_AVG, avgECPM);
            ServiceManager.getService(DeepService.class).onKeyCPM(count, avgECPM);
        }
    }
}
