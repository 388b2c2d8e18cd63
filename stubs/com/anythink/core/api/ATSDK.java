// Stand-in for the ad SDK's entry point (com.anythink, an ad service): init only logs.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {

    public static void init(Context context, String appId, String appKey) {
        Log.i(StandInAd.TAG, "init " + appId);
    }
}
