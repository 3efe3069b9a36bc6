package app.ui.listeners;

import android.content.ClipboardManager;
import android.os.CountDownTimer;

import com.selsarel.main.ui.activity.MainActivity;

import app.web.TimeoutController;
import app.web.TimeoutTimer;
import clipboard.ClipboardChangeCondition;
import app.logging.Logger2;

/**
 * Each clipboard change restarts the main screen's timeout, so only the last change within the
 * window counts.
 */
public final class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {
    public final MainActivity mainActivity;

    public ClipboardChangeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onPrimaryClipChanged() {
        Logger2 logger2 = MainActivity.LOG;
        MainActivity mainActivity = this.mainActivity;
        TimeoutController timeoutController = mainActivity.timeoutController;
        // With no timeout controller, clipboard changes are ignored.
        if (timeoutController == null) {
            return;
        }
        ClipboardChangeCondition onTimeout = new ClipboardChangeCondition(mainActivity);
        ClipboardTimeoutCallback timeoutCallback = new ClipboardTimeoutCallback();
        timeoutController.condition = onTimeout;
        CountDownTimer countDownTimer = timeoutController.timer;
        // The old timer is cancelled first so two countdowns never run against one condition.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timeoutController.timer = null;
        }
        timeoutController.timer = new TimeoutTimer(timeoutController, timeoutCallback).start();
    }
}
