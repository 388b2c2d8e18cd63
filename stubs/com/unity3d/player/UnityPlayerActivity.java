package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valrera.android.sdk.utils.UnityNative;

/**
 * Stand-in for Unity's player activity, the game's main activity (single task in the manifest).
 * It shows a plain "Game" view and, once per process when the game first loads, calls
 * UnityNative.OnGameStart() as the game's script does.
 */
public class UnityPlayerActivity extends Activity {

    private static boolean gameLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("Game");
        setContentView(game);
        if (!gameLoaded) {
            gameLoaded = true;
            game.post(new Runnable() {
                @Override
                public void run() {
                    UnityNative.OnGameStart();
                }
            });
        }
    }
}
