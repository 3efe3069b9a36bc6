package app.media.helper;

import com.velvotra.director.InterstitialAdController;

/**
 * Runs the given action once the interstitial flow before it has finished, whether an ad was
 * shown or not.
 */
public final class ResultCallback implements InterstitialAdController.Callback {

    public final Runnable action;

    public ResultCallback(Runnable action) {
        this.action = action;
    }

    @Override
    public void onFlowFinished() {
        action.run();
    }
}
