/*
 * Advances the resend countdown on the verify-email screen by one step per run. Each step shows
 * the seconds left beside the send-code label, and once the count reaches 60 it re-enables resend
 * and stops the timer.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.VerifyEmailActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Runnable that advances the verification-code countdown, restoring the
 * send button when it ends.
 */
public final class CountdownTickRunnable implements Runnable {

    public final int actionType;
    public final Object target;

    public CountdownTickRunnable(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    /**
     * Mode 0 expects a CountdownTimerTask target; it is the only mode the app posts.
     */
    @Override
    public final void run() {
        switch (actionType) {
            case 0:
                VerifyEmailActivity activity = ((CountdownTimerTask) target).activity;
                String string = activity.getString(R.string.send_verification_code);
                // sendCount is state held on the activity. Each run adds one to it, so the
                // countdown ends on the run that brings it to 60.
                int count = activity.sendCount + 1;
                activity.sendCount = count;
                if (count >= 60) {
                    activity.setResendEnabled(true);
                    activity.resendTextView.setText(string);
                    // Resetting the count to 0 and dropping the timer lets a later send start
                    // counting from the beginning.
                    activity.sendCount = 0;
                    activity.countdownTimer.cancel();
                    activity.countdownTimer = null;
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(string);
                sb.append("(");
                // Example: at count 15 the label reads the send text followed by "(45s)", since 60
                // - 15 = 45.
                sb.append(60 - activity.sendCount);
                sb.append("s)");
                activity.resendTextView.setText(sb.toString());
                return;
            default:
                return;
        }
    }
}
