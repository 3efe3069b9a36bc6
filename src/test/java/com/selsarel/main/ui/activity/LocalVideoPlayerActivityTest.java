package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.download.list.DownloadListAdapter2;
import app.media.MediaEntry;
import app.player.fullscreen.LocalVideoPlayer;
import app.player.fullscreen.SpeedMenuHolder;
import app.start.Screens;
import app.start.StartTestRunner;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.LocalTabFragment;
import videoplayer.VideoPlayerController;
import videoplayer.ui.VideoViewFragment;

import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;
import com.welvelix.thvideoplayer.model.ToolActionType;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Video tab: a local video in the list, tapped, opens LocalVideoPlayerActivity with the playlist the list builds;
 * the player page makes its controller with a media3 engine on that file and its controls.
 */
@RunWith(StartTestRunner.class)
public class LocalVideoPlayerActivityTest {
    @Test
    public void videoTabRowOpensPlayerWithMedia3Engine() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        VideoViewFragment<?> page = openFromVideoTab(video);
        LocalVideoPlayer engine = page.playManager.controller.videoEngine;
        assertNotNull("media3 player made", engine.exoPlayer);
        assertEquals(Uri.fromFile(video), page.playManager.controller.playlistAdapter.getUri(0));
        assertNotNull("controls made", page.widgetController.bottomBar);
    }

    /**
     * A device's audio track, whose head moves at the track's rate while it plays and stands while it is paused, and
     * which takes no more than its buffer holds. Robolectric's counts each written frame as played at once and takes all
     * that is written, so media3 ran through what it had loaded, its position leaping ahead, and could stay buffering,
     * even while paused; and the flush that the audio session id, given late, makes dropped all the clip it had loaded.
     */
    @Implements(AudioTrack.class)
    public static class PlayingAudioTrack extends ShadowAudioTrack {
        @RealObject
        AudioTrack track;
        int head;
        long playedFrom;
        int headAtPlay;

        @Implementation
        @Override
        protected void play() {
            super.play();
            headAtPlay = head;
            playedFrom = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            long due = track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING
                    ? headAtPlay + (SystemClock.uptimeMillis() - playedFrom) * track.getSampleRate() / 1000 : head;
            head = (int) Math.min(due, super.getPlaybackHeadPosition());
            return head;
        }

        /** A non-blocking write takes what the buffer has room for (16-bit PCM, as the test's clips). */
        @Implementation
        @Override
        protected int native_write_native_bytes(ByteBuffer buffer, int position, int sizeInBytes, int format, boolean isBlocking) {
            int queued = super.getPlaybackHeadPosition() - getPlaybackHeadPosition();
            int room = Math.max(0, track.getBufferSizeInFrames() - queued) * track.getChannelCount() * 2;
            return super.native_write_native_bytes(buffer, position, Math.min(sizeInBytes, room), format, isBlocking);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = PlayingAudioTrack.class)
    public void backgroundAudioButtonStartsBackgroundPlayService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // b.wav, tapped, is the list's last item: previous leads to a.wav (the last clip's end would lead there too, as
        // the list repeats, so the clips are long and the move is read at the tap).
        VideoViewFragment<?> page = openFromVideoTab(VideoPlayerControlsTest.writeWav(new File(app.getFilesDir(), "a.wav"), 300),
                VideoPlayerControlsTest.writeWav(new File(app.getFilesDir(), "b.wav"), 300));
        VideoPlayerController controller = page.playManager.controller;
        LocalVideoPlayer engine = VideoPlayerControlsTest.waitForEngine(controller);
        VideoPlayerControlsTest.waitForPlaying(engine);
        VideoPlayerControlsTest.tapMoreEntry(page.widgetController, ToolActionType.BACKGROUND);
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("background play service started", service);
        assertEquals(VideoBackgroundPlayService.class.getName(), service.getComponent().getClassName());

        // The page shows the panel's bar (More paused the player); its buttons, tapped where drawn, drive the player. The
        // bar is read once media3 is through the buffering the move to the background starts (the controller counts
        // buffering as playing).
        for (int i = 0; i < 1000 && controller.videoEngine.exoPlayer.getPlaybackState() == Player.STATE_BUFFERING; i++) {
            Thread.sleep(20);
            VideoPlayerControlsTest.idle(50);
        }
        SpeedMenuHolder bar = page.backgroundWidgets;
        Screens.save(bar.bottomBar, "background_audio");
        Screens.tap(bar.playButton);
        VideoPlayerControlsTest.idle(100);
        assertTrue("play resumes", controller.videoEngine.exoPlayer.getPlayWhenReady());
        assertEquals("the tapped row plays", 1, controller.currentIndex);
        ExoPlayer playingB = controller.videoEngine.exoPlayer;
        Screens.tap(bar.previousButton);
        assertEquals("previous plays the list's previous item", 0, controller.currentIndex);
        // a.wav loads off the main thread into a new media3 player, which then starts.
        for (int i = 0; i < 100 && (controller.videoEngine.exoPlayer == null || controller.videoEngine.exoPlayer == playingB); i++) {
            Thread.sleep(20);
            VideoPlayerControlsTest.idle(100);
        }
        VideoPlayerControlsTest.waitForPlaying(VideoPlayerControlsTest.waitForEngine(controller));
        Screens.tap(bar.pauseButton);
        VideoPlayerControlsTest.idle(100);
        assertFalse("pause stops", controller.videoEngine.exoPlayer.getPlayWhenReady());
        Screens.tap(bar.playButton);
        VideoPlayerControlsTest.idle(100);

        // Home: the page is left and the audio plays on.
        playerScreen.pause().stop();
        VideoPlayerControlsTest.idle(100);
        assertTrue("plays on after Home", controller.videoEngine.exoPlayer.getPlayWhenReady());
    }

    /** The player screen the last openFromVideoTab opened. */
    static ActivityController<LocalVideoPlayerActivity> playerScreen;

    /** Lists the videos in the Video tab (a file the caller did not write gets a stand-in MP4 header) and taps the last video's row. */
    static VideoViewFragment<?> openFromVideoTab(File... videos) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        for (File video : videos) {
            if (!video.exists()) {
                try (FileOutputStream out = new FileOutputStream(video)) {
                    out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
                }
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.getTabActivityDelegate().selectTab(0);
        idle(2);
        LocalTabFragment tab = (LocalTabFragment) main.getTabActivityDelegate().getFragmentByTag("Video");
        AllLocalVideoListFragment list = (AllLocalVideoListFragment) tab.getChildFragmentManager().findFragmentByTag("f0");
        ArrayList<MediaEntry> entries = new ArrayList<>();
        for (File video : videos) {
            MediaEntry entry = new MediaEntry();
            entry.id = 7 + entries.size();
            entry.path = video.getAbsolutePath();
            entry.name = entry.title = video.getName();
            entry.mimeType = "video/mp4";
            entries.add(entry);
        }
        list.showFiles(entries, new ArrayList<>());
        RecyclerView rows = list.recyclerView;
        idle(1);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its own (licence offer)
        }
        // The list's rows, the native ad row at its top left out, follow the adapter's items.
        List<MediaEntry> items = list.videoListAdapter.items;
        int index = 0;
        while (!items.get(index).path.equals(videos[videos.length - 1].getAbsolutePath())) {
            index++;
        }
        View row = null;
        for (int i = 0, seen = 0; row == null; i++) {
            if (!(rows.getChildViewHolder(rows.getChildAt(i)) instanceof DownloadListAdapter2.AdItemHolder) && seen++ == index) {
                row = rows.getChildAt(i);
            }
        }
        Screens.tap(row);
        idle(2);

        Intent play = shadowOf(main).getNextStartedActivity();
        assertNotNull("tapping the row opens the player", play);
        assertEquals(LocalVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        playerScreen = Robolectric.buildActivity(LocalVideoPlayerActivity.class, play).setup();
        LocalVideoPlayerActivity player = playerScreen.get();
        VideoViewFragment<?> page = (VideoViewFragment<?>) player.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        assertNotNull(page);
        return page;
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
