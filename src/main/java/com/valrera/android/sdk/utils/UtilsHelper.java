/*
 * Each method queries the platform afresh on every call; nothing is cached or shared between them.
 * getIMEI is the only one that uses the application object instead of a context given by the
 * caller.
 */
package com.valrera.android.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valrera.android.sdk.ValreRaApplication;

import java.io.File;

/**
 * Device facts for the device-info report and the UA. Each answers a safe default ("", 0, false)
 * when it can't be read, e.g. without the permission.
 */
public class UtilsHelper {

    public static boolean isDeviceRooted() {
        // Any one of these paths existing counts as rooted; the check stops at the first one
        // found.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getImei(Context context) {
        try {
            // Checking the permission first means a caller without it gets "" and never calls
            // getDeviceId.
            if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                // getDeviceId returns null on a device with no phone id, which also ends as "".
                if (imei != null) {
                    return imei;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getIMEI() {
        return getImei(ValreRaApplication.mApplication);
    }

    public static boolean isEmulator(Context context) {
        // Any single match among these build properties counts as an emulator, e.g. a fingerprint
        // starting with "generic"; the context is not read.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public static String getOperatorName(Context context) {
        try {
            // A missing service throws a NullPointerException here, which is caught and gives "".
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "wifi", "mobile", another network's type name in lower case, or "none".
     */
    public static String getNetWorkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // A network that is still connecting, or no network at all, gives "none".
            if (info != null && info.isConnected()) {
                // Type names such as "WIFI" and "MOBILE" become "wifi" and "mobile".
                return info.getTypeName().toLowerCase();
            }
        } catch (Exception e) {
        }
        return "none";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getVersionCode(Context context) {
        try {
            // Uses the integer versionCode field; 0 means it could not be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidid(Context context) {
        try {
            // Settings may return null for this id; both null and a failure give "".
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
