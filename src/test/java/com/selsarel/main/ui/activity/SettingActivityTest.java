package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import app.download.list.SettingsAdapter;
import app.media.helper.AnalyticsTracker;
import com.selsarel.main.ui.fragment.dialogfragment.ChooseDarkModeDialogFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Settings: the remember-position and history switches store their state; the dark mode row applies the picked mode. */
@RunWith(app.start.StartTestRunner.class)
public class SettingActivityTest {

    private static View row(SettingActivity activity, String title) {
        for (int i = 0; i < activity.items.size(); i++) {
            Object item = activity.items.get(i);
            String t = item instanceof SettingsAdapter.SwitchItem ? ((SettingsAdapter.SwitchItem) item).title
                    : item instanceof SettingsAdapter.TextItem ? ((SettingsAdapter.TextItem) item).leftText : null;
            if (title.equals(t)) {
                return viewAt(activity.recyclerView, i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static View viewAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void switchesAndDarkModeAreStored() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        row(activity, activity.getString(R.string.remember_last_play_position)).findViewById(R.id.sw_function_switch_item_button).performClick();
        assertFalse(activity.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE).getBoolean("auto_play_last_position_enabled", true));
        row(activity, activity.getString(R.string.show_playback_history)).findViewById(R.id.sw_function_switch_item_button).performClick();
        assertTrue(AnalyticsTracker.PREFS.getBoolean(activity, "show_playback_history", false));

        row(activity, activity.getString(R.string.dark_mode)).performClick();
        ShadowLooper.idleMainLooper();
        ChooseDarkModeDialogFragment dialog = (ChooseDarkModeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ChooseDarkModeDialogFragment.TAG);
        viewAt(dialog.requireView().findViewById(R.id.choose_rv), 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, AnalyticsTracker.PREFS.getInt(activity, 3, "dark_mode"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
