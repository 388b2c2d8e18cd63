// Stand-in for the anti-fraud fingerprint SDK's FMAgent: the black box is Base64 of SHA-256 over device fields
// (brand, model, build fingerprint, ANDROID_ID), "" until init ran in this process. Logs under tag "FMAgent".
package cn.tongdun.android.shell;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import cn.tongdun.android.shell.inter.FMCallback;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class FMAgent {
    public static final String ENV_PRODUCTION = "production";
    private static final String TAG = "FMAgent";
    private static String blackBox = "";

    public static void init(Context context, String env) {
        String fields = Build.BRAND + "|" + Build.MODEL + "|" + Build.FINGERPRINT + "|"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(fields.getBytes(StandardCharsets.UTF_8));
            blackBox = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Log.i(TAG, "init " + env + " blackBox " + blackBox);
    }

    /**
     * The black box is collected on a thread of its own and handed to the callback there.
     */
    public static void initWithCallback(final Context context, final String env, final FMCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                init(context, env);
                callback.onEvent(blackBox);
            }
        }).start();
    }

    public static String onEvent(Context context) {
        Log.i(TAG, "onEvent blackBox " + blackBox);
        return blackBox;
    }
}
