/*
 * Two callbacks share one class, and each casts target to a different host. onChecked saves the
 * settings screen's auto-play-last-position switch into the "th_video_player_config" preferences.
 * onTitleButtonClick opens the audio import screen from the audio list with request code 100. Each
 * instance must be built with the host that its callback expects.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.music.components.activities.AudioListActivity;
import com.music.components.activities.ImportAudioActivity;
import com.selsarel.main.ui.activity.SettingActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;
import app.download.list.SettingsAdapter;

/**
 * Callback handler that saves the auto-play-last-position setting and opens the audio import
 * screen.
 */
public final class SettingsAudioCallbackHandler implements SettingsAdapter.SwitchListener, TitleBar.TitleButtonClickListener {
    public final Object target;

    public SettingsAudioCallbackHandler(Object target) {
        this.target = target;
    }

    // Created by SettingActivity (switch) and AudioListActivity (title button) only. (A state
    // mapper half merged in is created nowhere: dropped.)

    @Override
    public void onChecked(Boolean bool) {
        SettingActivity settingActivity = (SettingActivity) this.target;
        Logger2 logger = SettingActivity.LOG;
        boolean booleanValue = bool.booleanValue();
        SharedPreferences sharedPreferences = settingActivity.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences == null ? null : sharedPreferences.edit();
        // A null preferences object or editor skips the save without any error.
        if (edit == null) {
            return;
        }
        edit.putBoolean("auto_play_last_position_enabled", booleanValue);
        // apply writes to disk in the background, so the switch callback returns at once.
        edit.apply();
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {
        AudioListActivity audioListActivity = (AudioListActivity) this.target;
        Logger2 logger = AudioListActivity.LOG;
        Intent intent = new Intent(audioListActivity, ImportAudioActivity.class);
        // Request code 100 identifies this launch when the import screen returns its result.
        audioListActivity.startActivityForResult(intent, 100);
    }
}
