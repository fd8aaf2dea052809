/*
 * Lets a client be told to release and be asked whether it is still active.
 */
package com.seltatra.gaia.client.callback;

public interface ClientCallback {
    void onRelease();

    boolean isActive();
}
