package app.ui.listeners;

import android.os.CountDownTimer;

import ads2.AdsManager;
import com.selsarel.main.ui.activity.LandingActivity;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

/**
 * Waits up to 10 seconds, polling every 200 ms, for an interstitial before leaving the landing
 * screen.
 */
public final class LandingAdTimer extends CountDownTimer {

    public final LandingActivity activity;

    public LandingAdTimer(LandingActivity landingActivity) {
        super(10000, 200);
        this.activity = landingActivity;
    }

    @Override
    public final void onFinish() {
        // On timeout without a ready ad, the landing screen moves on to the main screen, as it does
        // after the interstitial flow (LandingAdCallback), posted through AppContext.
        AppContext.post(() -> new LandingAdCallback(this).onFlowFinished());
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        LandingActivity landingActivity = this.activity;
        if (landingActivity.isFinishing()) {
            return;
        }
        Logger2 logger = LandingActivity.LOG;
        logger.debug("onTick");
        // As soon as an ad is ready the activity's timer is cancelled, so the show is posted only
        // once.
        if (AdsManager.getInstance().isInterstitialAdReady()) {
            CountDownTimer countDownTimer = landingActivity.countDownTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            logger.debug("InterstitialAdReady, show ad");
            AppContext.post(new TaskRunnable((Object) this, 0));
        }
    }
}
