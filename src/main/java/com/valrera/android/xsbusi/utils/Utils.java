/*
 * Small helpers: a guard against repeated clicks, which keeps the one timestamp it shares, a test
 * for the same local day, lenient number parsing, and conversion from dp to pixels.
 */
package com.valrera.android.xsbusi.utils;

import android.content.Context;
import android.os.SystemClock;

import java.util.Calendar;

public class Utils {

    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Starting at -500 makes the very first call return false even while elapsedRealtime is still
     * below 500.
     */
    private static long lastClickTime = -FAST_CLICK_INTERVAL;

    /**
     * True when called again within 500 ms of the previous call.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        // This is updated on every call, fast or not, so calls that keep coming 300 ms apart keep
        // returning true.
        lastClickTime = now;
        return fast;
    }

    /**
     * Whether two ms timestamps fall on the same local calendar day.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Both fields must match, because the same day of year in two different years gives an
        // equal DAY_OF_YEAR.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 0 when the text is no number.
     */
    public static int getIntValue(String value) {
        try {
            // Trimming accepts padded text, so " 42 " gives 42; "4.2" and null both throw here and
            // so both yield 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float getFloatValue(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5, plus 0.5 casts to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
