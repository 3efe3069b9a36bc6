/*
 * Completion callback; the network-request hook defaults to doing nothing.
 */
package com.velvotra.core.ump;

public interface UmpCallback {
    void onComplete();

    default void onNetworkRequestComplete() {

    }
}
