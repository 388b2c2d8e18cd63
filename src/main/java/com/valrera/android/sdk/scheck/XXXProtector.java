package com.valrera.android.sdk.scheck;

import android.os.Debug;

import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.utils.UtilsHelper;

/**
 * Runs the device checks once per process and keeps their result for the device-info report: one
 * digit each (1 = found) for root, emulator, debuggable build and attached debugger, e.g. "0100".
 */
public class XXXProtector {

    private static String report;

    public static synchronized void checkProtectorReport() {
        if (report == null) {
            report = flag(UtilsHelper.isDeviceRooted())
                    + flag(UtilsHelper.isEmulator(ValreRaApplication.mApplication))
                    + flag(SecurityCheckUtil.getSingleInstance().checkIsDebugVersion(ValreRaApplication.mApplication))
                    + flag(Debug.isDebuggerConnected());
        }
    }

    /**
     * "" until checkProtectorReport has run.
     */
    public static String getProtectorReport() {
        return report == null ? "" : report;
    }

    private static String flag(boolean found) {
        return found ? "1" : "0";
    }
}
