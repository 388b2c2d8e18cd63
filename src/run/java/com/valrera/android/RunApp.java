package com.valrera.android;

import com.valrera.android.wykct.GameApplication;
import com.valrera.stub.server.GameServer;

/**
 * The app as AppRun starts it: the game's server stand-in is started and the app pointed at it
 * before the app's own start-up runs.
 */
public class RunApp extends GameApplication {

    @Override
    public void onCreate() {
        GameServer.start();
        super.onCreate();
    }
}
