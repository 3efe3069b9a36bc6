package app.ui.listeners;

import com.selsarel.main.ui.activity.VerifyEmailActivity;

import java.util.TimerTask;

/**
 * Timer task that posts a countdown tick to the UI thread.
 */
public final class CountdownTimerTask extends TimerTask {

    public final VerifyEmailActivity activity;

    public CountdownTimerTask(VerifyEmailActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the timer thread. The tick is moved to the UI thread because it changes views and
     * the activity's counter.
     */
    @Override
    public final void run() {
        CountdownTickRunnable tick = new CountdownTickRunnable(this, 0);
        activity.runOnUiThread(tick);
    }
}
