package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's message bridge: UnitySendMessage would call a method of a game
 * object's scripts; here each message is logged (tag "Unity") as "object.method: message".
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
