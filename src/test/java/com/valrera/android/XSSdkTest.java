/*
 * Robolectric tests for XSSdk's static entry points: opening an activity by class name, following
 * the debuggable flag, reporting the end of game loading, and routing an uncaught exception to the
 * Bugly crash callback. The app, server, waitFor and logged helpers come from AppTest.
 */
package com.valrera.android;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.valrera.android.sdk.LoginActivity;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.stub.server.GameServer;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class XSSdkTest extends AppTest {

    @Test
    public void startLocalPageOpensThatActivity() {
        XSSdk.startLocalPage(LoginActivity.class.getName());

        // Robolectric's shadow records started intents without launching them, so the test can
        // check that the name resolved to a component in this app's own package.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(app.getPackageName(), started.getComponent().getPackageName());
    }

    @Test
    public void isDebugFollowsTheDebuggableFlag() {
        ApplicationInfo info = app.getApplicationInfo();
        // The flag is set and then cleared on the ApplicationInfo the app hands out, so isDebug
        // must read it again on each call for both asserts to pass.
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(XSSdk.isDebug());
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(XSSdk.isDebug());
    }

    @Test
    public void gameLoadOverSendsMainOpen() throws Exception {
        XSSdk.onGameLoadOver();

        // The report may reach the server after onGameLoadOver returns, so waitFor polls until a
        // request to xxl/mvt ends its user-agent header with the action.
        waitFor("main_open at the event endpoint", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (GameServer.Request r : server.requests("xxl/mvt")) {
                    if (r.headers.get("user-agent").endsWith(" | [action=main_open]")) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertTrue(logged("Umeng").contains("onEvent main_open"));
    }

    @Test
    public void anUncaughtExceptionReachesTheCrashCallback() {
        // Calling the default handler directly runs the handler that CrashReport installed, so the
        // Bugly log shows the callback's map and its extra bytes read as text.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), new IllegalStateException("boom"));

        assertTrue(logged("Bugly").contains("init appId YOUR_BUGLY_APP_ID channel official uploadProcess true"));
        assertTrue(logged("Bugly").contains("crash java.lang.IllegalStateException: boom map {} extra Extra data."));
    }
}
