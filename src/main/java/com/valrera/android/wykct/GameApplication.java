package com.valrera.android.wykct;

import android.app.Application;

import com.valrera.android.sdk.ValreRaApplication;

/**
 * The app's Application: starts the SDK with the game's main activity (Unity's player activity).
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ValreRaApplication.init(this, "com.unity3d.player.UnityPlayerActivity");
    }
}
