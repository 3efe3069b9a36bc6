/*
 * Stores a two-channel playlist, opens the live player on it, and waits until the ExoPlayer's
 * current item is the first channel's URL. It then selects the second channel through
 * ChannelSelectAction, the same action the channel list uses, and waits for that URL. It also
 * checks that the live session's state names the selected channel. idleUntilPlaying does the
 * waiting by polling playingUrl.
 */
package com.welvelix.thvideoplayer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.media3.common.MediaItem;

import app.iptv.player.IptvPlayerUiState;
import app.iptv.ui.ChannelSelectAction;
import app.start.StartTestRunner;
import iptv.db.ChannelDao;
import iptv.db.IptvDatabaseHelper;
import iptv.db.PlaylistDao;
import iptv.model.Channel;
import iptv.model.Playlist;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** IPTV: a playlist opens in the live player on its first channel; picking a channel in its list plays that one. */
@RunWith(StartTestRunner.class)
public class IptvPlayerActivityTest {

    @Test
    public void channelListOpensAChannelInTheLivePlayer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = IptvDatabaseHelper.getInstance(app).getWritableDatabase();
        Playlist playlist = new Playlist();
        playlist.name = "My list";
        playlist.sourceType = "url";
        playlist.sourceUri = "http://127.0.0.1:9/list.m3u";
        playlist.channelCount = 2;
        long playlistId = db.insertOrThrow("iptv_playlist", null, PlaylistDao.toContentValues(playlist));
        // Both channels share the News group; sortOrder 0 and 1 make Channel 1 first in the list,
        // and their URLs end in 1.ts and 2.ts.
        for (int i = 1; i <= 2; i++) {
            Channel channel = new Channel();
            channel.playlistId = playlistId;
            channel.name = "Channel " + i;
            channel.url = "http://127.0.0.1:9/" + i + ".ts";
            channel.groupTitle = "News";
            channel.sortOrder = i - 1;
            db.insertOrThrow("iptv_channel", null, ChannelDao.toContentValues(channel));
        }

        IptvPlayerActivity player = Robolectric.buildActivity(IptvPlayerActivity.class,
                IptvPlayerActivity.IptvPlayerIntents.INSTANCE.createIntent(app, playlistId, 0L, false)).setup().get();
        // With no channel id in the intent, the player is expected to start on the first channel
        // by sort order.
        idleUntilPlaying(player, "http://127.0.0.1:9/1.ts");
        IptvPlayerUiState state = player.viewModel.getUiState().getValue();
        assertEquals(2, state.getChannels().size());

        // Index 1 is Channel 2, so playback should move to 2.ts.
        new ChannelSelectAction(player).invoke(state.getChannels().get(1));
        idleUntilPlaying(player, "http://127.0.0.1:9/2.ts");
        // The session's own UI state must follow the switch, not only the ExoPlayer item.
        assertEquals("Channel 2", player.liveSession.getUiState().getValue().getChannel().name);
    }

    private static String playingUrl(IptvPlayerActivity player) {
        // Null until the player has been handed an item, which the wait loop treats as not yet
        // playing.
        MediaItem item = player.liveSession.player.exoPlayer.getCurrentMediaItem();
        return item == null ? null : item.localConfiguration.uri.toString();
    }

    /** The playlist loads on the IO dispatcher; the screen then hands its current channel to the player. */
    private static void idleUntilPlaying(IptvPlayerActivity player, String url) throws InterruptedException {
        // Each pass sleeps for the loader thread, then idles the main looper so its result and the
        // player hand-off run. After 10 s the assertEquals reports the URL actually playing.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!url.equals(playingUrl(player)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(url, playingUrl(player));
    }
}
