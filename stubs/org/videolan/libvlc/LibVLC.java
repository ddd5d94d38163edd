package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

// Stands in for the native LibVLC instance, which cannot load on the JVM. The media and the player
// of this stand-in need nothing from it, so the options, which tune native playback, go unused.
public class LibVLC {

    public LibVLC(Context context, ArrayList<String> options) {
    }
}
