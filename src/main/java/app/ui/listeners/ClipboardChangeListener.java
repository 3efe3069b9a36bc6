/*
 * Restarts the main screen's clipboard countdown each time the primary clip changes. The
 * TimeoutController held by MainActivity gets a fresh ClipboardPlaylistChecker as its condition.
 * Its running timer is cancelled, and a new TimeoutTimer is started in its place.
 */
package app.ui.listeners;

import android.content.ClipboardManager;
import android.os.CountDownTimer;

import com.selsarel.main.ui.activity.MainActivity;

import app.web.TimeoutController;
import app.web.TimeoutTimer;
import app.explore.ui.ClipboardPlaylistChecker;
import app.logging.Logger2;

public final class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {
    public final MainActivity mainActivity;

    public ClipboardChangeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onPrimaryClipChanged() {
        Logger2 logger2 = MainActivity.logger;
        MainActivity mainActivity = this.mainActivity;
        TimeoutController timeoutController = mainActivity.countdownHelper;
        // With no countdown helper set on the activity, the clip change is ignored.
        if (timeoutController == null) {
            return;
        }
        ClipboardPlaylistChecker onTimeout = new ClipboardPlaylistChecker(mainActivity);
        // Nothing is done when the countdown runs out before the check succeeds.
        TimeoutController.TimeoutListener timeoutCallback = () -> {
        };
        timeoutController.condition = onTimeout;
        CountDownTimer countDownTimer = timeoutController.timer;
        // Cancelling first stops the old countdown, so rapid clip changes leave only the newest
        // timer running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timeoutController.timer = null;
        }
        timeoutController.timer = new TimeoutTimer(timeoutController, timeoutCallback).start();
    }
}
