/*
 * Handles the fingerprint setup dialog's answer on the passcode lock screen and acts only on
 * request_key. A negative answer finishes the activity with result -1 at once. A positive answer
 * shows a prompt, starts fingerprint verification and records whether it started. A later positive
 * answer, after verification has started, shows a failure toast, dismisses the setup dialog and
 * also finishes with -1.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.widget.Toast;

import com.selsarel.main.ui.activity.PasscodeLockActivity;

import com.selsarel.main.business.FingerprintController;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FingerprintResultListener implements androidx.fragment.app.FragmentResultListener {
    public final PasscodeLockActivity activity;

    public FingerprintResultListener(PasscodeLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFragmentResult(String key, Bundle bundle) {
        if (key.equals("request_key")) {
            // Any result other than bundle_positive, including a missing one, counts as negative.
            boolean b = "bundle_positive".equals(bundle.getString("bundle_result"));
            PasscodeLockActivity host = this.activity;
            if (b) {
                if (host.fingerprintVerificationStarted) {
                    String f = host.getString(R.string.fingerprint_verification_failed);
                    Toast.makeText(host, f, Toast.LENGTH_LONG).show();
                    host.dismissDialog("SetFingerprintVerificationDialogFragment");
                    host.setResult(-1);
                    host.finish();
                    return;
                }
                String b2 = host.getString(R.string.please_verify_your_fingerprint);
                Toast.makeText(host, b2, Toast.LENGTH_LONG).show();
                FingerprintController vaultFingerprint = FingerprintController.getInstance(host);
                PasscodeLockFingerprintListener listener = new PasscodeLockFingerprintListener(host);
                boolean f2 = vaultFingerprint.startVerification(listener);
                // The flag keeps the boolean returned by startVerification, so if starting fails,
                // the next positive answer tries again instead of reporting failure.
                host.fingerprintVerificationStarted = f2;
                return;
            }
            host.setResult(-1);
            host.finish();
        }
    }
}
