package com.velvotra.director.bench.fullscreennative.ui.activity;

import window.BackPressedCallback;

/**
 * Enabled back callback that consumes every back press and does nothing.
 */
public final class NoOpBackCallback extends BackPressedCallback {
    public NoOpBackCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public final void handleOnBackPressed() {
        // Swallow back presses
    }

}
