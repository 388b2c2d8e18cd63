/*
 * Maps an ad-type key to a placement id. An entry for the current channel in one of the static
 * maps takes precedence over the built-in default id. The type keys are the same strings
 * AdVideoHelper uses.
 */
package com.valrera.android.sdk.manager;

import com.valrera.android.sdk.utils.ChannelTools;

import java.util.HashMap;

/**
 * 广告位ID
 */
public class AdID {

    public static final String REWARD_VIDEO = "reward_video";
    public static final String INTERSTITIAL = "interstitial";
    public static final String NATIVE_AD = "native";
    public static final String BANNER_AD = "banner";
    public static final String FULL_VIDEO = "full_video";

    // 插屏广告ID
    private static final String INTERSTITIAL_PLACEMENTID = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    // 全屏广告ID
    private static final String FULL_PLACEMENTID = "YOUR_FULL_PLACEMENT_ID";
    // 激励广告ID
    private static final String REWARD_PLACEMENTID = "YOUR_REWARD_PLACEMENT_ID";
    // 激励广告ID2
    private static final String REWARD_PLACEMENTID2 = "YOUR_REWARD_PLACEMENT_ID_2";
    // 横幅广告ID
    private static final String BANNER_PLACEMENTID = "YOUR_BANNER_PLACEMENT_ID";
    // 原生广告ID
    private static final String NATIVE_PLACEMENTID = "YOUR_NATIVE_PLACEMENT_ID";


    /**
     * Keyed by the channel name from ChannelTools.getChannel. A missing key or a null value makes
     * getAdID fall back to the default constant.
     */
    public static HashMap<String, String> hashMapFull = new HashMap();
    public static HashMap<String, String> hashMapReward = new HashMap();

    /**
     * Empty; ValreRaApplication.onCreate calls it in every process.
     */
    public static void init() {
    }

    /**
     * Returns null for an unrecognized key, and a null key throws because key.equals is called on
     * it. For example, getAdID("full_video") with no entry for the channel returns
     * FULL_PLACEMENTID.
     */
    public static String getAdID(String key) {
        String channel = ChannelTools.getChannel();
        if (key.equals(FULL_VIDEO)) {
            if (hashMapFull.get(channel) == null) {
                return FULL_PLACEMENTID;
            } else {
                return hashMapFull.get(channel);
            }
        } else if (key.equals(REWARD_VIDEO)) {
            if (hashMapReward.get(channel) == null) {
                return REWARD_PLACEMENTID;
            } else {
                return hashMapReward.get(channel);
            }
        } else if (key.equals(INTERSTITIAL)) {
            if (hashMapReward.get(channel) == null) {
                return INTERSTITIAL_PLACEMENTID;
            } else {
                return hashMapReward.get(channel);
            }
        } else if (key.equals(NATIVE_AD)) {
            if (hashMapReward.get(channel) == null) {
                return NATIVE_PLACEMENTID;
            } else {
                return hashMapReward.get(channel);
            }
        } else if (key.equals(BANNER_AD)) {
            if (hashMapReward.get(channel) == null) {
                return BANNER_PLACEMENTID;
            } else {
                return hashMapReward.get(channel);
            }
        }
        return null;
    }

    /**
     * This second reward placement has no per-channel override and always returns its constant.
     */
    public static String getReward2AdId() {
        return REWARD_PLACEMENTID2;
    }


}
