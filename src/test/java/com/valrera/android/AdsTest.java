/*
 * Drives XSAdSdk.showAd and checks the outcome in the bridge messages and in the AnyThink, Umeng
 * and Tracking log lines, as well as in the server's adReport request. The tests set the system
 * properties anythink.ecpm.<placement> and anythink.load.delay to shape ad fills. clearSettings
 * removes them after each test, so none carries over into the next one.
 */
package com.valrera.android;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.service.DeepService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTest {

    private static final String R1 = "YOUR_REWARD_PLACEMENT_ID", R2 = "YOUR_REWARD_PLACEMENT_ID_2", FULL = "YOUR_FULL_PLACEMENT_ID";
    private static final String REWARD = "{\"ad_id\":\"a1\",\"ad_type\":\"reward_video\",\"ad_source\":\"s1\"}";

    @After
    public void clearSettings() {
        for (String id : new String[]{R1, R2, FULL}) {
            System.clearProperty("anythink.ecpm." + id);
        }
        System.clearProperty("anythink.load.delay");
    }

    /**
     * The game opens on a device that has been up a while (its clock past the cooldowns), and its ads fill.
     */
    private void openGame() {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        startGame();
        // idle runs the posted start-up and loading work, so the placements have filled before any
        // showAd.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Shows a reward video, then lets its cooldown pass; the next fill of placement id reports ecpm.
     */
    private void playReward(String id, String ecpm) {
        XSAdSdk.showAd(REWARD);
        // The property is set after showAd, so it applies to the reload that follows this show and
        // not to the ad just shown.
        System.setProperty("anythink.ecpm." + id, ecpm);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    private static List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (String message : logged("AnyThink")) {
            if (message.startsWith("show ")) {
                // Dropping the five characters of "show " leaves the placement id.
                shown.add(message.substring(5));
            }
        }
        return shown;
    }

    @Test
    public void adsPlayAndCoolDownByType() throws Exception {
        openGame();
        // Expected: the first reward and the first interstitial play, and each repeat gets ad_cd.
        // The full video asked for at once ends in ad_over and an ad_error event with time=40,
        // then plays after 41 s.
        XSAdSdk.showAd(REWARD);
        XSAdSdk.showAd(REWARD);
        String inter = "{\"ad_id\":\"i1\",\"ad_type\":\"interstitial\",\"ad_source\":\"s2\"}";
        XSAdSdk.showAd(inter);
        XSAdSdk.showAd(inter);
        String full = "{\"ad_id\":\"f1\",\"ad_type\":\"full_video\",\"ad_source\":\"s3\"}";
        XSAdSdk.showAd(full);

        assertEquals(Arrays.asList(R1, "YOUR_INTERSTITIAL_PLACEMENT_ID"), shown());
        assertEquals(2, bridged("ad_play").size());
        assertTrue(bridged("ad_play").get(1).contains("i1"));
        assertEquals(2, bridged("ad_over").size());
        assertTrue(bridged("ad_over").get(1).contains("f1"));
        assertTrue(bridged("toast").get(0).contains("视频冷却中，冷却倒计时：7"));
        assertEquals(2, bridged("ad_cd").size());
        String events = logged("Umeng").toString();
        for (String event : new String[]{"ad_show", "ad_play", "ACTIVE_VIDEO", "ACTIVE_REWARD", "interstitial_show"}) {
            assertTrue(event, events.contains("onEventObject " + event + " {"));
        }
        // (?s) lets .* run across line breaks, and [^}]* keeps the time=40 match inside the
        // ad_error event's own map.
        assertTrue(events.matches("(?s).*onEventObject ad_error \\{[^}]*time=40.*"));

        // The pay report arrives in the background, so the test waits for the request before it
        // reads its body.
        waitForRequest("adReport/tkio/pay/v1");
        JSONObject report = new JSONObject(server.requests("adReport/tkio/pay/v1").get(0).body);
        assertEquals(R1, report.getString("adId"));
        assertEquals("a1", report.getString("transId"));
        assertEquals("src-" + R1, report.getString("adSourceId"));
        assertEquals(1, report.getInt("adn"));
        // deviceId must equal the udid stored in the xsbusisdk_common preferences.
        assertEquals(app.getSharedPreferences("xsbusisdk_common", 0).getString("udid", ""), report.getString("deviceId"));
        assertTrue(report.getString("ab").startsWith(" | [com.valrera.android.wykct,"));

        // 41 s is past the 40 s given in the full-video error, so the same request now shows FULL
        // as the third show.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(41));
        XSAdSdk.showAd(full);
        assertEquals(FULL, shown().get(2));
        assertTrue(bridged("ad_play").get(2).contains("f1"));
    }

    @Test
    public void rewardServiceChosenByEcpm() {
        // Every placement starts at ecpm 3; each playReward then sets the ecpm of the refill after
        // its own show, so each pick depends on the values set by earlier steps.
        for (String id : new String[]{R1, R2, FULL}) {
            System.setProperty("anythink.ecpm." + id, "3");
        }
        openGame();
        playReward(R1, "0");
        playReward(R2, "0");
        playReward(R1, "1");
        playReward(FULL, "0");
        assertEquals(Arrays.asList(R1, R2, R1, FULL), shown());
        assertEquals(4, bridged("ad_over").size());
    }

    @Test
    public void playsFeedEcpmMeanAndCpmKeyEventOnce() throws Exception {
        // The answered config sets deep mode 2 with cpm 4, and its timeStamp of 0 leaves the
        // server clock offset alone.
        server.answer("gate/num/v4", "{\"code\":\"0\",\"timeStamp\":0,\"data\":{\"deepmode\":\"2\",\"ltv0\":2,\"cpm\":\"4\"}}");
        XSBusi.checkService();
        // checkService fetches in the background; waiting for DeepService to report mode 2 makes
        // sure the config is in effect before any ad plays.
        waitFor("deep mode 2", () -> ServiceManager.getService(DeepService.class).getDeepMode().equals("2"));
        System.setProperty("anythink.ecpm." + R1, "5");
        openGame();
        playReward(R1, "1");
        playReward(R1, "0");
        playReward(R1, "9");
        playReward(R1, "9");
        playReward(R1, "9");
        List<String> deep = new ArrayList<>();
        for (String message : logged("Umeng")) {
            if (message.startsWith("onEvent DEEP_CPM") || message.startsWith("onEvent KEY_EVENT")) {
                // substring(8) drops "onEvent " and keeps the event id with its value.
                deep.add(message.substring(8));
            }
        }
        // KEY_EVENT:3 must follow the first mean at or above cpm 4 (5.0 after 3.0), and it must
        // not come again after the higher 6.0.
        assertEquals(Arrays.asList("DEEP_CPM:1_5.0", "DEEP_CPM:2_3.0", "DEEP_CPM:3_5.0", "KEY_EVENT:3", "DEEP_CPM:4_6.0"), deep);
        assertEquals(1, logged("Tracking").stream().filter(m -> m.equals("setEvent event_2")).count());
    }

    @Test
    public void noServiceOrNoFillEndsInAdError() {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // Before startGame nothing has loaded, so this showAd ends in one ad_error at once.
        XSAdSdk.showAd(REWARD);
        assertEquals(1, bridged("ad_error").size());

        // A 60 s load delay keeps the placements empty. The ad_error must not arrive within 4 s
        // but must arrive by 6 s, with an ad_timeout event and no ad_play.
        System.setProperty("anythink.load.delay", "60000");
        startGame();
        XSAdSdk.showAd(REWARD);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, bridged("ad_error").size());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, bridged("ad_error").size());
        assertTrue(logged("Umeng").toString().contains("onEventObject ad_timeout {"));
        assertFalse(logged("Umeng").toString().contains("onEventObject ad_play {"));
    }
}
