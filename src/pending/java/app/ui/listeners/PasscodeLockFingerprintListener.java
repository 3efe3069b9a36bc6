/*
 * Handles the result of a fingerprint check started from PasscodeLockActivity, and every outcome
 * first clears isFingerprintVerifying. On success it stores FingerPrintUnlock as true, closes the
 * SetFingerprintVerificationDialogFragment dialog and finishes the activity with RESULT_OK.
 * Failures and errors only show a toast.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.selsarel.main.ui.UiUtils;
import com.selsarel.main.ui.activity.PasscodeLockActivity;

import app.media.helper.AnalyticsTracker;
import app.ui.listeners.FingerprintVerifyCallback;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class PasscodeLockFingerprintListener implements FingerprintVerifyCallback {
    public final PasscodeLockActivity activity;

    public PasscodeLockFingerprintListener(PasscodeLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVerificationFailed() {
        PasscodeLockActivity passcodeLockActivity = this.activity;
        passcodeLockActivity.isFingerprintVerifying = false;
        Toast.makeText(passcodeLockActivity, passcodeLockActivity.getString(R.string.fingerprint_verification_failed), 0).show();
    }

    @Override
    public final void onVerificationSucceeded() {
        AnalyticsTracker.PreferenceManager.putBoolean(this.activity, "FingerPrintUnlock", true);
        PasscodeLockActivity passcodeLockActivity = this.activity;
        passcodeLockActivity.isFingerprintVerifying = false;
        Toast.makeText(passcodeLockActivity, passcodeLockActivity.getString(R.string.fingerprint_verification_is_turned_on), 0).show();
        UiUtils.dismissDialogFragment(this.activity, "SetFingerprintVerificationDialogFragment");
        PasscodeLockActivity passcodeLockActivity2 = this.activity;
        // -1 is Activity.RESULT_OK; it is set before finish so the caller receives it.
        passcodeLockActivity2.setResult(-1);
        passcodeLockActivity2.finish();
    }

    @Override
    public final void onError(int i) {
        PasscodeLockActivity passcodeLockActivity = this.activity;
        passcodeLockActivity.isFingerprintVerifying = false;
        // Error code 1 gets the long too-many-tries toast. Every other code falls back to the
        // short verification-failed toast, so an error here always shows a message.
        if (i == 1) {
            Toast.makeText(passcodeLockActivity, R.string.toast_try_too_many_with_fingerprint, 1).show();
        } else {
            Toast.makeText(passcodeLockActivity, passcodeLockActivity.getString(R.string.fingerprint_verification_failed), 0).show();
        }
    }
}
