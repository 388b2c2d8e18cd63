/*
 * Checks the runtime-permission flow that UnityNative.checkPermission starts. When a permission is
 * missing, a PermissionActivity is launched; the test drives it with Robolectric and feeds it a
 * result. It then reads the bitmask and the comma-separated state that PermissionUtils records,
 * and the same two values in the logon/user request body. When both permissions are already
 * granted, no activity is started at all.
 */
package com.valrera.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.permission.PermissionActivity;
import com.valrera.android.sdk.utils.PermissionUtils;
import com.valrera.android.sdk.utils.UnityNative;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PermissionTest extends AppTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void allowedPermissionsAreRecordedAndRegistered() throws Exception {
        answer(true);

        // The phone permission counts 1 and storage 2, as the next test's value of 1 for phone
        // alone shows, so both gives 3. The state lists each permission in request order as 1 or
        // 0.
        assertEquals(3, PermissionUtils.getPermissionInt());
        assertEquals("1,1", PermissionUtils.getPermissionState());
        assertRegistered(3, "1,1");
    }

    @Test
    public void aRefusedPermissionIsRecordedAndRegistered() throws Exception {
        answer(false);

        assertEquals(1, PermissionUtils.getPermissionInt());
        assertEquals("1,0", PermissionUtils.getPermissionState());
        assertRegistered(1, "1,0");
    }

    @Test
    public void nothingIsAskedWhenAllAreGranted() {
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        UnityNative.checkPermission();

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The game asks for the permissions; the user allows the phone state, and the storage or not.
     */
    private void answer(boolean storage) {
        UnityNative.checkPermission();
        Intent asked = shadowOf(app).getNextStartedActivity();
        // Building the activity from the captured intent with setup() runs its lifecycle, which is
        // where the request is made, so the shadow can then report what was asked.
        Activity activity = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{PHONE, STORAGE}, permissions);

        // Grants go to the shadow application before the callback, so a later check of the granted
        // state agrees with the result array.
        shadowOf(app).grantPermissions(PHONE);
        if (storage) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        int ok = PackageManager.PERMISSION_GRANTED;
        // The results are index-aligned with permissions: phone is always granted and storage
        // follows the flag.
        activity.onRequestPermissionsResult(1, permissions, new int[]{ok, storage ? ok : PackageManager.PERMISSION_DENIED});
    }

    private void assertRegistered(int p, String state) throws Exception {
        // The registration is triggered through initAntiFraud on the live application, then the
        // first logon/user body is parsed: p holds the bitmask and mobileInfo, itself a JSON
        // string, holds the state.
        ValreRaApplication.mXsBusiApp.initAntiFraud();
        waitForRequest("logon/user");
        JSONObject body = JSONObject.parseObject(server.requests("logon/user").get(0).body);
        assertEquals(p, body.getIntValue("p"));
        assertEquals(state, JSONObject.parseObject(body.getString("mobileInfo")).getString("permission"));
    }
}
