/*
 * Serves two hosts through one activity field. As a FragmentResultListener it expects an
 * AudioListActivity and deletes audio after a confirmed delete dialog. As an
 * ActivityResultCallback it expects a SettingActivity and finishes turning on the app lock once
 * the passcode screen returns.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentResultListener;

import app.listeners.ItemPathMapper;
import app.media.helper.AnalyticsTracker;
import app.mvp.PresenterHolder;
import app.prefs.SharedPreferencesHelper;
import com.music.components.activities.AudioListActivity;
import com.music.models.AudioListType;
import com.selsarel.main.ui.activity.SettingActivity;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import app.audio.view.LocalPlaybackController;
import app.audio.view.PlaybackController;
import app.logging.Logger2;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 删除确认与应用锁设置结果处理器
 */
public final class SettingsResultHandler implements ActivityResultCallback, FragmentResultListener {

    public final ThemedBaseActivity activity;

    public SettingsResultHandler(ThemedBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        AudioListActivity audioListActivity = (AudioListActivity) activity;
        Logger2 logger = AudioListActivity.LOG;
        PresenterHolder<LocalPlaybackController> presenterHolder = audioListActivity.presenterHolder;
        // Other request keys are ignored.
        if (requestKey.equals("result_delete_confirmation")) {
            boolean confirmed = bundle.getBoolean("confirmed");
            String string = bundle.getString("audio_path");
            // The flag is false only for a playlist list whose bundle lacks a true
            // delete_local_file. For example, a playlist with delete_local_file false gives false,
            // while a non-playlist list always gives true.
            boolean hasPlaylistFile = (audioListActivity.mType != AudioListType.PLAYLIST || bundle.getBoolean("delete_local_file")) ? true : false;
            if (confirmed) {
                // Without audio_path the delete covers every selected item, mapped to paths; with
                // it, only that one path is deleted.
                if (string == null) {
                    PlaybackController presenter = presenterHolder.getPresenter();
                    List list = (List) audioListActivity.adapter.getSelectedItems().stream().map(new ItemPathMapper()).collect(Collectors.toList());
                    presenter.deleteAudios(audioListActivity.mName, list, hasPlaylistFile);
                    return;
                }
                PlaybackController presenter2 = presenterHolder.getPresenter();
                List singletonList = Collections.singletonList(string);
                presenter2.deleteAudios(audioListActivity.mName, singletonList, hasPlaylistFile);
            }
        }
    }

    @Override
    public void onActivityResult(Object result) {
        SettingActivity settingActivity = (SettingActivity) activity;
        ActivityResult activityResult = (ActivityResult) result;
        Logger2 logger = SettingActivity.LOG;
        // -1 is RESULT_OK. A null result or any other code, such as a cancelled setup, leaves the
        // lock disabled and redraws the settings list.
        if (activityResult == null || activityResult.getResultCode() != -1) {
            AnalyticsTracker.PreferenceManager.putBoolean(settingActivity, "enable_lock", false);
            settingActivity.refreshSettingList();
            return;
        }
        // On success the lock is enabled and screenshots are disallowed in both the helper
        // preferences and music_config. This matches the path onChecked takes when a PIN already
        // exists.
        SharedPreferencesHelper sharedPreferencesHelper = AnalyticsTracker.PreferenceManager;
        sharedPreferencesHelper.putBoolean(settingActivity, "enable_lock", true);
        sharedPreferencesHelper.putBoolean(settingActivity, "allow_screenshot", false);
        SharedPreferences sharedPreferences = settingActivity.getSharedPreferences("music_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
        if (editor != null) {
            editor.putBoolean("allow_screenshot", false);
            editor.apply();
        }
        settingActivity.refreshSettingList();
    }
}
