package io.fabric.sdk.android;

import android.content.Context;

// Stands in for Fabric's setup: crash reporting reports nothing here.
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
