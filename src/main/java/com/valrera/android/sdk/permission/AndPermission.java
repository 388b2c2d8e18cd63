/*
 * Builds a permission request and checks which permissions the process lacks. It then either
 * answers at once or parks itself in the static pending field and opens PermissionActivity, which
 * later calls onResult. Only one request can be pending: a second start before the answer replaces
 * the first, and the first one's callbacks then never run.
 */
package com.valrera.android.sdk.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request: with(context).runtime().permission(...).onGranted(...).onDenied(...).start().
 * Permissions not granted yet are asked for through PermissionActivity, so any context will do.
 */
public class AndPermission {

    /**
     * The request PermissionActivity is answering.
     */
    static AndPermission pending;

    private final Context context;
    /**
     * With no permission() call nothing is missing, so start goes straight to onGranted with an
     * empty list.
     */
    private String[] permissions = new String[0];
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    private AndPermission(Context context) {
        this.context = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    /**
     * Returns the same builder; there is no separate runtime mode.
     */
    public AndPermission runtime() {
        return this;
    }

    public AndPermission permission(String[] permissions) {
        // The array is kept as given, and onGranted later receives exactly this array as a list.
        this.permissions = permissions;
        return this;
    }

    public AndPermission onGranted(Action<List<String>> action) {
        granted = action;
        return this;
    }

    public AndPermission onDenied(Action<List<String>> action) {
        denied = action;
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Checks against this process's own pid and uid.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing missing: no screen opens, and onResult with an empty list calls onGranted.
        if (missing.isEmpty()) {
            onResult(missing);
            return;
        }
        pending = this;
        Intent intent = new Intent(context, PermissionActivity.class);
        // Only the missing permissions are asked for; ones already granted are not asked again.
        intent.putExtra(PermissionActivity.KEY_PERMISSIONS, missing.toArray(new String[0]));
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * onGranted gets all the permissions when none is refused, else onDenied gets the refused ones.
     */
    void onResult(List<String> refused) {
        if (refused.isEmpty()) {
            if (granted != null) {
                // Lists every requested permission, including those already granted before start.
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(refused);
        }
    }
}
