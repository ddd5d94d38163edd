package com.google.android.gms.ads;

import android.content.Context;

// Stands in for the ads SDK's setup: the ads here are placeholders that need no setup.
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
