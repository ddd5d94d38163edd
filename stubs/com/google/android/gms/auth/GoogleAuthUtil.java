package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

// Stands in for Google Play services' token source: the token names the account, and the YouTube
// stand-in answers that account's own playlists for it.
public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        return "standin-token:" + accountName;
    }

    // Tokens are made from the account on each call, so no cached token is left to drop.
    public static void invalidateToken(Context context, String token) {
    }
}
