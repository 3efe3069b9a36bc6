package app.ui.listeners;

import android.os.Bundle;
import android.widget.Toast;

import com.selsarel.main.ui.activity.MainActivity;

import app.logging.Logger2;
import com.selsarel.main.business.FingerprintController;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Fragment result listener that starts fingerprint verification after a
 * positive answer, or reports a failure if it was already started.
 */
public final class FingerprintVerifyResultListener implements androidx.fragment.app.FragmentResultListener {
    public final MainActivity activity;

    public FingerprintVerifyResultListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        Logger2 logger = MainActivity.logger;
        // Only a positive answer under "request_key" acts. If isVerifyingFingerprint is already true, a failure
        // toast shows and the dialog is dismissed. Otherwise verification starts and its return
        // value is stored in isVerifyingFingerprint.
        if (requestKey.equals("request_key") && "bundle_positive".equals(bundle.getString("bundle_result"))) {
            MainActivity mainActivity = this.activity;
            if (mainActivity.isVerifyingFingerprint) {
                Toast.makeText(mainActivity, mainActivity.getString(R.string.fingerprint_verification_failed), Toast.LENGTH_LONG).show();
                mainActivity.dismissDialogByTag("SetFingerprintVerificationDialogFragment");
            } else {
                Toast.makeText(mainActivity, mainActivity.getString(R.string.please_verify_your_fingerprint), Toast.LENGTH_LONG).show();
                mainActivity.isVerifyingFingerprint = FingerprintController.getInstance(mainActivity).startIdentify(mainActivity, new FingerprintVerifyCallback(mainActivity));
            }
        }
    }
}
