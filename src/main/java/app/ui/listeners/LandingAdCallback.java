/*
 * Runs when the interstitial ad flow on the landing screen ends and moves on to the main screen.
 * If the landing activity is already finishing, nothing is started.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.LandingActivity;
import com.velvotra.director.InterstitialAdController;
import app.logging.Logger2;

public final class LandingAdCallback implements InterstitialAdController.Callback {

    /**
     * Gives access to the landing activity through the timer that started the ad attempt.
     */
    public final LandingAdTimer timer;

    public LandingAdCallback(LandingAdTimer landingAdTimer) {
        this.timer = landingAdTimer;
    }

    @Override
    public final void onFlowFinished() {
        LandingAdTimer landingAdTimer = this.timer;
        if (landingAdTimer.activity.isFinishing()) {
            return;
        }
        LandingActivity landingActivity = landingAdTimer.activity;
        Logger2 logger = LandingActivity.LOG;
        landingActivity.startMainActivityAndFinish();
    }
}
