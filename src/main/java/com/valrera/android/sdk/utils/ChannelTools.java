/*
 * Reads the CHANNEL entry from the application's manifest meta-data on every call, with nothing
 * cached.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valrera.android.sdk.ValreRaApplication;

/**
 * The app's channel: the manifest meta-data "CHANNEL", "" when it is missing.
 */
public class ChannelTools {

    public static String getChannel() {
        try {
            Context context = ValreRaApplication.mApplication;
            // metaData is null when the manifest declares no meta-data; the NullPointerException
            // that follows is caught and also ends as "".
            String channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("CHANNEL");
            if (channel != null) {
                return channel;
            }
        } catch (Exception e) {
        }
        return "";
    }
}
