/*
 * Reports the outcome of a fingerprint check started from the main screen. Every outcome clears
 * the activity's isVerifyingFingerprint flag and then shows a toast. Only success stores the
 * fingerprint-unlock preference as on and closes the fingerprint setup dialog.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.selsarel.main.ui.activity.MainActivity;
import app.media.helper.AnalyticsTracker;
import com.welvelix.common.fingerprint.FingerprintListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FingerprintVerifyCallback implements FingerprintListener {

    public final MainActivity activity;

    public FingerprintVerifyCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAuthFailed() {
        MainActivity mainActivity = this.activity;
        mainActivity.isVerifyingFingerprint = false;
        Toast.makeText(mainActivity, mainActivity.getString(R.string.fingerprint_verification_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onAuthSuccess() {
        // The "FingerPrintUnlock" preference is written only here; failures and errors leave it
        // unchanged.
        AnalyticsTracker.prefs.putBoolean(this.activity, "FingerPrintUnlock", true);
        MainActivity mainActivity = this.activity;
        mainActivity.isVerifyingFingerprint = false;
        Toast.makeText(mainActivity, mainActivity.getString(R.string.fingerprint_verification_is_turned_on), Toast.LENGTH_SHORT).show();
        mainActivity.dismissDialogByTag("SetFingerprintVerificationDialogFragment");
    }

    @Override
    public final void onError(int errorCode) {
        MainActivity mainActivity = this.activity;
        mainActivity.isVerifyingFingerprint = false;
        // Error code 1 gets a separate long toast about too many attempts; any other code shows
        // the same short failure toast as onAuthFailed.
        if (errorCode == 1) {
            Toast.makeText(mainActivity, R.string.toast_try_too_many_with_fingerprint, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mainActivity, mainActivity.getString(R.string.fingerprint_verification_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
