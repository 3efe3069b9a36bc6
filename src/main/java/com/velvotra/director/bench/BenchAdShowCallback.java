/*
 * Show-event callbacks. Each one defaults to a no-op, so callers override only the events they
 * need.
 */
package com.velvotra.director.bench;

public interface BenchAdShowCallback {
    default void onAdShown() {
    }

    default void onAdFailedToShow() {
    }

    default void onAdDismissed() {
    }

    default void onAdClosed() {
    }
}
