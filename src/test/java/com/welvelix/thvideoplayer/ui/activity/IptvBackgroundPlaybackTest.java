/*
 * Drives the live IPTV player through its Background and Mini-player tools and follows the channel
 * as it moves out of the closed screen. openPlayer stores one playlist with one channel in the
 * process-wide database and waits until the player's ExoPlayer has that channel's URL. tool then
 * fires the action through ToolActionHandler. The tests check the playback mode
 * IptvPlaybackManager records, the service intent that is started, the floating window
 * IptvOverlayHelper holds, and that the URL is still current after the activity is destroyed. Each
 * test ends by releasing IptvPlaybackManager, because it is reached through INSTANCE and a static
 * mode whose state outlives the test.
 */
package com.welvelix.thvideoplayer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.media3.common.MediaItem;

import app.iptv.player.ChannelAction;
import app.iptv.player.PlaybackMode;
import app.iptv.ui.ToolActionHandler;
import app.start.Screens;
import app.start.StartTestRunner;
import com.welvelix.thvideoplayer.business.iptv.IptvLivePlaybackService;
import com.welvelix.thvideoplayer.business.iptv.IptvOverlayHelper;
import floatingwindow.VideoSurfaceView;
import iptv.IptvPlaybackManager;
import iptv.db.ChannelDao;
import iptv.db.IptvDatabaseHelper;
import iptv.db.PlaylistDao;
import iptv.model.Channel;
import iptv.model.Playlist;
import oneplayer.local.web.video.player.downloader.vault.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

/**
 * IPTV: the player's Background tool hands the playing channel to IptvLivePlaybackService, which keeps it playing
 * after the screen closes and shows it in its notification; the mini-player tool moves it into a floating window whose
 * full-screen button reopens the player.
 */
@RunWith(StartTestRunner.class)
public class IptvBackgroundPlaybackTest {

    @Test
    public void backgroundToolKeepsTheChannelPlayingInTheService() throws Exception {
        ActivityController<IptvPlayerActivity> controller = openPlayer("bg");
        IptvPlayerActivity player = controller.get();

        // The tool runs before the screen is torn down, because the handler hands over the session
        // the open activity still holds.
        tool(player, ChannelAction.BACKGROUND);

        assertTrue("the player screen closes", player.isFinishing());
        assertEquals(PlaybackMode.BACKGROUND, IptvPlaybackManager.mode);
        // Robolectric records a started service without running it, so the intent is taken here
        // and used to build the service by hand below.
        Intent started = shadowOf(player).getNextStartedService();
        assertNotNull("the live playback service is started", started);
        assertEquals(IptvLivePlaybackService.class.getName(), started.getComponent().getClassName());
        // The activity is destroyed before the service is created, so the checks that follow show
        // playback carrying on without the screen.
        controller.pause().stop().destroy();

        // startCommand(0, 1) passes no flags and start id 1, just as the system would for a first
        // start.
        ServiceController<IptvLivePlaybackService> service = Robolectric.buildService(IptvLivePlaybackService.class, started).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull("the service runs in the foreground", notification);
        assertEquals("Night Radio", notification.extras.getString(Notification.EXTRA_TITLE));
        // The URL is read through the destroyed activity's session, which the test expects to be
        // still on the channel it was playing.
        assertEquals("http://127.0.0.1:9/bg.ts", playingUrl(player));
        service.destroy();
        // Releasing the manager clears the static session and mode, so the next test starts with
        // nothing playing.
        IptvPlaybackManager.INSTANCE.release();
    }

    @Test
    public void miniPlayerToolMovesTheChannelIntoTheFloatingWindow() throws Exception {
        // Granting overlay permission lets the helper add its window; without it the floating
        // window check would fail.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<IptvPlayerActivity> controller = openPlayer("mini");
        IptvPlayerActivity player = controller.get();

        tool(player, ChannelAction.MINI_PLAYER);
        // Idling 100 ms runs the posted work that attaches the overlay window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue("the player screen closes", player.isFinishing());
        assertEquals(PlaybackMode.FLOATING, IptvPlaybackManager.mode);
        FrameLayout window = IptvOverlayHelper.INSTANCE.getOverlayLayout();
        assertNotNull("the floating window is shown", window);
        assertTrue(window.isAttachedToWindow());
        // findView searches the overlay's tree depth-first for the surface the session's video is
        // drawn on.
        assertTrue("it shows the session's player", findView(window, v -> v instanceof VideoSurfaceView) != null);
        // In floating mode the live playback service is started too, just as it is for background
        // play.
        assertEquals(IptvLivePlaybackService.class.getName(), shadowOf(player).getNextStartedService().getComponent().getClassName());
        controller.pause().stop().destroy();
        assertEquals("http://127.0.0.1:9/mini.ts", playingUrl(player));

        // The window's full-screen button reopens the channel in the player and closes the window.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The full-screen button is found by the drawable resource it was created from and by
        // having a click listener, since other image buttons sit in the same window.
        View fullScreen = findView(window, v -> v instanceof ImageButton && v.hasOnClickListeners()
                && shadowOf(((ImageButton) v).getDrawable()).getCreatedFromResId() == R.drawable.ic_vector_action_fill_screen);
        Screens.tap(fullScreen);
        Intent reopened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IptvPlayerActivity.class.getName(), reopened.getComponent().getClassName());
        // The reopened player must get the channel the old screen was playing; the default of 0
        // would not match a stored id.
        assertEquals(player.viewModel.getUiState().getValue().getCurrentChannel().id, reopened.getLongExtra("extra_iptv_channel_id", 0L));
        // Tapping full-screen is also expected to remove the overlay, so the helper no longer
        // holds a layout.
        assertNull("the floating window is closed", IptvOverlayHelper.INSTANCE.getOverlayLayout());
        IptvPlaybackManager.INSTANCE.release();
    }

    /**
     * Each test passes its own name, so its playlist and channel URLs differ from rows other tests
     * left in the shared database.
     */
    private static ActivityController<IptvPlayerActivity> openPlayer(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = IptvDatabaseHelper.getInstance(app).getWritableDatabase();
        Playlist playlist = new Playlist();
        playlist.name = "My list";
        playlist.sourceType = "url";
        playlist.sourceUri = "http://127.0.0.1:9/" + name + ".m3u";
        playlist.channelCount = 1;
        // insertOrThrow returns the new row id, which becomes the channel's playlistId and the
        // playlist the intent opens.
        long playlistId = db.insertOrThrow("iptv_playlist", null, PlaylistDao.toContentValues(playlist));
        Channel channel = new Channel();
        channel.playlistId = playlistId;
        channel.name = "Night Radio";
        channel.url = "http://127.0.0.1:9/" + name + ".ts";
        channel.groupTitle = "Music";
        db.insertOrThrow("iptv_channel", null, ChannelDao.toContentValues(channel));

        ActivityController<IptvPlayerActivity> controller = Robolectric.buildActivity(IptvPlayerActivity.class,
                IptvPlayerActivity.IptvPlayerIntents.INSTANCE.createIntent(app, playlistId, 0L, false)).setup();
        IptvPlayerActivity player = controller.get();
        // Loading runs off the main thread, so the loop sleeps to let that work finish and idles
        // the main looper so the results are delivered. It gives up after 10 s, and the
        // assertEquals after it turns a timeout into a failure.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!channel.url.equals(playingUrl(player)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(channel.url, playingUrl(player));
        return controller;
    }

    /** The options sheet's tool, as the live screen hands it to its handler. */
    private static void tool(IptvPlayerActivity player, ChannelAction action) {
        // The four Compose state holders are built with structural equality; the third wraps the
        // view model's current UI state, so the handler sees the channel now playing.
        new ToolActionHandler(player,
                SnapshotStateKt.mutableStateOf(true, SnapshotStateKt.structuralEqualityPolicy()),
                SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy()),
                SnapshotStateKt.mutableStateOf(player.viewModel.getUiState().getValue(), SnapshotStateKt.structuralEqualityPolicy()),
                SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy()))
                .invoke(action);
    }

    /**
     * A pre-order depth-first search that returns the first view matching the predicate, or null
     * when no view in the tree matches.
     */
    private static View findView(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns null while the player has no current item, which the wait loops treat as not yet
     * playing.
     */
    private static String playingUrl(IptvPlayerActivity player) {
        MediaItem item = player.liveSession.player.exoPlayer.getCurrentMediaItem();
        return item == null ? null : item.localConfiguration.uri.toString();
    }
}
