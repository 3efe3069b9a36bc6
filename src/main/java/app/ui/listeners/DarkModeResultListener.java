/*
 * Applies the dark-mode choice delivered as a fragment result on the settings screen. For the
 * "request_result" key only, it reads the chosen mode from the bundle and reports it as an
 * analytics event. It stores the mode under "dark_mode" in preferences, then reads the stored
 * value back and sets AppCompat's default night mode from it. Finally it rebuilds the setting
 * items and redraws the whole adapter so the rows show the new choice.
 */
package app.ui.listeners;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

import com.selsarel.main.ui.activity.SettingActivity;

import java.util.HashMap;
import java.util.List;

import analytics.EventTracker;
import app.media.helper.AnalyticsTracker;
import app.prefs.SharedPreferencesHelper;
import listitem.ListItem;
import androidx.appcompat.app.AppCompatDelegate;

public final class DarkModeResultListener implements FragmentResultListener {
    public final SettingActivity activity;

    public DarkModeResultListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
        if ("request_result".equals(requestKey)) {
            int darkMode = bundle.getInt("bundle_choose_dark_mode");
            SettingActivity.LOG.debug("darkMode = " + darkMode);
            SettingActivity settingActivity = this.activity;
            Context context = settingActivity.getApplicationContext();
            EventTracker tracker = EventTracker.getInstance();
            HashMap<String, Object> map = new HashMap<>();
            map.put("dark_mode_value", String.valueOf(darkMode));
            tracker.trackEvent("feature_open_dark_mode", map);
            SharedPreferencesHelper prefs = AnalyticsTracker.prefs;
            prefs.putInt(context, darkMode, "dark_mode");
            // The applied mode is the one read back, with 3 as the default when nothing is stored;
            // a stored value other than 1, 2 or 3 leaves the current night mode unchanged.
            int storedMode = prefs.getInt(context, 3, "dark_mode");
            if (storedMode != 1) {
                if (storedMode != 2) {
                    if (storedMode == 3) {
                        // Stored 3 maps to MODE_NIGHT_FOLLOW_SYSTEM (-1), while 1 and 2 pass
                        // through as MODE_NIGHT_NO and MODE_NIGHT_YES.
                        AppCompatDelegate.setDefaultNightMode(-1);
                    }
                } else {
                    AppCompatDelegate.setDefaultNightMode(2);
                }
            } else {
                AppCompatDelegate.setDefaultNightMode(1);
            }
            List<ListItem> settingItemsOuter = settingActivity.buildSettingItems();
            settingActivity.adapter.setItems(settingItemsOuter);
            settingActivity.adapter.notifyDataSetChanged();
        }
    }
}
