/*
 * Reads and writes single typed values in one private preferences file, which every call reopens
 * through XSBusi.context, so XSBusi.context must be set before the first call. Each getter returns
 * defValue when the key is absent, and each put commits synchronously, so the value is already on
 * disk when the call returns.
 */
package com.valrera.android.xsbusi.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.service.Constant;

/**
 * Key-value store of the business module, on the shared preferences named by Constant.COMMON_SHARE.
 */
public class DataCenter {

    private static SharedPreferences sp() {
        return XSBusi.context.getSharedPreferences(Constant.COMMON_SHARE, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    /**
     * Reading a key that was stored under another type, such as one written by putString, throws
     * ClassCastException.
     */
    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).commit();
    }

    public static float getFloat(String key, float defValue) {
        return sp().getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        sp().edit().putFloat(key, value).commit();
    }
}
