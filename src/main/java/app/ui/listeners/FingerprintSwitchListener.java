/*
 * Decides whether the fingerprint-unlock switch in settings may change. Turning it off takes
 * effect at once: the preference is set to false and true is returned. Turning it on returns false
 * and starts a fingerprint check instead. The FingerprintAuthCallback for that check ticks the
 * switch only on success.
 */
package app.ui.listeners;

import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.selsarel.main.ui.activity.SettingActivity;

import app.download.list.SettingsAdapter;
import app.media.helper.AnalyticsTracker;
import com.selsarel.main.business.FingerprintController;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class FingerprintSwitchListener implements SettingsAdapter.SwitchListener {

    public final SettingActivity activity;

    public FingerprintSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean canChange(SwitchCompat switchCompat) {
        // An unchecked switch takes the turn-off path below, and a checked one takes the verify
        // path.
        boolean isChecked = switchCompat.isChecked();
        SettingActivity activity = this.activity;
        if (!isChecked) {
            AnalyticsTracker.PreferenceManager.putBoolean(
                    activity,
                    "FingerPrintUnlock",
                    false);
            Toast.makeText(
                    activity,
                    activity.getString(R.string.fingerprint_verification_is_turned_off),
                    Toast.LENGTH_LONG)
                    .show();
            return true;
        }
        Logger2 logger2 = SettingActivity.LOG;
        Toast.makeText(
                activity,
                activity.getString(R.string.please_verify_your_fingerprint),
                Toast.LENGTH_LONG)
                .show();
        // The switch is only turned on once the fingerprint check succeeds.
        FingerprintController.getInstance(activity)
                .startIdentify(activity, new FingerprintAuthCallback(activity, switchCompat));
        return false;
    }

    /**
     * Left empty, because the preference is written in canChange and in the auth callback instead.
     */
    @Override
    public final void onChecked(Boolean bool) {
    }
}
