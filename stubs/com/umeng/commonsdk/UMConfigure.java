// Stand-in for the Umeng analytics SDK's UMConfigure: logs its setup under tag "Umeng".
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("Umeng", "init appKey " + appKey + " channel " + channel + " deviceType " + deviceType);
    }
}
