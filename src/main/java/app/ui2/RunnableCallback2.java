/*
 * Runs an intent launch task once the interstitial ad flow reports it has finished, so the launch
 * waits until the ad is over.
 */
package app.ui2;

import com.velvotra.director.InterstitialAdController;
import app.tasks2.IntentLaunchTask;

public final class RunnableCallback2 implements InterstitialAdController.Callback {
    public final IntentLaunchTask action;

    public RunnableCallback2(IntentLaunchTask intentLaunchTask) {
        this.action = intentLaunchTask;
    }

    @Override // app.ads2.InterstitialAdController.Callback
    public final void onFlowFinished() {
        this.action.run();
    }
}
