/*
 * Keeps one process-wide player id in a static field, set by setPlayerId and reset to null by
 * clearPlayerId.
 */
package com.lorsanor.mazideo.controller.web;

import android.util.Log;

public class PlayerIdHolder {
    private static String playerId;

    public static void setPlayerId(String playerId) {
        PlayerIdHolder.playerId = playerId;
        Log.e("Setting ", " Player Id!!");
    }

    public static void clearPlayerId()
    {
        playerId = null;
    }
}
