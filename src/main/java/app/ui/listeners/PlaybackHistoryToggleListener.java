/*
 * Switch listener for the settings screen. It casts the stored callback to SettingActivity and
 * uses it as the context to save the switch's new state under "show_playback_history" through
 * AnalyticsTracker.PREFS.
 */
package app.ui.listeners;

import android.view.KeyEvent;

import com.selsarel.main.ui.activity.SettingActivity;

import app.logging.Logger2;
import app.download.list.SettingsAdapter;
import app.media.helper.AnalyticsTracker;

public final class PlaybackHistoryToggleListener implements SettingsAdapter.SwitchListener {
    public final KeyEvent.Callback callback;

    public PlaybackHistoryToggleListener(KeyEvent.Callback callback) {
        this.callback = callback;
    }

    @Override // app.download.list.SettingsAdapter.SwitchListener
    public void onChecked(Boolean bool) {
        // The constructor accepts any KeyEvent.Callback, but this cast throws ClassCastException
        // unless it is a SettingActivity.
        SettingActivity settingActivity = (SettingActivity) this.callback;
        Logger2 logger2 = SettingActivity.LOG;
        // Unboxing throws NullPointerException if the switch passes null.
        boolean booleanValue = bool.booleanValue();
        AnalyticsTracker.PREFS.putBoolean(settingActivity, "show_playback_history", booleanValue);
    }
}
