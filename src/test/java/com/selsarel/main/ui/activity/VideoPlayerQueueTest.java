package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.media3.exoplayer.ExoPlayer;

import java.io.File;

import app.player.fullscreen.FullScreenVideoWidgetController;
import app.start.StartTestRunner;
import floatingwindow.PlaySpeedDialog;
import oneplayer.local.web.video.player.downloader.vault.R;
import videoplayer.VideoPlayerController;
import videoplayer.ui.VideoViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The playing queue of the Video tab's list: previous and next move through it, an item played before resumes from
 * its saved position, and the speed picked in the speed popup is the player's.
 */
@RunWith(StartTestRunner.class)
public class VideoPlayerQueueTest {
    @Test
    public void queueMovesResumesSavedPositionAndKeepsSpeed() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File first = VideoPlayerControlsTest.writeWav(new File(dir, "first.wav"), 4);
        File second = VideoPlayerControlsTest.writeWav(new File(dir, "second.wav"), 4);
        RuntimeEnvironment.getApplication().getSharedPreferences("ThVideoPlayProgress", Context.MODE_PRIVATE).edit()
                .putInt(first.getAbsolutePath(), 2000).commit();
        VideoViewFragment<?> page = LocalVideoPlayerActivityTest.openFromVideoTab(first, second);
        VideoPlayerController controller = page.playManager.controller;
        FullScreenVideoWidgetController widget = page.widgetController;
        VideoPlayerControlsTest.waitForEngine(controller);
        assertEquals("the tapped row plays", Uri.fromFile(second), controller.currentUri);

        widget.bottomBar.findViewById(R.id.btn_previous).performClick();
        ExoPlayer player = waitForPosition(controller, first);
        for (int i = 0; i < 100 && player.getCurrentPosition() < 2000; i++) {
            Thread.sleep(20); // the saved position is sought once playback starts; the clock stands still
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertTrue("resumed at the saved position", player.getCurrentPosition() >= 2000);

        widget.actionBar.findViewById(R.id.btn_play_speed).performClick();
        PlaySpeedDialog speeds = widget.speedDialog;
        ((ViewGroup) speeds.gridLayout.getChildAt(4)).findViewById(R.id.play_speed_button).performClick();
        VideoPlayerControlsTest.idle(300);
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0.001f);

        widget.bottomBar.findViewById(R.id.btn_done).performClick(); // the bar's next button
        waitForPosition(controller, second);
        assertEquals(1, controller.currentIndex);
    }

    /** Waits until the controller's engine plays the file and media3 has prepared it. */
    private static ExoPlayer waitForPosition(VideoPlayerController controller, File file) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ExoPlayer player = controller.videoEngine.exoPlayer;
            if (Uri.fromFile(file).equals(controller.currentUri) && player != null && player.getDuration() > 0
                    && controller.videoEngine.retryCount == 0) {
                return player;
            }
            Thread.sleep(20);
            VideoPlayerControlsTest.idle(50);
        }
        throw new AssertionError("media3 did not prepare " + file.getName());
    }
}
