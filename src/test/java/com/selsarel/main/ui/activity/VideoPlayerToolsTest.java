/*
 * Four separate tests each open clip.mp4 from the app's files directory and wait for the engine
 * before using one player tool. The floating-window test first grants the overlay permission. The
 * sleep-timer test moves the main looper's clock through the timer's span. The toolbar test stops
 * the player activity and builds the editor from the intent it recorded. After saving, it restarts
 * the player to check the tools row.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import app.norlalio.FloatingWindowHolder;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.start.Screens;
import app.start.StartTestRunner;
import com.welvelix.thvideoplayer.model.ToolActionType;
import com.welvelix.thvideoplayer.ui.activity.CustomToolbarActivity;
import oneplayer.local.web.video.player.downloader.vault.R;
import videoplayer.VideoPlayerController;
import videoplayer.ui.VideoViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * The player's tool buttons: the floating-window button moves playback into a floating window over other apps
 * (overlay permission granted) and closes the page; the sleep timer's 15-minute choice (the More menu's timer entry)
 * closes the player when it runs out; the More menu's bookmark entry opens the bookmark sheet over the page; the
 * edit-toolbar button opens the toolbar editor, whose add mark and Save put Bookmark in the toolbar, shown in the
 * player's tools row on return.
 */
@RunWith(StartTestRunner.class)
public class VideoPlayerToolsTest {
    @Test
    public void floatingWindowButtonMovesPlaybackIntoFloatingWindow() throws Exception {
        VideoViewFragment<?> page = LocalVideoPlayerActivityTest.openFromVideoTab(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4"));
        VideoPlayerControlsTest.waitForEngine(page.playManager.controller);
        // Set before the tap, so the overlay check reports true when the button is handled.
        ShadowSettings.setCanDrawOverlays(true);

        VideoPlayerControlsTest.tapControl(page.widgetController, page.widgetController.actionBar.findViewById(R.id.btn_floating_window));
        // Gives the main looper 300 ms to show the window and finish the activity.
        VideoPlayerControlsTest.idle(300);

        // A static holder; a non-null view means the window was created.
        assertNotNull("the floating window is shown", FloatingWindowHolder.floatingView);
        assertTrue("the page closes", page.requireActivity().isFinishing());
    }

    @Test
    public void sleepTimerClosesPlayerWhenItRunsOut() throws Exception {
        VideoViewFragment<?> page = LocalVideoPlayerActivityTest.openFromVideoTab(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4"));
        VideoPlayerController controller = page.playManager.controller;
        VideoPlayerControlsTest.waitForEngine(controller);
        FullScreenVideoWidgetController widget = page.widgetController;

        VideoPlayerControlsTest.tapMoreEntry(widget, ToolActionType.SLEEP_TIMER);
        RecyclerView options = widget.trackSheet.optionsList;
        Screens.tap(options.findViewHolderForAdapterPosition(1).itemView); // 15 min
        // A trigger time above 0 means a timer is scheduled.
        assertTrue("timer set", controller.getSleepTimerTriggerAtMillis() > 0);

        // Moving Robolectric's clock runs the main-looper tasks due within 14 minutes; the
        // 15-minute timer is not due yet.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMinutes(14));
        assertTrue(!page.requireActivity().isFinishing());
        // This brings the total to 15 min 1 s, one second past the timer's mark.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMinutes(1).plusSeconds(1));
        assertTrue("the player closes when the timer runs out", page.requireActivity().isFinishing());
        // A null engine shows that playback was torn down, not just paused.
        assertNull("playback stopped", controller.videoEngine);
    }

    @Test
    public void bookmarkButtonOpensBookmarkSheet() throws Exception {
        VideoViewFragment<?> page = LocalVideoPlayerActivityTest.openFromVideoTab(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4"));
        VideoPlayerControlsTest.waitForEngine(page.playManager.controller);
        FullScreenVideoWidgetController widget = page.widgetController;

        VideoPlayerControlsTest.tapMoreEntry(widget, ToolActionType.BOOKMARK);

        assertNotNull("the bookmark sheet is open", widget.bookmarkSheet);
        // A non-null parent means the sheet was added to a view hierarchy, not only created.
        assertNotNull("the sheet is shown over the page", widget.bookmarkSheet.getParent());
        assertNotNull(widget.bookmarkSheet.bookmarkSeekBar);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editToolbarButtonAddsBookmarkToToolbar() throws Exception {
        VideoViewFragment<?> page = LocalVideoPlayerActivityTest.openFromVideoTab(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4"));
        VideoPlayerControlsTest.waitForEngine(page.playManager.controller);
        // The tap starts the editor for a result. Robolectric does not launch it, so the editor is
        // built below from the recorded intent.
        VideoPlayerControlsTest.tapControl(page.widgetController, page.widgetController.actionBar.findViewById(R.id.btn_edit_toolbar));
        LocalVideoPlayerActivityTest.playerScreen.pause().stop(); // the editor covers the player
        // setup() takes the editor through create, start and resume.
        CustomToolbarActivity editor = Robolectric.buildActivity(CustomToolbarActivity.class,
                shadowOf(page.requireActivity()).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView all = editor.availableRecyclerView;
        VideoPlayerControlsTest.idle(100); // the editor's first frame (the player held the frame clock)
        // The index in availableItems is used as the adapter position, so both must follow the
        // same order.
        int bookmark = editor.availableAdapter.availableItems.indexOf(ToolActionType.BOOKMARK);
        Screens.tap(all.findViewHolderForAdapterPosition(bookmark).itemView.findViewById(R.id.btn_add_remove));
        Screens.save(all, "custom_toolbar_added");
        // Save writes the chosen actions to the "toolbar_actions" preference, checked as a string
        // containing Bookmark's code.
        Screens.tap(editor.findViewById(R.id.btn_save));
        assertTrue("bookmark saved in the toolbar", editor.getSharedPreferences("th_video_player_config", 0)
                .getString("toolbar_actions", "").contains(String.valueOf(ToolActionType.BOOKMARK.getCode())));

        // Back in the player, the tools row shows Bookmark at once.
        assertTrue("the editor closes", editor.isFinishing());
        // Restarting and resuming the player runs its return path; the 100 ms idle lets it apply
        // the saved toolbar.
        LocalVideoPlayerActivityTest.playerScreen.restart().resume();
        VideoPlayerControlsTest.idle(100);
        View bookmarkButton = page.widgetController.actionBar.findViewById(R.id.btn_bookmark);
        assertEquals("Bookmark in the tools row", View.VISIBLE, bookmarkButton.getVisibility());
        Screens.save(page.widgetController.actionBar, "toolbar_after_save");
    }
}
