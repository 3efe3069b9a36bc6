/*
 * Runs the stored IptvPlayRunnable on the callback's thread once the interstitial ad flow reports
 * that it has finished.
 */
package app.ui2;

import com.velvotra.director.InterstitialAdController;

public final class TaskRunCallback implements InterstitialAdController.Callback {
    public final IptvPlayRunnable task;

    public TaskRunCallback(IptvPlayRunnable task) {
        this.task = task;
    }

    @Override
    public void onFlowFinished() {
        task.run();
    }
}
