/*
 * Holds process-wide setup for the business SDK and forwards lifecycle hooks to the services and
 * the ad helper, catching every exception and logging it through XSSDKDebug. init must run before
 * the other methods: it stores the application context and the main activity's class name and
 * builds ServiceManager. Without that, the TimeService lookups in the pause and resume hooks
 * return null and the call only logs an error.
 */
package com.valrera.android.xsbusi;

import android.app.Activity;
import android.content.Context;

import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

public class XSBusi {

    /**
     * Empty until init, so no activity can match the name check before then.
     */
    private static String GAME_MAIN_CLS = "";

    public static Context context;


    public static final String SDK_VERSION = "2";



    /**
     * gameMainCls is the fully qualified class name of the main game activity. Building
     * ServiceManager here registers all services.
     */
    public static void init(Context context, String gameMainCls) {
        try {
            // The application context is kept so this static field never holds on to an activity.
            XSBusi.context = context.getApplicationContext();
            GAME_MAIN_CLS = gameMainCls;
            ServiceManager.getInstance();
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_init", e);
        }
    }

    public static String getGameMainCls() {
        return GAME_MAIN_CLS;
    }

    public static void checkService() {
        try {
            ServiceManager.getInstance().checkService();
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_checkService", e);
        }
    }

    public static void onActivityCreate(Activity activity) {
        try {
            // Only an activity whose exact class name equals init's argument is handed to the
            // bridge and the ad helper; a subclass of it does not match.
            if(activity.getClass().getName().equals(getGameMainCls())) {
                BridgeHelper.getBridge().setMainGameActivity(activity);
                AdVideoHelper.getInstance().onGameStart(activity);
            }
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_onActivityCreate", e);
        }
    }

    public static void onGamePause() {
        try {
            // Before init the lookup returns null; the resulting exception is logged, not thrown.
            ServiceManager.getService(TimeService.class).onGameTimePause();
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_onGamePause", e);
        }
    }

    public static void onGameResume() {
        try {
            ServiceManager.getService(TimeService.class).onGameTimeResume();
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_onGameResume", e);
        }
    }

    public static void onGameDestroyed(Activity activity) {
    }

    public static void onSplashReady(Activity activity) {
        try {
            // Forwards the splash activity to AdVideoHelper; errors are logged, not thrown.
            AdVideoHelper.getInstance().onSplashReady(activity);
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_onSplashReady", e);
        }
    }

}
