/*
 * Checks that SettingActivity's rows store and apply their settings by tapping real row views
 * under native graphics. The helpers find a row by matching a title against the activity's items
 * list and scroll the RecyclerView so that row's holder is bound. They judge dark or light drawing
 * by sampling pixel and text luminance. The single test toggles three switches and reads each
 * value back from its store, follows the share row to a chooser, turns screenshots off, and checks
 * the window flags of a newly built activity. It then picks a dark-mode choice and checks the
 * stored value, the process-wide night mode, and how new SettingActivity and MainActivity
 * instances draw. The steps share process-wide state, so their order matters: the screenshot and
 * dark-mode effects are observed only on activities built after the tap.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import app.download.list.SettingsAdapter;
import app.media.helper.AnalyticsTracker;
import app.start.Screens;
import com.selsarel.main.ui.fragment.dialogfragment.ChooseDarkModeDialogFragment;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Settings: the remember-position, touch-control and history switches store their state where the player reads it; the
 * dark mode row applies the picked mode; screenshots off secures the screens; share offers the store link.
 */
@RunWith(app.start.StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

    /**
     * Scans items for a switch title or text-item left text equal to the given string and returns
     * the view at that same index, so items must line up one to one with adapter positions; other
     * item types are skipped, and no match fails with the title in the message.
     */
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

    /** The row's view once the list, laid out by its window, has scrolled to it. */
    private static View viewAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling lets the scroll's layout pass run; without it the holder for an off-screen row
        // would still be missing and itemView would throw.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dark-mode choice whose words hold the text, the only one that does. */
    private static View choice(RecyclerView list, String text) {
        View found = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = viewAt(list, i);
            ArrayList<View> words = new ArrayList<>();
            row.findViewsWithText(words, text, View.FIND_VIEWS_WITH_TEXT);
            // A second matching row trips the assertNull, so a text shared by two choices fails
            // rather than silently picking the first.
            if (!words.isEmpty()) {
                assertNull("one choice reads " + text, found);
                found = row;
            }
        }
        assertNotNull("a choice reads " + text, found);
        return found;
    }

    /** Whether the screen draws dark: the window's pixel at its bottom-left corner, under no row. */
    private static boolean drawsDark(android.app.Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A full-size ARGB bitmap of the decor view, which must already be laid out: a zero width
        // or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Samples one pixel in from the left and two up from the bottom; luminance below 0.2
        // counts as dark, so a mid grey of 0.5 counts as not dark.
        return Color.luminance(bitmap.getPixel(1, decor.getHeight() - 2)) < 0.2f;
    }

    /** Whether the dark-mode row's word is drawn in a light colour. */
    private static boolean lightText(SettingActivity activity) {
        TextView word = row(activity, activity.getString(R.string.dark_mode)).findViewById(R.id.tv_left);
        // Luminance of the word's current text colour above 0.6 counts as light; going through
        // row() scrolls the list as a side effect.
        return Color.luminance(word.getCurrentTextColor()) > 0.6f;
    }

    @Test
    public void rowsStoreAndApplyTheirSettings() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.save(activity.recyclerView, "settings");
        assertFalse(drawsDark(activity));
        assertFalse(lightText(activity));
        Screens.tap(row(activity, activity.getString(R.string.remember_last_play_position)).findViewById(R.id.sw_function_switch_item_button));
        // Read straight from the player's preferences file with a default of true, so the assert
        // passes only if the tap stored false.
        assertFalse(activity.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE).getBoolean("auto_play_last_position_enabled", true));
        Screens.tap(row(activity, activity.getString(R.string.show_playback_history)).findViewById(R.id.sw_function_switch_item_button));
        // The default here is false, so the assert proves the tap stored true.
        assertTrue(AnalyticsTracker.PREFS.getBoolean(activity, "show_playback_history", false));
        Screens.tap(row(activity, activity.getString(R.string.enable_touch_control)).findViewById(R.id.sw_function_switch_item_button));
        assertFalse(ThVideoPlayerConfigHost.isTouchControlEnabled(activity));

        Screens.tap(row(activity, activity.getString(R.string.setting_share)));
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT; its text must be the store
        // details address ending in this app's package name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

        Screens.tap(row(activity, activity.getString(R.string.allow_screenshot)).findViewById(R.id.sw_function_switch_item_button));
        // FLAG_SECURE is read from a newly built activity, not the one tapped, so the switch must
        // take effect for screens created after it.
        SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue((next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        Screens.tap(row(activity, activity.getString(R.string.dark_mode)));
        // Idling lets the dialog's fragment transaction commit before it is looked up by TAG.
        ShadowLooper.idleMainLooper();
        ChooseDarkModeDialogFragment dialog = (ChooseDarkModeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ChooseDarkModeDialogFragment.TAG);
        Screens.save(dialog.requireView(), "settings_dark_mode");
        Screens.tap(choice(dialog.requireView().findViewById(R.id.choose_rv), activity.getString(R.string.th_torvetor_item_toggle_on)));
        ShadowLooper.idleMainLooper();
        // After the pick, the stored dark_mode value must be 2 and AppCompat's process-wide
        // default night mode must be MODE_NIGHT_YES.
        assertEquals(2, AnalyticsTracker.PREFS.getInt(activity, 3, "dark_mode"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Fresh SettingActivity and MainActivity instances are built after the change; each must
        // draw dark, and the settings row text must be light.
        SettingActivity dark = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.save(dark.getWindow().getDecorView(), "settings_dark");
        assertTrue(drawsDark(dark));
        assertTrue(lightText(dark));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling before the pixel check runs pending main-looper work so the sample reflects the
        // settled screen.
        ShadowLooper.idleMainLooper();
        Screens.save(main.getWindow().getDecorView(), "main_dark");
        assertTrue(drawsDark(main));
    }
}
