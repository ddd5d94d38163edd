/*
 * Gives the embedded player page's address; its query turns on the player's JavaScript API.
 */
package com.lorsanor.mazideo.controller.web;

public class PlayerUrls {

    private static final String PLAYER_URL = "https://www.youtube.com/embed/?enablejsapi=1";

    public static String getPlayerUrl() {
        return PLAYER_URL;
    }
}
