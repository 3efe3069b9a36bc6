package app.ui.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.music.components.activities.AudioListActivity;
import com.music.components.activities.ImportAudioActivity;
import com.selsarel.main.ui.activity.SettingActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;
import app.download.list.SettingsAdapter;
import function.Mapper;
import app.state.StateHolder;
import ui.UiState;

/**
 * Callback handler that passes a value through unchanged, saves the
 * auto-play-last-position setting, and opens the audio import screen.
 */
public final class SettingsAudioCallbackHandler implements SettingsAdapter.SwitchListener, TitleBar.TitleButtonClickListener, Mapper {
    public final Object target;

    public SettingsAudioCallbackHandler(Object obj) {
        this.target = obj;
    }

    /**
     * Returns the input unchanged. A target that is not a StateHolder still throws on the cast.
     */
    @Override
    public Object apply(Object obj) {
        StateHolder stateHolder = (StateHolder) this.target;
        UiState uiState = (UiState) obj;
        stateHolder.getClass();
        return uiState;
    }

    @Override
    public void onChecked(Boolean bool) {
        SettingActivity settingActivity = (SettingActivity) this.target;
        Logger2 logger = SettingActivity.LOG;
        boolean booleanValue = bool.booleanValue();
        // If either the preferences object or the editor is null, the save is skipped silently.
        SharedPreferences sharedPreferences = settingActivity.getSharedPreferences("th_video_player_config", 0);
        SharedPreferences.Editor edit = sharedPreferences == null ? null : sharedPreferences.edit();
        if (edit == null) {
            return;
        }
        edit.putBoolean("auto_play_last_position_enabled", booleanValue);
        edit.apply();
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {
        AudioListActivity audioListActivity = (AudioListActivity) this.target;
        Logger2 logger = AudioListActivity.LOG;
        Intent intent = new Intent(audioListActivity, ImportAudioActivity.class);
        // The import screen's result comes back under request code 100.
        audioListActivity.startActivityForResult(intent, 100);
    }
}
