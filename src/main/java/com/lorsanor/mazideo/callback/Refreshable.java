package com.lorsanor.mazideo.callback;

public interface Refreshable {
    void refresh();
}
