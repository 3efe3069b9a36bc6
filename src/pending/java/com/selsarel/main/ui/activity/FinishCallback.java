/*
 * Adapts a DeferredCallTask to the interstitial ad callback, running that task when the ad reports
 * an impression.
 */
package com.selsarel.main.ui.activity;

import com.velvotra.director.InterstitialAdController;
import app.player.fullscreen.DeferredCallTask;

public final class FinishCallback implements InterstitialAdController.Callback {
    public final DeferredCallTask task;

    public FinishCallback(DeferredCallTask task) {
        this.task = task;
    }

    @Override
    public final void onAdImpression() {
        task.run();
    }
}
