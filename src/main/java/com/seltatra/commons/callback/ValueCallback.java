/*
 * Callback with a begin and an end notification; neither method receives a value.
 */
package com.seltatra.commons.callback;

public interface ValueCallback<T> {
    void begin();
    void end();
}
