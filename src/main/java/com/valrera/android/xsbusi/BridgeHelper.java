package com.valrera.android.xsbusi;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Answers the game: each callback goes to the Unity object "XSSdk", method "XSSdkCallback", as
 * {"type":..., "data":...}, on the game activity's UI thread once that activity is known.
 */
public class BridgeHelper {

    private static BridgeHelper bridge;
    private WeakReference<Activity> mainGameActivity = new WeakReference<>(null);

    public static synchronized BridgeHelper getBridge() {
        if (bridge == null) {
            bridge = new BridgeHelper();
        }
        return bridge;
    }

    public void setMainGameActivity(Activity activity) {
        mainGameActivity = new WeakReference<>(activity);
    }

    public void XSSdkCallback(String type, String data) {
        try {
            final String message = new JSONObject().put("type", type).put("data", data).toString();
            Runnable send = new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("XSSdk", "XSSdkCallback", message);
                }
            };
            Activity activity = mainGameActivity.get();
            if (activity != null) {
                activity.runOnUiThread(send);
            } else {
                send.run();
            }
        } catch (Exception e) {
        }
    }
}
