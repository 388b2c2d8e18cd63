/*
 * Static entry points the game calls to open SDK screens and report events to services. The four
 * open methods share one wall-clock throttle, so a call within a second of the last successful
 * open of any of them is dropped silently. The service calls depend on ServiceManager having been
 * built.
 */
package com.valrera.android.xsbusi;

import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.service.DailyService;
import com.valrera.android.xsbusi.service.DeepService;
import com.valrera.android.xsbusi.view.common.CommonHelper;

public class XSBusiSdk {

    public static void openWithdraw(int code) {
        // Example: after an open at t, a call at t+800 ms or t+1000 ms does nothing, while one at
        // t+1001 ms opens.
        if(System.currentTimeMillis()-LAST_TIME > INTERVAL_TIME) {
            CommonHelper.openWithdrawActivity();
            LAST_TIME = System.currentTimeMillis();
        }
    }

    public static void openPersonInfo() {
        if(System.currentTimeMillis()-LAST_TIME > INTERVAL_TIME) {
            CommonHelper.openPersonInfoPopup();
            LAST_TIME = System.currentTimeMillis();
        }
    }

    public static void openDaily() {
        if(System.currentTimeMillis()-LAST_TIME > INTERVAL_TIME) {
            CommonHelper.openDailyPopup();
            LAST_TIME = System.currentTimeMillis();
        }
    }

    public static void refreshDailyList() {
        // The service comes from ServiceManager, so this throws a null pointer if XSBusi.init has
        // not built it.
        ServiceManager.getService(DailyService.class).updateDailyClockInConfig();
    }

    public static void openInvitationPopup() {
        if(System.currentTimeMillis()-LAST_TIME > INTERVAL_TIME) {
            CommonHelper.openInvitationPopup();
            LAST_TIME = System.currentTimeMillis();
        }
    }

    public static boolean getVoiceSwitch() {
        return UnityNative.getVoiceSwitch();
    }

    /**
     * Shared by every open method; it starts at 0, so the first open always passes.
     */
    private static long LAST_TIME;

    private static final long INTERVAL_TIME = 1000;

    /**
     * 上报用户关键行为事件
     * @param eventType
     */
    public static void reportKeyEvent(int eventType) {
        // Same lookup as refreshDailyList, so it fails the same way before init.
        ServiceManager.getService(DeepService.class).onKeyEventCustomer(eventType);
    }

    /**
     * 上报新手引导事件
     * @param eventType
     */
    public static void reportGuideEvent(int eventType) {
        ServiceManager.getService(DeepService.class).onKeyEventGuide(eventType);
    }
}
