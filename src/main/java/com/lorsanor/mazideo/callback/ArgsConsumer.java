/*
 * Callback that receives any number of arguments of any type.
 */
package com.lorsanor.mazideo.callback;

public interface ArgsConsumer {
    void consume(Object... args);
}
