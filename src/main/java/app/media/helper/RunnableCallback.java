/*
 * Adapts a Runnable to InterstitialAdController.Callback and runs it when the ad flow reports that
 * it has finished.
 */
package app.media.helper;

import com.velvotra.director.InterstitialAdController;

public final class RunnableCallback implements InterstitialAdController.Callback {

    public final Runnable task;

    public RunnableCallback(Runnable task) {
        this.task = task;
    }

    @Override
    public final void onFlowFinished() {
        task.run();
    }
}
