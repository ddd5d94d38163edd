package io.fabric.sdk.android;

import android.content.Context;

// Stands in for Fabric's setup (c.a: Fabric.with): crash reporting reports nothing here.
public class c {

    public static void a(Context context, Object... kits) {
    }
}
