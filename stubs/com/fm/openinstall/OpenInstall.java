// Stand-in for the install attribution SDK's OpenInstall: the install data come from system property
// "openinstall.data" ("" when unset). Logs under tag "OpenInstall".
package com.fm.openinstall;

import android.content.Context;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public final class OpenInstall {
    private static final String TAG = "OpenInstall";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void getInstall(AppInstallAdapter adapter) {
        String data = System.getProperty("openinstall.data", "");
        Log.i(TAG, "getInstall data " + data);
        adapter.onInstall(new AppData(data));
    }
}
