/*
 * Implements three callbacks over one untyped target, and each method casts target to a different
 * class: a MusicPresenter for onItemDeleted, a SettingActivity for onChecked and an
 * AudioListActivity for onFragmentResult. An instance therefore works only for the interface that
 * matches the object it was built with. The handlers report a scan count to the music view, switch
 * the app lock on or off, and open playlist or delete dialogs for the selected audio items.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.selsarel.common.business.LockController;
import app.dialogs.AddToPlaylistFragment;
import app.dialogs.DeleteConfirmationFragment;
import app.download.list.SettingsAdapter;
import app.listeners.ItemPathMapper;
import app.media.helper.AnalyticsTracker;
import app.media.helper.LockPinManager;
import app.prefs.SharedPreferencesHelper;
import app.util2.VideoUriUtils;
import app.audio.view.ItemManagerView;
import com.music.components.activities.AudioListActivity;
import com.music.presenters.MusicPresenter;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.selsarel.main.ui.activity.SettingActivity;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * 多接口事件处理器
 */
public final class MultiEventHandler implements SettingsAdapter.SwitchListener, FragmentResultListener, VideoUriUtils.RenameListener {

    public final Object target;

    public MultiEventHandler(Object target) {
        this.target = target;
    }

    @Override
    public void onItemDeleted(VideoUriUtils.RenameResult result) {
        MusicPresenter musicPresenter = (MusicPresenter) target;
        Logger2 logger = MusicPresenter.LOG;
        // Only a scan that indexed some audio is reported, on the main thread, so the view reloads.
        if (result.count > 0) {
            AppContext.runOnMainThread(() -> {
                // view is read when the posted code runs, so a view cleared in the meantime is
                // skipped.
                ItemManagerView view = musicPresenter.view;
                if (view != null) {
                    view.onCountChanged(result.count);
                }
            });
        }
    }

    @Override
    public void onChecked(Boolean isEnabled) {
        SettingActivity settingActivity = (SettingActivity) target;
        Logger2 logger = SettingActivity.LOG;
        // Turning the lock on first sets is_unlocked if it is not already set.
        if (isEnabled.booleanValue()) {
            LockController.getInstance().getClass();
            SharedPreferencesHelper sharedPreferencesHelper = AnalyticsTracker.PreferenceManager;
            if (!sharedPreferencesHelper.getBoolean(settingActivity, "is_unlocked", false)) {
                sharedPreferencesHelper.putBoolean(settingActivity, "is_unlocked", true);
            }
            // With a PIN already stored, the lock is enabled at once. Screenshots are disallowed
            // both in the shared helper and in the music_config preferences, then the settings
            // list is redrawn.
            if (new LockPinManager(settingActivity).hasLockPin()) {
                sharedPreferencesHelper.putBoolean(settingActivity, "enable_lock", true);
                sharedPreferencesHelper.putBoolean(settingActivity, "allow_screenshot", false);
                SharedPreferences sharedPreferences = settingActivity.getSharedPreferences("music_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences == null ? null : sharedPreferences.edit();
                if (edit != null) {
                    edit.putBoolean("allow_screenshot", false);
                    edit.apply();
                }
                settingActivity.refreshSettingList();
                return;
            }
            // Without a PIN, the passcode screen opens in setup mode through intentLauncher
            // instead.
            Intent intent = new Intent(settingActivity, PasscodeLockActivity.class);
            intent.putExtra("type", PasscodeLockActivity.LockActionType.Setup.getValue());
            settingActivity.intentLauncher.launch(intent);
            return;
        }
        // Switching it off locks the session, so the passcode screen (type 1) asks for the PIN,
        // with the result delivered under request code 102.
        LockController.getInstance().getClass();
        LockController.getInstance().markLocked(settingActivity);
        Intent lockIntent = new Intent(settingActivity, PasscodeLockActivity.class);
        lockIntent.putExtra("type", 1);
        settingActivity.startActivityForResult(lockIntent, 102);
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        AudioListActivity audioListActivity = (AudioListActivity) target;
        Logger2 logger = AudioListActivity.LOG;
        // Only the more_options key is handled; other keys are ignored.
        if (requestKey.equals("more_options")) {
            int operationType = bundle.getInt("operation_type");
            // Selected adapter items are mapped to their paths before the operation type is
            // checked.
            List<String> paths = (List) audioListActivity.adapter.getSelectedItems().stream().map(new ItemPathMapper()).collect(Collectors.toList());
            // Operation 1 adds the paths to a playlist, 2 asks to remove and 3 asks to delete. The
            // last flag passed to DeleteConfirmationFragment is false for remove and true for
            // delete. Any other value, including 0 when the key is missing, does nothing.
            if (operationType == 1) {
                AddToPlaylistFragment.newInstance((ArrayList) paths).showSafely(audioListActivity, "AddToPlaylistBottomSheetFragment");
            } else if (operationType == 2) {
                DeleteConfirmationFragment.newInstance(audioListActivity, null, R.string.mu_remove, R.string.sure_to_remove, R.string.sure_to_remove_files_message, false).showSafely(audioListActivity, "DeleteConfirmationBottomSheetFragment");
            } else if (operationType == 3) {
                DeleteConfirmationFragment.newInstance(audioListActivity, null, R.string.delete, R.string.sure_to_delete, R.string.sure_to_delete_files_message, true).showSafely(audioListActivity, "DeleteConfirmationBottomSheetFragment");
            }
        }
    }
}
