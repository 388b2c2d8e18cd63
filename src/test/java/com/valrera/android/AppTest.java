package com.valrera.android;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.stub.server.GameServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app as started by TestApp, the server stand-in, and ways to wait for
 * the app's background work and to read what it told the game and the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final GameServer server = GameServer.start();

    /**
     * Runs the main looper's due work until the condition holds; fails after 10 s.
     */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForRequest(final String action) throws Exception {
        waitFor("a request to " + action, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.requests(action).isEmpty();
            }
        });
    }

    /**
     * What the stand-ins logged under a tag ("Unity" holds the bridge messages).
     */
    protected static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The bridge messages of one type, as "XSSdk.XSSdkCallback: {...}" lines.
     */
    protected static List<String> bridged(String type) {
        List<String> messages = new ArrayList<>();
        for (String message : logged("Unity")) {
            if (message.contains("\"type\":\"" + type + "\"")) {
                messages.add(message);
            }
        }
        return messages;
    }

    protected void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /**
     * Opens the game's main activity, as the launcher does.
     */
    protected ActivityController<UnityPlayerActivity> startGame() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /**
     * The app's process is started anew: its static state goes, what it stored stays.
     */
    protected void restart() {
        TestApp.newProcess();
        ValreRaApplication.init(app, UnityPlayerActivity.class.getName());
    }
}
