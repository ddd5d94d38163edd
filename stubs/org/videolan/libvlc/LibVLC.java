package org.videolan.libvlc;

import android.content.Context;

// Stands in for the native LibVLC instance, which cannot load on the JVM. The media and the player
// of this stand-in need nothing from it.
public class LibVLC {

    public LibVLC(Context context) {
    }
}
