/*
 * Holds the subtitle test and helpers shared with other player tests: openMenu, menuRow, row,
 * shownCue and SRT. openWithSubtitleFile writes clip.srt next to clip.mp4 and picks it through the
 * SELECT_FILE row. The test then opens the sync dialog and shifts the subtitles. Each helper polls
 * with short sleeps and main-looper idling, because sheets, lists and cues update asynchronously.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.player.fullscreen.FullScreenVideoWidgetController;
import app.start.Screens;
import app.start.StartTestRunner;
import com.welvelix.thvideoplayer.model.SubtitleMenuItem;
import com.welvelix.thvideoplayer.ui.view.SubtitleFileBrowserSheetView;
import floatingwindow.WebSheet;
import oneplayer.local.web.video.player.downloader.vault.R;
import player.dialog.SubtitleSyncDialog;
import subtitle.SubtitleSheetViewManager;
import videoplayer.ui.VideoViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The player's subtitle menu: "select file" lists the SRT named after the video, and the picked file's cue shows in
 * the player's subtitle view; the sync dialog's minus button moves the shown cue to a later one.
 */
@RunWith(StartTestRunner.class)
public class VideoPlayerSubtitleTest {
    /**
     * Cue 1 runs 0–1 s and cue 2 runs 1.5–3 s, with a gap in between. Shifted 2 s earlier, cue 2
     * becomes -0.5–1 s and so covers the start.
     */
    static final String SRT = "1\n00:00:00,000 --> 00:00:01,000\nHello there\n\n"
            + "2\n00:00:01,500 --> 00:00:03,000\nSecond line\n";

    @Test
    public void pickedSubtitleFileShowsAndSyncShiftsIt() throws Exception {
        FullScreenVideoWidgetController widget = openWithSubtitleFile();
        assertEquals("the picked file's first cue shows at the start", "Hello there", shownCue(widget, "Hello there"));

        // The menu is back on top once the file is picked, now with the sync row.
        WebSheet menu = SubtitleSheetViewManager.getInstance(widget.ownerFragment.requireActivity()).findTopWebSheet();
        Screens.tap(menuRow(menu, SubtitleMenuItem.ItemType.ADJUST_SYNC));
        // Polls up to 50 times, each with a 20 ms sleep and 100 ms of main-looper time. The dialog
        // is looked up by tag in the owner fragment's child fragment manager.
        SubtitleSyncDialog sync = null;
        for (int i = 0; i < 50 && sync == null; i++) {
            Thread.sleep(20);
            VideoPlayerControlsTest.idle(100);
            sync = (SubtitleSyncDialog) widget.ownerFragment.getChildFragmentManager().findFragmentByTag("SubtitleSyncDialog");
        }
        assertNotNull("the sync dialog opens", sync);
        View minus = sync.requireView().findViewById(R.id.btn_decrease);
        // Twenty taps give -2.0, so each tap is worth 0.1 s: 20 × -0.1 = -2.0.
        for (int i = 0; i < 20; i++) {
            Screens.tap(minus);
        }
        // The comma is replaced so that a locale writing a decimal comma still matches.
        assertEquals("-2.0", ((TextView) sync.requireView().findViewById(R.id.tv_sync_value)).getText().toString().replace(',', '.'));
        assertEquals("with the subtitles 2 s earlier, the second cue shows", "Second line", shownCue(widget, "Second line"));
    }

    /** Opens a Video-tab clip with an SRT of the same name beside it and picks that file from the subtitle menu. */
    static FullScreenVideoWidgetController openWithSubtitleFile() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Movies");
        folder.mkdirs();
        // try-with-resources closes the file before the player opens, so the browser sees the full
        // content.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "clip.srt"))) {
            out.write(SRT.getBytes(StandardCharsets.UTF_8));
        }
        VideoViewFragment<?> page = LocalVideoPlayerActivityTest.openFromVideoTab(new File(folder, "clip.mp4"));
        VideoPlayerControlsTest.waitForEngine(page.playManager.controller);
        FullScreenVideoWidgetController widget = page.widgetController;

        // Tapping SELECT_FILE pushes the file browser sheet, read from the top of the stack just
        // below.
        Screens.tap(menuRow(openMenu(widget), SubtitleMenuItem.ItemType.SELECT_FILE));
        SubtitleFileBrowserSheetView files = (SubtitleFileBrowserSheetView) SubtitleSheetViewManager.getInstance(
                page.requireActivity()).sheetStack.peek().sheet;
        // The browser's list fills asynchronously; it polls up to 100 rounds of 20 ms sleep plus
        // 20 ms of looper time.
        for (int i = 0; i < 100 && files.selectionCallback.items.isEmpty(); i++) {
            Thread.sleep(20);
            VideoPlayerControlsTest.idle(20);
        }
        assertEquals("the SRT named after the video is listed", 1, files.selectionCallback.items.size());
        // Picking row 0 loads the file and brings the menu back on top.
        Screens.tap(row(files.fileList, 0));
        return widget;
    }

    /**
     * Waits 300 ms of looper time for the sheet to show; a null top sheet means the menu did not
     * open.
     */
    static WebSheet openMenu(FullScreenVideoWidgetController widget) {
        VideoPlayerControlsTest.tapControl(widget, widget.actionBar.findViewById(R.id.btn_subtitle));
        VideoPlayerControlsTest.idle(300);
        WebSheet menu = SubtitleSheetViewManager.getInstance(widget.ownerFragment.requireActivity()).findTopWebSheet();
        assertNotNull("the subtitle menu opens", menu);
        return menu;
    }

    /**
     * Finds the row by item type rather than a fixed index, because the menu's rows change, for
     * example when the sync row appears. It throws if the type is absent.
     */
    static View menuRow(WebSheet menu, SubtitleMenuItem.ItemType type) {
        for (int i = 0; i < menu.adapter.items.size(); i++) {
            if (((SubtitleMenuItem) menu.adapter.items.get(i)).getType() == type) {
                return row(menu.findViewById(R.id.rv_subtitle_menu), i);
            }
        }
        throw new AssertionError("no menu row " + type);
    }

    static View row(RecyclerView list, int position) {
        // Lets the list lay out first; findViewHolderForAdapterPosition returns null for a row not
        // yet laid out.
        VideoPlayerControlsTest.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The subtitle view's text once it shows the expected cue (the renderer parses and updates off the main thread). */
    static String shownCue(FullScreenVideoWidgetController widget, String expected) throws InterruptedException {
        TextView line = widget.subtitleView.firstLineView;
        // contentEquals compares the view's CharSequence directly. After up to 100 rounds, the
        // text is returned even if it does not match, so the caller's assertEquals shows what was
        // actually on screen.
        for (int i = 0; i < 100 && !expected.contentEquals(line.getText()); i++) {
            Thread.sleep(20);
            VideoPlayerControlsTest.idle(60);
        }
        assertEquals("the subtitle view shows", View.VISIBLE, widget.subtitleView.getVisibility());
        return line.getText().toString();
    }
}
