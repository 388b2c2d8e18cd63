package com.valrera.android.xsbusi.utils;

import android.util.Log;

import com.valrera.android.sdk.utils.UnityNative;

/**
 * Logs an SDK error and reports it as an event.
 */
public class XSSDKDebug {

    private static final String TAG = "XSSDK";

    public static void onError(String msg) {
        Log.e(TAG, msg);
        UnityNative.OnEvent(msg);
    }

    public static void onError(String msg, Throwable e) {
        Log.e(TAG, msg, e);
        UnityNative.OnEvent(msg + ":" + e);
    }
}
