/*
 * Holds one eagerly built instance whose check reads the debuggable flag from the app's
 * ApplicationInfo.
 */
package com.valrera.android.sdk.scheck;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class SecurityCheckUtil {

    private static final SecurityCheckUtil INSTANCE = new SecurityCheckUtil();

    public static SecurityCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /**
     * Whether the app is built debuggable.
     */
    public boolean checkIsDebugVersion(Context context) {
        // True when the flag bit is set, as for a build marked android:debuggable.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
