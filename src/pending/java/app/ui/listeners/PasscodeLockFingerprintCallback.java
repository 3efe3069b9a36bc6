/*
 * Relays fingerprint results to PasscodeLockActivity. Success unlocks through the activity, while
 * failure and error reset its fingerprint state first.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.selsarel.main.ui.activity.PasscodeLockActivity;

import app.ui.listeners.FingerprintVerifyCallback;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class PasscodeLockFingerprintCallback implements FingerprintVerifyCallback {
    public final PasscodeLockActivity activity;

    public PasscodeLockFingerprintCallback(PasscodeLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVerificationFailed() {
        Logger2 logger2 = PasscodeLockActivity.LOG;
        PasscodeLockActivity activity = this.activity;
        activity.resetFingerprintState();
        // A failure always shows a long toast after the reset; 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity, R.string.fingerprint_verification_failed, 1).show();
    }

    @Override
    public final void onVerificationSucceeded() {
        Logger2 logger2 = PasscodeLockActivity.LOG;
        this.activity.onFingerprintUnlockSucceeded();
    }

    @Override
    public final void onError(int i) {
        Logger2 logger2 = PasscodeLockActivity.LOG;
        PasscodeLockActivity activity = this.activity;
        activity.resetFingerprintState();
        // Only error code 1 shows the too-many-tries toast; any other code resets the state
        // silently.
        if (i == 1) {
            Toast.makeText(activity, R.string.toast_try_too_many_with_fingerprint, 1).show();
        }
    }
}
