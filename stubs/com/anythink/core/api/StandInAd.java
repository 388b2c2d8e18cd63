// Part of the stand-in for the ad SDK (com.anythink, an ad service), not of its API: the loading
// shared by the stand-in's ad classes. A load always fills, anythink.load.delay ms later (default
// 0) on the main looper; the fill reports the eCPM in anythink.ecpm.<placementId> (0 when unset).
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class StandInAd {

    public static final String TAG = "AnyThink";

    protected final String placementId;
    private boolean loading;
    private ATAdInfo filled;

    protected StandInAd(String placementId) {
        this.placementId = placementId;
    }

    public void load() {
        Log.i(TAG, "load " + placementId);
        loading = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                filled = new ATAdInfo(Double.parseDouble(System.getProperty("anythink.ecpm." + placementId, "0")),
                        "src-" + placementId, 1);
                onFilled();
            }
        }, Long.getLong("anythink.load.delay", 0));
    }

    protected void onFilled() {
    }

    public boolean isAdReady() {
        return filled != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, filled != null, filled);
    }

    /**
     * Takes the filled ad for a show, so it is no longer ready; null when none was ready.
     */
    protected ATAdInfo takeForShow() {
        ATAdInfo info = filled;
        filled = null;
        Log.i(TAG, "show " + placementId + (info == null ? ": not ready" : ""));
        return info;
    }

    protected static AdError notReady() {
        return new AdError("4001");
    }
}
