/*
 * Exercises the player's touch gestures under Robolectric by dispatching hand-built MotionEvents
 * to the cover view over a one-minute WAV clip. Playback is paused first and the music volume set
 * to 1. The test then sends an upward drag on each side, two horizontal seek drags (one paused,
 * one playing) and a two-finger pinch. It checks the audio manager, the window's screen
 * brightness, the media3 position and play state, and the video view's scale. Each helper takes
 * its times from SystemClock.uptimeMillis and idles the main looper afterwards so the player's
 * posted work runs.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;

import app.player.fullscreen.LocalVideoPlayer;
import app.start.Screens;
import app.start.StartTestRunner;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.ui.view.VideoCoverView;
import oneplayer.local.web.video.player.downloader.vault.R;
import videoplayer.VideoPlayerController;
import videoplayer.ui.VideoViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The player's touch gestures on the picture: an upward drag on the right half raises the music volume, on the
 * left half the window brightness; a drag to the right seeks the media3 player forward; a two-finger pinch zooms the
 * video view.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LocalVideoPlayerActivityTest.PlayingAudioTrack.class)
public class VideoPlayerGestureTest {
    @Test
    public void dragsTuneVolumeBrightnessAndSeekAndPinchZooms() throws Exception {
        // Sixty seconds leaves room for two seeks of more than five seconds each.
        VideoViewFragment<?> page = LocalVideoPlayerActivityTest.openFromVideoTab(VideoPlayerControlsTest.writeWav(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.wav"), 60));
        VideoPlayerController controller = page.playManager.controller;
        LocalVideoPlayer engine = VideoPlayerControlsTest.waitForEngine(controller);
        VideoPlayerControlsTest.waitForPlaying(engine);
        // waitForPlaying checks media3 alone; this loop also waits for the controller's own state
        // to read Playing.
        for (int i = 0; i < 100 && controller.playbackState != VideoPlayState.Playing; i++) {
            Thread.sleep(20);
            VideoPlayerControlsTest.idle(50);
        }
        // Paused, so the clock the drags move doesn't play the clip on.
        VideoPlayerControlsTest.tapControl(page.widgetController, page.widgetController.bottomBar.findViewById(R.id.btn_pause));
        View videoView = engine.videoView;
        VideoCoverView cover = page.widgetController.coverView;
        // This is the full display width; drags at 0.8 and 0.2 of it land on the right and left
        // halves.
        int width = cover.getResources().getDisplayMetrics().widthPixels;
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 1 with no flags, so any raise shows up as a value above 1.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);

        drag(cover, width * 0.8f);
        assertTrue("volume raised", audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 1);

        drag(cover, width * 0.2f);
        assertTrue("brightness set", page.requireActivity().getWindow().getAttributes().screenBrightness > 0.2f);

        // Each seek drag covers 0.6 of the width and must move the position by more than five
        // seconds.
        long before = engine.exoPlayer.getCurrentPosition();
        seek(cover, width);
        assertTrue("drag seeks forward", engine.exoPlayer.getCurrentPosition() > before + 5000);

        View play = page.widgetController.bottomBar.findViewById(R.id.btn_play);
        for (int i = 0; i < 100 && play.getVisibility() != View.VISIBLE; i++) { // the seek's loading ends
            Thread.sleep(20);
            VideoPlayerControlsTest.idle(50);
        }
        VideoPlayerControlsTest.idle(1000); // past the seek's buffering end
        assertFalse("a paused video stays paused", engine.exoPlayer.getPlayWhenReady());
        VideoPlayerControlsTest.tapControl(page.widgetController, play);
        VideoPlayerControlsTest.idle(100); // the tap's click reaches the player
        before = engine.exoPlayer.getCurrentPosition();
        seek(cover, width);
        assertTrue("drag seeks forward", engine.exoPlayer.getCurrentPosition() > before + 5000);
        assertTrue("a playing video plays on", engine.exoPlayer.getPlayWhenReady());

        long t = SystemClock.uptimeMillis();
        float mid = width / 2f;
        // The first finger goes down alone at mid minus 0.05 width, the spot where pointer 0 of
        // the first pinch event sits.
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, mid - width * 0.05f, 300, 0));
        // ACTION_POINTER_DOWN combined with index 1, shifted into the action's pointer-index bits,
        // marks the second finger going down.
        cover.dispatchTouchEvent(pinch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mid, width * 0.05f));
        // Each move spreads the fingers: the half distance grows by 0.04 width per step, from 0.05
        // to 0.45 at step 10, so the span grows from 0.1 to 0.9 of the width, nine times wider.
        for (int i = 1; i <= 10; i++) {
            cover.dispatchTouchEvent(pinch(t, t + 10 + i * 20, MotionEvent.ACTION_MOVE, mid, width * (0.05f + i * 0.04f)));
        }
        assertTrue("video view zoomed", videoView.getScaleX() > 1.2f);
    }

    /** An upward drag at x: down, moves in steps, up (the scroll's axis and side are taken from its start). */
    private static void drag(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        // Ten moves of 30 px each, 20 ms apart, lift the finger from y 400 to y 100 before the up
        // event at 240 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 400 - i * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 100, 0));
        VideoPlayerControlsTest.idle(100);
    }

    /** A drag to the right, from a fifth of the width to four fifths; the frames run between its moves. */
    private static void seek(View view, int width) throws IOException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.2f, 400, 0));
        for (int i = 1; i <= 10; i++) {
            // x advances 0.06 width per step and reaches 0.8 width at step 10; idling 20 ms after
            // each move lets frames run, and step 5, at half width, is saved as a screenshot.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, width * (0.2f + i * 0.06f), 400, 0));
            VideoPlayerControlsTest.idle(20);
            if (i == 5) Screens.save(view, "player_seek");
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, width * 0.8f, 400, 0));
        VideoPlayerControlsTest.idle(100);
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 at mid minus and plus half on y 300; the
     * remaining obtain arguments set meta state, buttons, device, edge flags, source and flags to
     * 0 and both precisions to 1.
     */
    private static MotionEvent pinch(long down, long time, int action, float mid, float half) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = mid - half;
        coords[0].y = 300;
        coords[1].x = mid + half;
        coords[1].y = 300;
        return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }
}
