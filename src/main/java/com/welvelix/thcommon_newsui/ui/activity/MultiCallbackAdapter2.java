/*
 * Serves four callback interfaces from one stored target, and each method casts that target to its
 * own type. A source click in search opens that source's following page. A start callback passes
 * the started flag on to the target. A settings switch stores the screenshot permission, and a
 * text input result renames an audio item. An instance works only in the role its target fits,
 * since the other methods would fail their casts.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.music.components.activities.AudioListActivity;
import com.selsarel.main.ui.activity.SettingActivity;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;

import oneplayer.local.web.video.player.downloader.vault.R;
import app.explore.ui.NewsSourceAdapter;
import app.media.helper.AnalyticsTracker;
import ui.dialog.input.TextInputDialog;
import app.logging.Logger2;
import app.download.list.SettingsAdapter;
import app.util2.ForegroundServiceStarter;

public final class MultiCallbackAdapter2 implements NewsSourceAdapter.NewsSourceListener, ForegroundServiceStarter.StartCallback, SettingsAdapter.SwitchListener, androidx.fragment.app.FragmentResultListener {
    public final Object target;

    public MultiCallbackAdapter2(Object targetObject) {
        target = targetObject;
    }

    @Override // app.explore.ui.NewsSourceAdapter.NewsSourceListener
    public void onSourceClick(NewsSourceItemInfo newsSourceItemInfo) {
        NewsSourceSearchActivity newsSourceSearchActivity = (NewsSourceSearchActivity) target;
        NewsFollowingActivity.start(newsSourceSearchActivity, newsSourceItemInfo);
    }

    @Override // app.util2.ForegroundServiceStarter.StartCallback
    public void onStarted(boolean started) {
        // The target is itself a StartCallback, so this adapter only relays the flag, and a null
        // target drops the result.
        ForegroundServiceStarter.StartCallback startCallback = (ForegroundServiceStarter.StartCallback) target;
        if (startCallback != null) {
            startCallback.onStarted(started);
        }
    }

    @Override // app.download.list.SettingsAdapter.SwitchListener
    public void onChecked(Boolean bool) {
        SettingActivity settingActivity = (SettingActivity) target;

        Logger2 logger = SettingActivity.LOG;
        // The Boolean must be non-null, because unboxing null throws NullPointerException.
        boolean booleanValue = bool;
        // The flag is written twice under the same key: once through the tracker's preference
        // helper and once in the private "music_config" preferences.
        AnalyticsTracker.PreferenceManager.putBoolean(settingActivity.getApplicationContext(), "allow_screenshot", booleanValue);

        boolean allowScreenshot = booleanValue;
        SharedPreferences sharedPref = settingActivity.getApplicationContext().getSharedPreferences("music_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        if (sharedPref != null) {
            SharedPreferences.Editor ed = sharedPref.edit();
            editor = ed;
        }
        if (editor != null) {
            editor.putBoolean("allow_screenshot", allowScreenshot);
            // apply() writes to disk asynchronously and does not report failure.
            editor.apply();
        }

        // A warning toast appears only when screenshots are turned on; turning them off shows
        // nothing.
        if (booleanValue) {
            Toast.makeText((Context) settingActivity, R.string.toast_enable_screenshot_alert, Toast.LENGTH_LONG).show();
        }
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public void onFragmentResult(String requestKey, Bundle bundle) {
        AudioListActivity audioListActivity = (AudioListActivity) this.target;
        Logger2 logger = AudioListActivity.LOG;
        // Only the "text_input" key is handled, and other requests are ignored.
        if (requestKey.equals("text_input")) {
            String string = bundle.getString("user_input", null);
            String string2 = bundle.getString("extra_data");
            // A missing "user_input" value skips both the rename and the dismiss, leaving the
            // dialog open.
            if (string == null) {
                return;
            }

            audioListActivity.getPresenter().renameAudio(string2, string);

            // dismiss dialog
            androidx.fragment.app.DialogFragment textInputDialog = (TextInputDialog) audioListActivity.getSupportFragmentManager().findFragmentByTag("TextInputDialogFragment");
            // The dialog is found by its tag rather than held by reference, and if no fragment has
            // that tag nothing is dismissed.
            if (textInputDialog != null) {
                textInputDialog.dismiss();
            }
        }
    }
}
