/*
 * Runs the wrapped deferred action when the interstitial ad flow reports it has finished.
 */
package app.ui2;

import com.velvotra.director.InterstitialAdController;

public final class RunnableCallback3 implements InterstitialAdController.Callback {
    public final DeferredAction runnable;

    public RunnableCallback3(DeferredAction runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onFlowFinished() {
        runnable.run();
    }
}
