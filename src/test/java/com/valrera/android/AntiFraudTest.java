/*
 * Checks device registration through initAntiFraud and the logon/user request. A good answer
 * stores the TD id and logs a REGISTER event, and a second call sends no second request. Each kind
 * of failed answer logs its own REGISTER_ERROR_NETWORK event and leaves no TD id.
 */
package com.valrera.android;

import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.utils.PermissionUtils;
import com.valrera.android.sdk.utils.UnityNative;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AntiFraudTest extends AppTest {

    /**
     * Runs the looper until the Umeng log holds this exact onEvent line, and fails after 10 s
     * through waitFor.
     */
    private void waitForEvent(final String event) throws Exception {
        waitFor("event " + event, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged("Umeng").contains("onEvent " + event);
            }
        });
    }

    @Test
    public void antiFraudRegistersTheDeviceOnce() throws Exception {
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS_NEED);
        ValreRaApplication.mXsBusiApp.initAntiFraud();
        waitFor("the device's codes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UnityNative.getAntiFraund().equals("0:3");
            }
        });
        assertTrue(logged("Umeng").contains("onEvent REGISTER:TD10001"));
        JSONObject body = new JSONObject(server.requests("logon/user").get(0).body);
        // The request's blackBox must be the one FMAgent logged at init, and phoneId must be the
        // app's udid.
        assertEquals(logged("FMAgent").get(0), "init production blackBox " + body.getString("blackBox"));
        assertEquals(UnityNative.getUdid(), body.getString("phoneId"));
        assertEquals(1, body.getInt("type"));
        assertEquals("TD10001", UnityNative.getTdid());

        // The 200 ms sleep gives any background request time to reach the server before the count
        // is checked.
        ValreRaApplication.mXsBusiApp.initAntiFraud();
        Thread.sleep(200);
        assertEquals(1, server.requests("logon/user").size());
    }

    @Test
    public void antiFraudFailuresSendTheirEvents() throws Exception {
        // The cases are no answer, text that is not JSON, code 0 with an empty deviceId, and code
        // 7; the event's suffix is 1, 2, 3, or the server's code.
        String[][] cases = {
                {null, "REGISTER_ERROR_NETWORK_1"},
                {"oops", "REGISTER_ERROR_NETWORK_2"},
                {"{\"code\":\"0\",\"data\":{\"deviceId\":\"\",\"code\":0}}", "REGISTER_ERROR_NETWORK_3"},
                {"{\"code\":\"7\",\"msg\":\"no\"}", "REGISTER_ERROR_NETWORK_7"},
        };
        for (String[] c : cases) {
            server.answer("logon/user", c[0]);
            ValreRaApplication.mXsBusiApp.initAntiFraud();
            waitForEvent(c[1]);
            assertFalse(UnityNative.hasTDID());
        }
        // Since no failure stores a TD id, every call registers again, which gives one request per
        // case.
        assertEquals(cases.length, server.requests("logon/user").size());
    }
}
