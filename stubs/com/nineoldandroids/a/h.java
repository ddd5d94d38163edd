package com.nineoldandroids.a;

// Stands in for the listener type PlaybackPanel keeps for panel offsets: c() gives the offset the
// listener last took, a(int) gives it a new one.
public interface h {
    int c();

    void a(int offset);
}
