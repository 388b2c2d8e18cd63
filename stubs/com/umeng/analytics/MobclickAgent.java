// Stand-in for the Umeng analytics SDK's MobclickAgent: logs each setting and event under tag "Umeng".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {
    private static final String TAG = "Umeng";

    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(TAG, "setPageCollectionMode " + mode);
    }

    public static void onEvent(Context context, String name) {
        Log.i(TAG, "onEvent " + name);
    }

    public static void onEventObject(Context context, String name, Map<String, Object> map) {
        Log.i(TAG, "onEventObject " + name + " " + map);
    }
}
