/*
 * Exercises the per-process fetch of check/conf, gate/num/v4 and da/pa/attendanceVOList that
 * XSBusi.checkService starts, and the reporting of guide and key events against the deep window.
 * Tests script a server answer per action and wait until InitConfigService, DeepService and the
 * attendance request show that the fetch has finished. They then count requests and read the
 * events logged under the Umeng tag. Activation time is written straight into the xsbusisdk_common
 * preferences, so the window checks run against chosen times rather than the real first launch.
 */
package com.valrera.android;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.service.DeepService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.TimeService;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConfigServicesTest extends AppTest {

    /**
     * The actions the first test expects exactly once per process.
     */
    private static final String[] ACTIONS = {"check/conf", "gate/num/v4", "da/pa/attendanceVOList"};
    private static final long HOUR = 3600000L;

    private static InitConfigService init() {
        return ServiceManager.getService(InitConfigService.class);
    }

    /**
     * Fetches the configs of a new process; initLoaded tells when check/conf's has arrived.
     */
    private void fetchConfigs(final Callable<Boolean> initLoaded) throws Exception {
        XSBusi.checkService();
        waitFor("the configs", () -> initLoaded.call() && ServiceManager.getService(DeepService.class).getDeepMode().equals("1")
                && !server.requests("da/pa/attendanceVOList").isEmpty());
    }

    /**
     * The app was first activated at time (as a stored activation time).
     */
    private void activatedAt(long time) {
        // Written as yy-MM-dd HH:mm:ss text under active_ttl; commit writes synchronously, so the
        // next report already sees the new time.
        app.getSharedPreferences("xsbusisdk_common", 0).edit()
                .putString("active_ttl", new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date(time))).commit();
    }

    /**
     * The events of one kind the analytics stand-in got, e.g. "KEY_EVENT:5".
     */
    private static List<String> events(String prefix) {
        List<String> events = new ArrayList<>();
        for (String message : logged("Umeng")) {
            if (message.startsWith("onEvent " + prefix)) {
                // Drops the eight characters of "onEvent ", turning "onEvent KEY_EVENT:5" into
                // "KEY_EVENT:5".
                events.add(message.substring(8));
            }
        }
        return events;
    }

    @Test
    public void configsFetchedOncePerProcessCachedAndTimeSynced() throws Exception {
        // a server clock a day ahead
        String at = "{\"code\":\"0\",\"timeStamp\":" + (System.currentTimeMillis() + 24 * HOUR);
        // Every answer carries the same timeStamp, 86,400,000 ms past the device clock, and
        // TimeService is expected to report that offset.
        server.answer("check/conf", at + ",\"keyMode\":1,\"adInterval\":20}");
        server.answer("gate/num/v4", at + ",\"data\":{\"deepmode\":\"1\",\"level\":5}}");
        server.answer("da/pa/attendanceVOList", at + ",\"data\":[]}");
        fetchConfigs(() -> init().getKeyMode() == 1);
        // A second checkService in the same process, followed by a 300 ms pause, must not add
        // requests: each action stays at one.
        XSBusi.checkService();
        Thread.sleep(300);
        for (String action : ACTIONS) {
            assertEquals(action, 1, server.requests(action).size());
        }
        long ahead = ServiceManager.getService(TimeService.class).getCurrentTime() - System.currentTimeMillis();
        // Allows 10 s of drift between the stamped time and this reading.
        assertTrue(ahead + " ms", Math.abs(ahead - 24 * HOUR) < 10000);

        // After the restart every action answers null, so what follows runs on cached values: the
        // reward ad is refused with a cooldown toast showing adInterval 20, and guide event 2
        // still posts gateNumber 2 as the second gate request.
        restart();
        for (String action : ACTIONS) {
            server.answer(action, null);
        }
        XSAdSdk.showAd("{\"ad_type\":\"reward_video\"}");
        assertTrue(bridged("toast").get(0).contains("冷却倒计时：20"));
        XSBusiSdk.reportGuideEvent(2);
        waitFor("a level post", () -> server.requests("gate/num/v4").size() == 2);
        assertTrue(server.requests("gate/num/v4").get(1).body.contains("\"gateNumber\":2"));
    }

    @Test
    public void failedFetchRetriesThreeTimesAndNoDeepFetchOutsideWindow() throws Exception {
        // An activation 25 hours ago lies outside the deep window, so gate/num/v4 is never
        // requested while the two other fetches fail.
        activatedAt(System.currentTimeMillis() - 25 * HOUR);
        for (String action : ACTIONS) {
            server.answer(action, null);
        }
        XSBusi.checkService();
        waitFor("three tries", () -> server.requests("check/conf").size() == 3
                && server.requests("da/pa/attendanceVOList").size() == 3);
        // The extra 300 ms checks that no fourth try follows the three that were awaited.
        Thread.sleep(300);
        assertEquals(3, server.requests("check/conf").size());
        assertEquals(3, server.requests("da/pa/attendanceVOList").size());
        assertEquals(0, server.requests("gate/num/v4").size());
    }

    @Test
    public void guideEventsReportKeyEventOnceAtConfigLevelInsideDeepHours() throws Exception {
        // deepHours 2 sets a two-hour window counted from activation.
        server.answer("check/conf", "{\"code\":\"0\",\"timeStamp\":0,\"keyMode\":1,\"deepHours\":2}");
        fetchConfigs(() -> init().getKeyMode() == 1);
        // Traced: activation 3 hours ago is outside the window, so guide 5 logs nothing. After
        // moving activation to 1 hour ago, key event 9 logs no KEY_EVENT, guide 3 logs
        // DEEP_LEVEL:3 and posts a level as the second gate request, and guide 5 logs
        // DEEP_LEVEL:5, posts gateNumber 5 and logs the only KEY_EVENT:5. Guide 6 then logs
        // nothing more.
        activatedAt(System.currentTimeMillis() - 3 * HOUR);
        XSBusiSdk.reportGuideEvent(5);
        activatedAt(System.currentTimeMillis() - HOUR);
        XSBusiSdk.reportKeyEvent(9);
        XSBusiSdk.reportGuideEvent(3);
        waitFor("a level post", () -> server.requests("gate/num/v4").size() == 2);
        XSBusiSdk.reportGuideEvent(5);
        waitFor("the key event", () -> !events("KEY_EVENT").isEmpty());
        XSBusiSdk.reportGuideEvent(6);

        assertEquals(Arrays.asList("DEEP_LEVEL:3", "DEEP_LEVEL:5"), events("DEEP_LEVEL"));
        assertEquals(Arrays.asList("KEY_EVENT:5"), events("KEY_EVENT"));
        assertTrue(server.requests("gate/num/v4").get(2).body.contains("\"gateNumber\":5"));
        assertTrue(logged("Tracking").contains("setEvent event_2"));
        assertTrue(logged("Tracking").toString().matches(".*setPayment \\S+ alipay CNY 1.0.*"));
    }

    @Test
    public void dayOnlyWindowIsTheActivationDay() throws Exception {
        server.answer("check/conf", "{\"code\":\"0\",\"timeStamp\":0,\"dayOnly\":true}");
        fetchConfigs(() -> init().isDayOnly());
        // Midnight today in the device's zone; with dayOnly the window ends when the activation
        // day ends.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Activated one second before today's midnight, key event 5 logs no DEEP_LEVEL; activated
        // at midnight, guide 5 still logs no DEEP_LEVEL, while key event 5 logs KEY_EVENT:5.
        activatedAt(today - 1000);
        XSBusiSdk.reportKeyEvent(5);
        assertEquals(0, events("DEEP_LEVEL").size());
        activatedAt(today);
        XSBusiSdk.reportGuideEvent(5);
        assertEquals(0, events("DEEP_LEVEL").size());
        XSBusiSdk.reportKeyEvent(5);
        waitFor("the key event", () -> events("KEY_EVENT").equals(Arrays.asList("KEY_EVENT:5")));
    }
}
