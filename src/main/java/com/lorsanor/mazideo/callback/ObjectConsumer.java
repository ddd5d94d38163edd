/*
 * Callback that receives a single value of any type.
 */
package com.lorsanor.mazideo.callback;

public interface ObjectConsumer {
    void consume(Object object);
}
