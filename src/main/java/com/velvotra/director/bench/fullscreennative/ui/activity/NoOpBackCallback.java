/*
 * Registered enabled, this callback consumes every back press and does nothing, so back cannot
 * close the hosting activity.
 */
package com.velvotra.director.bench.fullscreennative.ui.activity;

import androidx.activity.OnBackPressedCallback;

public final class NoOpBackCallback extends OnBackPressedCallback {
    public NoOpBackCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public final void handleOnBackPressed() {
        // Swallow back presses
    }

}
