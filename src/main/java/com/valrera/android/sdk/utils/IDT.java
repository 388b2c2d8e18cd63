package com.valrera.android.sdk.utils;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device id reported as "oaid": collected once by init from the Android id and the build
 * fingerprint, "" before that.
 */
public class IDT {

    private static String deviceId = "";

    public static void init(Context context) {
        String source = UtilsHelper.getAndroidid(context) + Build.FINGERPRINT;
        deviceId = UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getDeviceID(Context context) {
        return deviceId;
    }
}
