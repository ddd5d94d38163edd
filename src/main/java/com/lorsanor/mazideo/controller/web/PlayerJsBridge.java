package com.lorsanor.mazideo.controller.web;

import android.webkit.JavascriptInterface;

import com.lorsanor.mazideo.services.PlayerService;

/**
 * Reached by the player page as "HtmlViewer"; the page reports its player id here.
 */
public class PlayerJsBridge {

    public PlayerJsBridge(PlayerService service) {
    }

    /**
     * The annotation makes this callable from page JavaScript, which calls it off the UI thread.
     */
    @JavascriptInterface
    public void showPlayerId(String playerId) {
        PlayerIdHolder.setPlayerId(playerId);
    }
}
