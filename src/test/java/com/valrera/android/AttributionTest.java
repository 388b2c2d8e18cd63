/*
 * Checks that install attribution read by the splash screen ends up in the UA string and turns on
 * purchase reporting, and that nothing is stored or reported when the lookup fails or the channel
 * is a fission one. Each test grants permissions, starts the game and builds the splash through
 * openSplash. It then reads messages logged under the Tracking tag and the tail of
 * UnityNative.GetUAParam(). The attribution JSON comes from the reyun.attribution system property,
 * which clearSettings removes after every test so it cannot reach the next one.
 */
package com.valrera.android;

import com.valrera.android.sdk.SplashActivity;
import com.valrera.android.sdk.manager.TrackingIOHelper;
import com.valrera.android.sdk.utils.PermissionUtils;
import com.valrera.android.sdk.utils.UnityNative;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttributionTest extends AppTest {

    /**
     * An attribution answer whose four info fields, r1, g1, p1 and c1, are expected in that order
     * as the bracketed last segment of the UA string.
     */
    private static final String ATTRIBUTION = "{\"info\":{\"result\":\"r1\",\"groupid\":\"g1\",\"planid\":\"p1\",\"creativeid\":\"c1\"}}";

    @After
    public void clearSettings() {
        System.clearProperty("reyun.attribution");
    }

    /**
     * The game starts and its splash screen opens, the permissions already granted.
     */
    private void openSplash() {
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS_NEED);
        UnityNative.OnGameStart();
        // Builds the splash from the intent that OnGameStart started, not from a bare intent.
        Robolectric.buildActivity(SplashActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /**
     * Counts the Tracking messages that start with prefix; after two splash openings a count of 1
     * for "init" shows that the second opening did not init again.
     */
    private static int count(String prefix) {
        int n = 0;
        for (String message : logged("Tracking")) {
            n += message.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void attributionGoesIntoUaAndPurchasesAreReported() {
        System.setProperty("reyun.attribution", ATTRIBUTION);
        openSplash();
        assertTrue(logged("Tracking").contains("init appKey YOUR_TRACKINGIO_APPKEY channel official"));
        assertTrue(UnityNative.GetUAParam().endsWith(" | [r1,g1,p1,c1]"));

        TrackingIOHelper.report("vip");
        // The joined log must hold a payment (any id, vip, CNY, 1.0) followed directly by event_1.
        assertTrue(logged("Tracking").toString().matches(".*setPayment \\S+ vip CNY 1.0, setEvent event_1.*"));
    }

    @Test
    public void failedAttributionAndFissionChannelsSaveNothing() {
        openSplash();
        // With no property set, the failed lookup is logged as an error event and the UA tail
        // stays as empty brackets.
        assertTrue(logged("Umeng").contains("onEvent ERROR_TKIO_404"));
        assertTrue(UnityNative.GetUAParam().endsWith(" | []"));

        // The second opening runs on a KM-FISSION- channel; even with attribution now available,
        // init stays at one, no payment is logged and the UA tail stays empty.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "KM-FISSION-x");
        System.setProperty("reyun.attribution", ATTRIBUTION);
        openSplash();
        TrackingIOHelper.report("vip");
        assertEquals(1, count("init"));
        assertEquals(0, count("setPayment"));
        assertTrue(UnityNative.GetUAParam().endsWith(" | []"));
    }
}
