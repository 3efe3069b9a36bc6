/*
 * Serves two screens with unrelated callbacks, casting its activity to whichever class each
 * callback needs. As a switch listener on SettingActivity, it stores the touch-control setting in
 * the "th_video_player_config" preferences. As a title-bar button listener on AudioListActivity,
 * it opens a sort sheet with eight sort types.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.music.components.activities.AudioListActivity;
import com.selsarel.main.ui.activity.SettingActivity;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;

import app.logging.Logger2;
import app.dialogs.SortFragment;
import app.download.list.SettingsAdapter;

public final class SettingsClickListener implements SettingsAdapter.SwitchListener, TitleBar.TitleButtonClickListener {
    /**
     * Each method casts this to a different class, so an instance works only for the callback that
     * matches its activity; the other callback throws ClassCastException.
     */
    public final ThemedBaseActivity activity;

    public SettingsClickListener(ThemedBaseActivity themedBaseActivity) {
        this.activity = themedBaseActivity;
    }

    @Override
    public void onChecked(Boolean bool) {
        SettingActivity settingActivity = (SettingActivity) this.activity;
        boolean booleanValue = bool.booleanValue();
        Logger2 logger2 = SettingActivity.LOG;
        SharedPreferences sharedPreferences = settingActivity.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        // A null preferences object makes the write be skipped without any error.
        SharedPreferences.Editor edit = sharedPreferences == null ? null : sharedPreferences.edit();
        if (edit == null) {
            return;
        }
        edit.putBoolean("touch_control_enabled", booleanValue);
        // apply writes in the background and reports no failure to the caller.
        edit.apply();
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {
        AudioListActivity audioListActivity = (AudioListActivity) this.activity;
        Logger2 logger2 = AudioListActivity.LOG;
        ArrayList<Integer> arrayList = new ArrayList<>();
        // All eight codes 1 to 8 go in, in pairs ordered 2,1 then 6,5 then 4,3 then 8,7, and this
        // order is what the sheet receives under "sort_type_list".
        arrayList.add(2);
        arrayList.add(1);
        arrayList.add(6);
        arrayList.add(5);
        arrayList.add(4);
        arrayList.add(3);
        arrayList.add(8);
        arrayList.add(7);
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("sort_type_list", arrayList);
        SortFragment sortFragment = new SortFragment();
        sortFragment.setArguments(bundle);
        sortFragment.showSafely(audioListActivity, "SortBottomSheetFragment");
    }
}
