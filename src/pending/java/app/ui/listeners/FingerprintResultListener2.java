package app.ui.listeners;

import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;

import androidx.activity.result.ActivityResultCallback;
import app.ui2.MainHomeFragment;
import app.media.helper.AnalyticsTracker;
import com.selsarel.main.business.FingerprintController;
import com.selsarel.main.business.PasswordUtils;
import com.selsarel.main.ui.fragment.dialogfragment.SetFingerprintVerificationDialogFragment;

/**
 * onActivityResult expects a PasscodeLockActivity owner; f expects a MainHomeFragment.
 */
public final class FingerprintResultListener2 implements ActivityResultCallback, FragmentResultListener {
    public final Object owner;

    public FingerprintResultListener2(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object result) {
        PasscodeLockActivity activity = (PasscodeLockActivity) owner;
        ActivityResult activityResult = (ActivityResult) result;
        // Only a -1 result saves the new passcode and enables the lock.
        if (activityResult.getResultCode() == -1) {
            new PasswordUtils(activity).savePassword(activity.passcode);
            AnalyticsTracker.prefs.putBoolean(activity, "enable_lock", true);
            // The fingerprint tip is offered once, and only when fingerprints are enrolled and the
            // controller reports it available.
            if (!AnalyticsTracker.prefs.getBoolean(activity, "has_show_set_fingerprint_tip", false)) {
                if (FingerprintController.getInstance(activity).isFingerprintRegistered(activity) && FingerprintController.getInstance(activity).isFingerprintSupported(activity)) {
                    activity.showDialogFragment(new SetFingerprintVerificationDialogFragment(), "SetFingerprintVerificationDialogFragment");
                    activity.getSupportFragmentManager().setFragmentResultListener("request_key", activity, new FingerprintTipResultListener(activity));
                    // On this path the activity stays open; the tip's result listener decides what
                    // happens next.
                    return;
                }
            }
            // Without the tip, success is returned at once and the lock screen closes.
            activity.setResult(-1);
            activity.finish();
        }
    }

    @Override
    public void onFragmentResult(String str, Bundle bundle) {
        Fragment fragment = (MainHomeFragment) owner;
        String urlToOpen = bundle.getString("fragment_result_bundle_key_open_browser_url");
        FragmentActivity activity = fragment.getActivity();
        // Non-MainActivity hosts ignore the request; a missing URL key yields null, which is
        // passed on as is.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).openBrowserUrl(urlToOpen, false, false);
        }
    }
}
