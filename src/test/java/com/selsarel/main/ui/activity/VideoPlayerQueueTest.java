package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.PlayingIndex;
import app.start.Screens;
import app.start.StartTestRunner;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import floatingwindow.PlaySpeedDialog;
import oneplayer.local.web.video.player.downloader.vault.R;
import videoplayer.VideoPlayerController;
import videoplayer.ui.VideoViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The playing queue of the Video tab's list: previous and next move through it, an item played before resumes from
 * its saved position, and the speed picked in the speed popup is the player's.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LocalVideoPlayerActivityTest.PlayingAudioTrack.class)
public class VideoPlayerQueueTest {
    /**
     * Once the clock moves, Robolectric's media3 plays a clip to its end almost at once and the queue moves on by
     * itself; so frames don't move the clock, and the waits below move it in small steps only until the app has done
     * what is checked.
     */
    @Before
    public void holdClock() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void queueMovesResumesSavedPositionAndKeepsSpeed() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File first = VideoPlayerControlsTest.writeWav(new File(dir, "first.wav"), 60);
        File second = VideoPlayerControlsTest.writeWav(new File(dir, "second.wav"), 60);
        File third = VideoPlayerControlsTest.writeWav(new File(dir, "third.wav"), 60);
        RuntimeEnvironment.getApplication().getSharedPreferences("ThVideoPlayProgress", Context.MODE_PRIVATE).edit()
                .putInt(first.getAbsolutePath(), 2000).commit();
        VideoViewFragment<?> page = LocalVideoPlayerActivityTest.openFromVideoTab(third, first, second);
        VideoPlayerController controller = page.playManager.controller;
        FullScreenVideoWidgetController widget = page.widgetController;
        ExoPlayer secondPlayer = waitForPlayer(controller, second, null);

        VideoPlayerControlsTest.showControls(widget);
        Screens.tap(widget.bottomBar.findViewById(R.id.btn_previous));
        ExoPlayer player = waitForPlayer(controller, first, secondPlayer);
        for (int i = 0; i < 200 && (player.getDuration() <= 0 || controller.videoEngine.retryCount != 0); i++) {
            step();
        }
        assertTrue("resumed at the saved position", player.getCurrentPosition() >= 2000);

        VideoPlayerControlsTest.showControls(widget);
        Screens.tap(widget.bottomBar.findViewById(R.id.btn_pause)); // the clip stays while the clock moves below
        VideoPlayerControlsTest.showControls(widget);
        Screens.tap(widget.actionBar.findViewById(R.id.btn_play_speed));
        PlaySpeedDialog speeds = widget.speedDialog;
        View speed = ((ViewGroup) speeds.gridLayout.getChildAt(4)).findViewById(R.id.play_speed_button);
        // Frames are held: the popup is laid out, and the tap's click runs, once the clock moves to the next frame.
        for (int i = 0; i < 20 && speed.getWidth() == 0; i++) {
            step();
        }
        Screens.tap(speed);
        for (int i = 0; i < 20 && player.getPlaybackParameters().speed == 1f; i++) {
            step();
        }
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0.001f);

        ShadowChoreographer.setPaused(false); // the speed popup slides away
        VideoPlayerControlsTest.idle(500);
        VideoPlayerControlsTest.showControls(widget);
        Screens.tap(widget.bottomBar.findViewById(R.id.btn_done)); // the bar's next button
        ExoPlayer secondAgain = waitForPlayer(controller, second, player);
        assertEquals(2, controller.currentIndex);

        // The title bar's playlist button shows its count; tapped, it lists the queue, and a clip's row plays it.
        VideoPlayerControlsTest.showControls(widget);
        TextView count = widget.playlistButtonView.findViewById(R.id.tv_playlist);
        for (int i = 0; i < 200 && secondAgain.getPlaybackState() != Player.STATE_READY; i++) {
            step(); // the clip loaded: the list, open while it loads, rebinds its rows then
        }
        assertEquals("3/3", count.getText().toString());
        Screens.tap(widget.bottomBar.findViewById(R.id.btn_pause)); // the clip stays while the list fades in
        Screens.tap(widget.playlistButtonView);
        ShadowChoreographer.setPaused(false);
        VideoPlayerControlsTest.idle(500);
        RecyclerView rows = widget.playlistSheet.contentView;
        assertEquals(3, rows.getChildCount());
        View thirdRow = rows.getChildAt(0);
        assertTrue("a row is whole", thirdRow.getHeight() >= 48 && thirdRow.getBottom() <= rows.getHeight());
        assertEquals("third.wav", ((TextView) thirdRow.findViewById(R.id.item_video_name)).getText().toString());
        Screens.save(rows, "player_playlist");
        Screens.tap(thirdRow);
        waitForPlayer(controller, third, secondAgain);
        assertEquals(0, controller.currentIndex);
    }

    /** Waits until the controller's engine has made a new media3 player (not {@code before}) for the file. */
    private static ExoPlayer waitForPlayer(VideoPlayerController controller, File file, ExoPlayer before)
            throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ExoPlayer player = controller.videoEngine == null ? null : controller.videoEngine.exoPlayer;
            if (player != null && player != before && Uri.fromFile(file).equals(controller.currentUri)) {
                return player;
            }
            step();
        }
        throw new AssertionError("no player made for " + file.getName());
    }

    private static void step() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    @Test
    public void shuffledQueueThatShrinksPlaysOnlyVideosStillInIt() {
        PlayingIndex queue = new PlayingIndex(VideoPlayRepeatMode.RANDOM);
        queue.setCount(5);
        queue.setCount(3);
        for (int i = 0; i < 10; i++) {
            int next = queue.next();
            assertTrue("played " + next + " of 3", next >= 0 && next < 3);
        }
    }
}
