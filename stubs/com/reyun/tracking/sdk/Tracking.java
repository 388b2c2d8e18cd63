// Stand-in for the attribution SDK's Tracking: after init the listener gets system property "reyun.attribution"
// with status 200, or status 404 and a not-found JSON when it is unset. Reports are logged under tag "Tracking".
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import com.reyun.tracking.utils.IAttributionQueryListener;

public final class Tracking {
    private static final String TAG = "Tracking";
    private static IAttributionQueryListener listener;

    public static void setAttributionQueryListener(IAttributionQueryListener queryListener) {
        listener = queryListener;
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channel) {
        Log.i(TAG, "init appKey " + appKey + " channel " + channel);
        if (listener != null) {
            String answer = System.getProperty("reyun.attribution");
            if (answer != null) {
                listener.onComplete(200, answer);
            } else {
                listener.onComplete(404, "{\"status\":404,\"msg\":\"attribution not found\"}");
            }
        }
    }

    public static void setPayment(String transactionId, String paymentType, String currency, float amount) {
        Log.i(TAG, "setPayment " + transactionId + " " + paymentType + " " + currency + " " + amount);
    }

    public static void setEvent(String event) {
        Log.i(TAG, "setEvent " + event);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId);
    }
}
