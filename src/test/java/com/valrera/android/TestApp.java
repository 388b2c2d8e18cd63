/*
 * Serves as the test application. Each onCreate resets the test server first, then sets the SDK's
 * static fields by reflection to what a fresh process would hold, and only then runs the real
 * start-up. newProcess joins request threads left from the previous test, restores the first-seen
 * uncaught-exception handler, and then sets each static field by class and field name. Any
 * reflection failure becomes an IllegalStateException, so a renamed field stops the test at once.
 */
package com.valrera.android;

import com.valrera.android.wykct.GameApplication;
import com.valrera.stub.server.GameServer;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app as each test starts it: a new process (the SDK's static state cleared), the game's
 * server stand-in running and the app pointed at it, then the app's own start-up.
 */
public class TestApp extends GameApplication {

    /**
     * The default uncaught-exception handler seen on the first reset, kept so later resets can
     * undo any handler the app installs during start-up.
     */
    private static Thread.UncaughtExceptionHandler systemHandler;

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so the server is started and reset before start-up sends its
        // first request.
        GameServer.start().reset();
        newProcess();
        super.onCreate();
    }

    /**
     * Clears what a process of the app holds in static fields.
     */
    static void newProcess() {
        // the old process's requests end first, so none of them writes into the new one
        awaitRequests();
        if (systemHandler == null) {
            systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        // Restores the first-seen handler, so one installed by the previous process does not
        // receive this one's exceptions.
        Thread.setDefaultUncaughtExceptionHandler(systemHandler);
        // Singletons are set to null so their next use builds them anew, and maps get fresh empty
        // values; the AtomicBoolean hasCheck is reset in place rather than replaced.
        try {
            set("com.valrera.android.sdk.ValreRaApplication", "mXsBusiApp", null);
            set("com.valrera.android.xsbusi.ServiceManager", "serviceManager", null);
            set("com.valrera.android.xsbusi.ServiceManager", "serviceMap", new LinkedHashMap<>());
            ((AtomicBoolean) field("com.valrera.android.xsbusi.ServiceManager", "hasCheck").get(null)).set(false);
            // Setting the last ad-show times to 0 keeps a cooldown started in an earlier test from
            // still running.
            for (String field : new String[]{"lastRewardPlay", "lastFullPlay", "lastInterShow"}) {
                set("com.valrera.android.xsbusi.XSAdSdk", field, 0L);
            }
            set("com.valrera.android.xsbusi.XSBusiSdk", "LAST_TIME", 0L);
            set("com.valrera.android.xsbusi.BridgeHelper", "bridge", null);
            set("com.valrera.android.sdk.manager.AdVideoHelper", "adVideoHelper", null);
            set("com.valrera.android.sdk.manager.AdVideoHelper", "mainActivity", null);
            // Each ad manager's instance is dropped in the same way.
            for (String manager : new String[]{"ADRewardManager", "ADRewardManager2", "ADFullManager", "ADInterstitialManager"}) {
                set("com.valrera.android.sdk.manager." + manager, "instance", null);
            }
            set("com.valrera.android.sdk.utils.WxHandler", "wxHandler", null);
            set("com.valrera.android.sdk.utils.UpgradeHelper", "upgradeHelper", null);
            set("com.valrera.android.sdk.utils.IDT", "deviceId", "");
            set("com.valrera.android.sdk.scheck.XXXProtector", "report", null);
            set("com.valrera.android.sdk.permission.AndPermission", "pending", null);
            set("com.valrera.android.xsbusi.utils.Utils", "lastClickTime", -500L);
            set("com.unity3d.player.UnityPlayerActivity", "gameLoaded", false);
            set("cn.tongdun.android.shell.FMAgent", "blackBox", "");
            set("com.reyun.tracking.sdk.Tracking", "listener", null);
            // The content and popup stacks are emptied in place, as the lists the fields already
            // hold.
            for (String stack : new String[]{"contentLayout", "popupLayout"}) {
                ((List<?>) field("com.valrera.android.xsbusi.view.common.CommonHelper", stack).get(null)).clear();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until the app's request threads (each request runs on a new thread) have ended.
     */
    static void awaitRequests() {
        // Request threads are found by the default Thread-N name that unnamed threads get, and the
        // current thread is skipped so it never joins itself.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().matches("Thread-\\d+") && thread != Thread.currentThread()) {
                try {
                    // Each join waits at most 5000 ms, so a hung request delays the reset but
                    // cannot block it forever.
                    thread.join(5000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static void set(String cls, String name, Object value) throws Exception {
        field(cls, name).set(null, value);
    }

    private static Field field(String cls, String name) throws Exception {
        // getDeclaredField looks only at the named class, not its superclasses, and setAccessible
        // opens private fields for reading and writing.
        Field field = Class.forName(cls).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
