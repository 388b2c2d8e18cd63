/*
 * Checks that game events sent through UnityNative and XSSdk reach the event server and the Umeng
 * log, and that the device and user info the game reads are built from stored preferences. The
 * server identifies each event by the user-agent of its xxl/mvt request. That header holds
 * "Android", the UA string, " | " and a bracketed list of the action and its parameters. The
 * second test seeds tdid, tdcode, pmcode and user_name, then compares the JSON fields and the ab
 * string against them.
 */
package com.valrera.android;

import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.stub.server.GameServer;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EventsTest extends AppTest {

    @Test
    public void eventsReachEventServerAndAnalytics() throws Exception {
        // read first, as the game's start does: the events' own threads would each make the first random id and active time
        final String agent = "Android" + UnityNative.GetUAParam() + " | ";
        UnityNative.OnEvent("lv_start");
        UnityNative.OnEvent("lv_end", "{\"lv\":3,\"t\":\"x\"}");
        UnityNative.OnEventString("shop", "{\"item\":\"a\",\"n\":2}");
        XSSdk.onEvent("menu");
        XSSdk.onEvent("buy", "{\"n\":2}");
        // Parameters keep their given order; the non-numeric "x" passed to OnEvent is expected as
        // t=0, while "a" sent through OnEventString stays text.
        for (final String tail : new String[]{"[action=lv_start]", "[action=lv_end,lv=3,t=0]", "[action=shop,item=a,n=2]",
                "[action=menu]", "[action=buy,n=2]"}) {
            // Each tail is awaited on its own and matched against every request so far, so the
            // order in which events arrive does not matter.
            waitFor("an event " + tail, () -> {
                for (GameServer.Request request : server.requests("xxl/mvt")) {
                    if (request.headers.get("user-agent").equals(agent + tail)) {
                        return true;
                    }
                }
                return false;
            });
        }
        String analytics = logged("Umeng").toString();
        // Events with parameters are expected under onEventObject, and plain ones under onEvent.
        for (String event : new String[]{"onEvent lv_start", "onEventObject lv_end", "onEventObject shop", "onEvent menu", "onEventObject buy"}) {
            assertTrue(event, analytics.contains(event));
        }
        assertTrue(analytics.contains("t=0") && analytics.contains("item=a"));
    }

    @Test
    public void deviceAndUserInfo() throws Exception {
        String udid = app.getSharedPreferences("xsbusisdk_common", 0).getString("udid", "");
        app.getSharedPreferences("xsbusisdk_common", 0).edit().putString("tdid", "TD9").putInt("tdcode", 3).putInt("pmcode", 1)
                .putString("user_name", "Ann").commit();

        JSONObject device = new JSONObject(UnityNative.GetDeviceInfo());
        // report joins 0000 with tdcode 3 and pmcode 1 by colons; the stored tdid fills both
        // phoneid and tdid.
        assertEquals("0000:3:1", device.getString("report"));
        assertEquals("TD9", device.getString("phoneid"));
        assertEquals("TD9", device.getString("tdid"));
        assertEquals(udid, device.getString("udid"));
        assertEquals("official", device.getString("channel"));
        assertEquals("com.valrera.android.wykct", device.getString("package_name"));
        assertEquals("1", device.getString("version_code"));
        assertEquals("2", device.getString("sdk_version"));

        JSONObject user = new JSONObject(XSSdk.getUserInfo());
        assertEquals("TD9", user.getString("userId"));
        assertEquals("Ann", user.getString("wx_uname"));
        assertEquals("1.0.0", user.getString("app_ver"));
        String ttl = app.getSharedPreferences("xsbusisdk_common", 0).getString("active_ttl", "");
        // ab is five segments joined by " | ": app data with the random flag and activation time,
        // device data, the ids (tdid, oaid, udid), and an empty last list. The whole string must
        // equal the UA string.
        assertEquals(" | [com.valrera.android.wykct,1,sv=2,official,r=" + user.getInt("flag") + ",t=" + ttl + "]"
                + " | [robolectric,robolectric,35,0000,3:1] | [TD9,,," + device.getString("oaid") + "," + udid + ",TD9,] | []",
                user.getString("ab"));
        assertEquals(user.getString("ab"), UnityNative.GetUAParam());
    }
}
