package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.LocalVideoPlayer;
import app.start.Screens;
import app.start.StartTestRunner;
import app.ui2.BrowserTabTest;
import com.welvelix.thvideoplayer.model.ToolActionType;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import floatingwindow.ItemHolder;
import oneplayer.local.web.video.player.downloader.vault.R;
import videoplayer.VideoPlayerController;
import videoplayer.ui.VideoViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The full-screen player opened from the Video tab plays the file; the bottom bar's pause and play buttons pause and
 * resume the media3 player; a tap on the picture hides the controls and the next shows them again.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerControlsTest {
    @Test
    public void playPauseButtonsTogglePlayer() throws Exception {
        VideoViewFragment<?> page = LocalVideoPlayerActivityTest.openFromVideoTab(
                writeWav(new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.wav"), 30));
        VideoPlayerController controller = page.playManager.controller;
        LocalVideoPlayer engine = waitForEngine(controller);
        waitForPlaying(engine);
        assertEquals("the file plays", VideoPlayState.Playing, controller.playbackState);
        FullScreenVideoWidgetController widget = page.widgetController;
        showControls(widget);
        Screens.save(widget.bottomBar, "player");
        Screens.tap(widget.bottomBar.findViewById(R.id.btn_pause));
        idle(100); // the tap's click reaches the player
        assertFalse("pause stops the player", engine.exoPlayer.getPlayWhenReady());
        assertEquals(VideoPlayState.Pause, controller.playbackState);
        ShadowChoreographer.setPaused(false); // paused, the frames can run again: the bar lays out its play button
        idle(100);

        Screens.tap(widget.bottomBar.findViewById(R.id.btn_play));
        idle(100);
        assertTrue("play resumes the player", engine.exoPlayer.getPlayWhenReady());

        View mute = widget.actionBar.findViewById(R.id.btn_mute_unmute);
        tapControl(widget, mute);
        idle(300);
        assertFalse("the action bar's mute button is let go after its tap", mute.isPressed());

        tapControl(widget, BrowserTabTest.findIconButton(widget.titleBar, R.drawable.th_ic_vector_more));
        idle(100);
        assertFalse("the title bar's more menu pauses the player while it is open", engine.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void tapOnPictureHidesAndShowsControls() throws Exception {
        VideoViewFragment<?> page = LocalVideoPlayerActivityTest.openFromVideoTab(
                writeWav(new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.wav"), 4));
        VideoPlayerController controller = page.playManager.controller;
        waitForEngine(controller);
        for (int i = 0; i < 100 && controller.playbackState != VideoPlayState.Playing; i++) {
            Thread.sleep(20);
            idle(50);
        }
        FullScreenVideoWidgetController widget = page.widgetController;
        // Paused, so the clip doesn't end and replay while the taps wait out the double-tap time.
        showControls(widget);
        Screens.tap(widget.bottomBar.findViewById(R.id.btn_pause));

        tap(widget.coverView);
        assertFalse("a tap hides the controls", widget.controlsVisible);
        assertEquals(View.GONE, widget.actionBar.getVisibility());

        tap(widget.coverView);
        assertTrue("a second tap shows them", widget.controlsVisible);
        assertEquals(View.VISIBLE, widget.actionBar.getVisibility());
        assertEquals(View.VISIBLE, widget.bottomBar.getVisibility());
    }

    /**
     * The controls hide a while after playback starts; a tap on the picture shows them again. The frame clock is held
     * first (as VideoPlayerOpenTest does): while it runs, Robolectric's media3 moves the clock past the hide delay.
     */
    static void showControls(FullScreenVideoWidgetController widget) {
        ShadowChoreographer.setPaused(true);
        if (!widget.controlsVisible) tap(widget.coverView);
        assertTrue("the controls show", widget.controlsVisible);
    }

    /** Taps a control of the player's bars as a person does: the controls shown first, then the frames run again. */
    static void tapControl(FullScreenVideoWidgetController widget, View control) {
        showControls(widget);
        Screens.tap(control);
        ShadowChoreographer.setPaused(false);
    }

    /**
     * The timer, bookmark, equalizer and background-audio buttons stay off the action bar until the user adds them
     * there: a person opens the title bar's More menu and taps the tool's entry.
     */
    static void tapMoreEntry(FullScreenVideoWidgetController widget, ToolActionType action) {
        tapControl(widget, BrowserTabTest.findIconButton(widget.titleBar, R.drawable.th_ic_vector_more));
        idle(100);
        for (ItemHolder.Entry entry : widget.dialogSheet.items) {
            if (entry.action == action) {
                Screens.tap(entry.view);
            }
        }
        idle(300);
    }

    /** A single tap: down and up, then the double-tap wait runs out (the looper idles while the bars lay out). */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 400, 0));
        idle(ViewConfiguration.getDoubleTapTimeout() + 500);
    }

    /**
     * Waits for media3 to play the clip, as slow as the machine is: the controller counts buffering as playing, and a
     * pause made before media3 is ready is undone once it is.
     */
    static void waitForPlaying(LocalVideoPlayer engine) throws InterruptedException {
        for (int i = 0; i < 1000 && !engine.exoPlayer.isPlaying(); i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertTrue("media3 plays the clip", engine.exoPlayer.isPlaying());
    }

    /** The controller loads the item off the main thread; its engine holds the media3 player once loaded. */
    static LocalVideoPlayer waitForEngine(VideoPlayerController controller) throws InterruptedException {
        for (int i = 0; i < 100 && (controller.videoEngine == null || controller.videoEngine.videoView == null); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertNotNull("media3 player made", controller.videoEngine.exoPlayer);
        return controller.videoEngine;
    }

    /** A PCM WAV file of the given length (8 kHz, mono, 16-bit silence), which media3 extracts and plays as is. */
    public static File writeWav(File file, int seconds) throws IOException {
        int dataSize = 8000 * 2 * seconds;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        header.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[dataSize]);
        }
        return file;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
