/*
 * Reacts to the result of a fingerprint check started from the settings screen. Only success
 * changes state: it ticks the switch and stores true under "FingerPrintUnlock". Failures and
 * errors only show a toast.
 */
package app.ui.listeners;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.selsarel.main.ui.activity.SettingActivity;

import app.media.helper.AnalyticsTracker;
import com.welvelix.common.fingerprint.FingerprintListener;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class FingerprintAuthCallback implements
        FingerprintListener {

    public final SettingActivity activity;
    public final SwitchCompat switchView;

    public FingerprintAuthCallback(
            SettingActivity settingActivity,
            SwitchCompat switchCompat) {
        this.activity = settingActivity;
        this.switchView = switchCompat;
    }

    @Override
    public final void onAuthFailed() {
        Context context = activity;
        Toast.makeText(
                context,
                context.getString(R.string.fingerprint_verification_failed),
                Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public final void onAuthSuccess() {
        // The switch is ticked here because FingerprintSwitchListener.canChange returned false
        // when it started this check.
        switchView.setChecked(true);
        // Stored under the same key that FingerprintSwitchListener sets to false when the feature
        // is turned off.
        AnalyticsTracker.PreferenceManager.putBoolean(
                activity,
                "FingerPrintUnlock",
                true);
        Context context = activity;
        Toast.makeText(
                context,
                context.getString(R.string.fingerprint_verification_is_turned_on),
                Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public final void onError(int i) {
        Context context = activity;
        // Error code 1 gets its own long too-many-tries toast; every other code shows the same
        // short failure toast as onAuthFailed.
        if (i == 1) {
            Toast.makeText(
                    context,
                    R.string.toast_try_too_many_with_fingerprint,
                    Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(
                    context,
                    context.getString(R.string.fingerprint_verification_failed),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
