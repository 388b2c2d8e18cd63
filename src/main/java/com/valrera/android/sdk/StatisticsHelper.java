/*
 * Starts Umeng analytics with the build's channel and automatic page collection, and forwards
 * named events to it, with or without attributes.
 */
package com.valrera.android.sdk;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.valrera.android.sdk.utils.ChannelTools;

import java.util.Map;

/**
 * Wrapper over Umeng analytics. init is expected to run before the onEvent methods, which report
 * through ValreRaApplication.mApplication.
 */
public class StatisticsHelper {

    private static final String UM_APP_KEY = "YOUR_UMENG_APP_KEY";

    public static void init( Application application) {
        UMConfigure.init(application, UM_APP_KEY, ChannelTools.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        // In AUTO mode Umeng records activity pages without manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void onEvent(String event){
        MobclickAgent.onEvent( ValreRaApplication.mApplication,event);
    }

    public static void onEvent(String event, Map<String, Object> map){
        // Attribute maps go through onEventObject, which takes Object values.
        MobclickAgent.onEventObject( ValreRaApplication.mApplication,event,map);
    }
}
