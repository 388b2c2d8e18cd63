/*
 * Started by AndPermission.start with the missing permissions. On creation it asks for them once,
 * then collects those the user refused, finishes itself and passes that list to the pending
 * request.
 */
package com.valrera.android.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Invisible screen that asks the user for AndPermission's permissions and hands back the answer.
 */
public class PermissionActivity extends Activity {

    static final String KEY_PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 1 is not checked when the answer arrives.
        requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> refused = new ArrayList<>();
        // grantResults runs parallel to permissions; when both are empty the refused list is empty
        // too, and onResult treats that as all granted.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
            }
        }
        AndPermission request = AndPermission.pending;
        // Cleared before the callback runs, so a callback that starts a new request does not have
        // its own pending value wiped.
        AndPermission.pending = null;
        finish();
        if (request != null) {
            request.onResult(refused);
        }
    }
}
