/*
 * Tests the application's start-up: the generated udid, the registered services, the SDK
 * initialisations seen in the logs and the WeChat bind receiver. Calling ValreRaApplication.init a
 * second time must initialise nothing twice. A restart on the KM-FISSION-x channel keeps the
 * stored udid and adds an install-attribution init.
 */
package com.valrera.android;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.DailyService;
import com.valrera.android.xsbusi.service.DeepService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.TimeService;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTest {

    private String udid() {
        return app.getSharedPreferences(ValreRaApplication.COMMON_SHARE, 0).getString("udid", "");
    }

    @Test
    public void startUpSetsUpTheSdkOncePerProcess() throws Exception {
        // The udid is generated at start-up and stored in the common preferences, so the empty
        // default would fail this length check of 76.
        assertEquals(76, udid().length());
        assertNotNull(ServiceManager.getService(DeepService.class));
        assertNotNull(ServiceManager.getService(InitConfigService.class));
        assertNotNull(ServiceManager.getService(TimeService.class));
        assertNotNull(ServiceManager.getService(DailyService.class));
        assertEquals(Arrays.asList("registerApp YOUR_WX_APP_ID"), logged("WeChat"));
        assertTrue(logged("Umeng").contains("init appKey YOUR_UMENG_APP_KEY channel official deviceType 1"));
        assertEquals(Arrays.asList("init appId YOUR_BUGLY_APP_ID channel official uploadProcess true"), logged("Bugly"));
        // On the official channel, no install-attribution init happens.
        assertTrue(logged("OpenInstall").isEmpty());
        waitForRequest("update/config");
        // WeChat's receiver is registered: a bind broadcast marks the user registered
        app.sendBroadcast(new Intent("action_wx_bind").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityNative.hasRegister());

        // A second init in the same process must not repeat the one-time set-up, so each of these
        // logs keeps a single entry.
        ValreRaApplication.init(app, UnityPlayerActivity.class.getName());
        assertEquals(1, logged("Bugly").size());
        assertEquals(1, logged("WeChat").size());
    }

    @Test
    public void restartOnFissionChannelKeepsUdidAndStartsInstallAttribution() {
        String udid = udid();
        // Editing the installed package's metaData in place makes the restarted process read the
        // new channel.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "KM-FISSION-x");
        restart();
        assertEquals(udid, udid());
        assertEquals(Arrays.asList("init " + app.getPackageName()), logged("OpenInstall"));
    }
}
