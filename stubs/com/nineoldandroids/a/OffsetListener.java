package com.nineoldandroids.a;

// Stands in for the listener type PlaybackPanel keeps for panel offsets: getOffset() gives the
// offset the listener last took, setOffset(int) gives it a new one.
public interface OffsetListener {
    int getOffset();

    void setOffset(int offset);
}
