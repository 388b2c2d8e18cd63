/*
 * Tracks two permissions in a fixed order. needPermissionRequest always asks the system. The
 * reports instead read the answer that onPermissionGranted and onPermissionDenied stored in the
 * common shared preferences, and fall back to the system state only for a permission with no
 * stored answer, so a stored answer wins over the current system state.
 */
package com.valrera.android.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Process;

import com.valrera.android.sdk.ValreRaApplication;

import java.util.List;

/**
 * The permissions the SDK asks for, and the user's recorded answer to each.
 */
public class PermissionUtils {

    /**
     * The order fixes each permission's bit in getPermissionInt and its digit position in
     * getPermissionState.
     */
    public static final String[] PERMISSIONS_NEED = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Keys look like "permission_" followed by the full permission name, e.g.
     * "permission_android.permission.READ_PHONE_STATE".
     */
    private static final String KEY_PREFIX = "permission_";

    /**
     * True while any needed permission is not granted.
     */
    public static boolean needPermissionRequest() {
        // Stops at the first permission not granted.
        for (String permission : PERMISSIONS_NEED) {
            if (!isGranted(permission)) {
                return true;
            }
        }
        return false;
    }

    public static void onPermissionGranted(List<String> permissions) {
        record(permissions, true);
    }

    public static void onPermissionDenied(List<String> permissions) {
        record(permissions, false);
    }

    /**
     * Bit i is set when PERMISSIONS_NEED[i] is allowed.
     */
    public static int getPermissionInt() {
        int value = 0;
        for (int i = 0; i < PERMISSIONS_NEED.length; i++) {
            if (isAllowed(PERMISSIONS_NEED[i])) {
                // Example: READ_PHONE_STATE allowed and WRITE_EXTERNAL_STORAGE not gives 1; the
                // reverse gives 2; both give 3.
                value |= 1 << i;
            }
        }
        return value;
    }

    /**
     * One digit per needed permission, in order: 1 allowed, 0 not, e.g. "1,0".
     */
    public static String getPermissionState() {
        StringBuilder sb = new StringBuilder();
        for (String permission : PERMISSIONS_NEED) {
            // The comma goes before every digit but the first.
            sb.append(sb.length() > 0 ? "," : "").append(isAllowed(permission) ? 1 : 0);
        }
        return sb.toString();
    }

    /**
     * The user's recorded answer; before any, the device's state.
     */
    private static boolean isAllowed(String permission) {
        // The system state is only the default, used while no answer is stored under this key.
        return sp().getBoolean(KEY_PREFIX + permission, isGranted(permission));
    }

    private static boolean isGranted(String permission) {
        return ValreRaApplication.mApplication.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty list commits nothing; a name listed twice simply ends with the same value.
     */
    private static void record(List<String> permissions, boolean allowed) {
        SharedPreferences.Editor editor = sp().edit();
        for (String permission : permissions) {
            editor.putBoolean(KEY_PREFIX + permission, allowed);
        }
        // commit writes synchronously, so a report read right after this sees the new answers.
        editor.commit();
    }

    private static SharedPreferences sp() {
        return ValreRaApplication.mApplication.getSharedPreferences(ValreRaApplication.COMMON_SHARE, Context.MODE_PRIVATE);
    }
}
