package com.valrera.android.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.manager.AdVideoHelper;

import org.json.JSONObject;

/**
 * Asks the update config for a version newer than this app's, and shows the update dialog over the
 * game while one is pending.
 */
public class UpgradeHelper {

    private static UpgradeHelper upgradeHelper;
    /**
     * The server's "data" of a newer version; null while none is known.
     */
    private volatile JSONObject newVersion;

    public static synchronized UpgradeHelper getInstance() {
        if (upgradeHelper == null) {
            upgradeHelper = new UpgradeHelper();
        }
        return upgradeHelper;
    }

    public void checkUpdate() {
        final int versionCode = UtilsHelper.getVersionCode(ValreRaApplication.mApplication);
        RequestHelper.checkUpdate(String.valueOf(versionCode), new RequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(String data) {
                try {
                    JSONObject version = new JSONObject(data).optJSONObject("data");
                    if (version != null && version.optInt("versionCode") > versionCode) {
                        newVersion = version;
                    }
                } catch (Exception e) {
                    UnityNative.OnEvent("ERROR_UPDATE_CONFIG");
                }
            }

            @Override
            public void onRequestError() {
            }
        });
    }

    /**
     * @return true when an update is pending and its dialog is shown over the game activity
     */
    public boolean checkUpdateDialogShow() {
        final JSONObject version = newVersion;
        final Activity activity = AdVideoHelper.mainActivity == null ? null : AdVideoHelper.mainActivity.get();
        if (version == null || activity == null) {
            return false;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version.optString("versionName"))
                .setMessage(version.optString("content"))
                .setCancelable(false)
                .setPositiveButton("立即更新", null)
                .show();
        // Set after show(), so that the tap opens the link and leaves the dialog up while the update is pending.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.optString("url"))));
            }
        });
        return true;
    }
}
