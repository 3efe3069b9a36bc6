/*
 * Runs the wrapped OpenFileRunnable when the interstitial ad flow finishes, so the file opens only
 * after that flow.
 */
package app.ui2;

import com.velvotra.director.InterstitialAdController;

public final class RunnableCallback implements InterstitialAdController.Callback {
    public final OpenFileRunnable task;

    public RunnableCallback(OpenFileRunnable task) {
        this.task = task;
    }

    @Override
    public final void onFlowFinished() {
        task.run();
    }
}
