/*
 * Handles two result kinds for two owner types. As an activity-result callback the owner is a
 * PasscodeLockActivity. When the result's b equals -1, it reports the unlock, lifts any lockout,
 * moves the screen to Setup mode at the Set step and refreshes the UI. As a fragment-result
 * listener the owner is a MainHomeFragment whose MainActivity handles the result.
 */
package app.ui.listeners;

import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;

import androidx.activity.result.ActivityResultCallback;
import app.ui2.MainHomeFragment;
import com.selsarel.main.business.ConfigHost;

public final class PasscodeResultListener implements ActivityResultCallback, FragmentResultListener {
    public final Object owner;

    public PasscodeResultListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object result) {
        PasscodeLockActivity activity = (PasscodeLockActivity) owner;
        ActivityResult activityResult = (ActivityResult) result;
        if (activityResult.b == -1) {
            ConfigHost.unlockSuccess(activity);
            // With a lockout timer set, the message is cleared and the keypad is re-enabled at
            // full opacity. The timer is then cancelled and nulled, so the next check sees no
            // lockout.
            if (activity.lockoutTimer != null) {
                activity.showLockoutMessage(null);
                activity.keypadView.setEnabled(true);
                activity.keypadView.setAlpha(1.0f);
                activity.lockoutTimer.cancel();
                activity.lockoutTimer = null;
            }
            activity.mode = PasscodeLockActivity.Mode.Setup;
            activity.step = PasscodeLockActivity.Step.Set;
            activity.updateUi();
        }
    }

    @Override
    public void onFragmentResult(String str, Bundle bundle) {
        Fragment fragment = (MainHomeFragment) owner;
        MainActivity activity = (MainActivity) fragment.getActivity();
        // A fragment already detached from MainActivity ignores the result.
        if (activity != null) {
            activity.handleHomeFragmentResult();
        }
    }
}
