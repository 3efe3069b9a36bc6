package com.welvelix.thvideoplayer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.compose.runtime.SnapshotStateKt;

import app.iptv.player.ChannelAction;
import app.iptv.player.ChannelQuery;
import app.iptv.player.IptvPlayerUiState;
import app.iptv.ui.ChannelRenameAction;
import app.iptv.ui.FavoriteClickHandler;
import app.iptv.ui.IptvStateUpdater;
import app.start.StartTestRunner;
import iptv.db.ChannelDao;
import iptv.db.IptvDatabaseHelper;
import iptv.db.PlaylistDao;
import iptv.model.Channel;
import iptv.model.Playlist;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * IPTV: in the player's channel library a group tab lists only its channels, the search narrows the list by name,
 * the heart stores a favourite, and a renamed channel is stored under its new name.
 */
@RunWith(StartTestRunner.class)
public class IptvChannelLibraryTest {

    @Test
    public void groupsSearchFavouriteAndRename() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = IptvDatabaseHelper.getInstance(app).getWritableDatabase();
        Playlist playlist = new Playlist();
        playlist.name = "My list";
        playlist.sourceType = "url";
        playlist.sourceUri = "http://127.0.0.1:9/library.m3u";
        playlist.channelCount = 3;
        long playlistId = db.insertOrThrow("iptv_playlist", null, PlaylistDao.toContentValues(playlist));
        String[][] rows = {{"News One", "News"}, {"News Two", "News"}, {"Music Hits", "Music"}};
        for (int i = 0; i < rows.length; i++) {
            Channel channel = new Channel();
            channel.playlistId = playlistId;
            channel.name = rows[i][0];
            channel.groupTitle = rows[i][1];
            channel.url = "http://127.0.0.1:9/" + i + ".ts";
            channel.sortOrder = i;
            db.insertOrThrow("iptv_channel", null, ChannelDao.toContentValues(channel));
        }

        IptvPlayerActivity player = Robolectric.buildActivity(IptvPlayerActivity.class,
                IptvPlayerActivity.IptvPlayerIntents.INSTANCE.createIntent(app, playlistId, 0L, false)).setup().get();
        idleUntil(() -> !state(player).getLoading());

        ChannelQuery music = null;
        for (ChannelQuery tag : state(player).getTags()) {
            music = "Music".equals(tag.group) ? tag : music;
        }
        new IptvStateUpdater(player).invoke(music);
        assertEquals(List.of("Music Hits"), names(state(player).getChannels()));

        new IptvStateUpdater(player).invoke(ChannelQuery.all());
        player.viewModel.setSearchQuery("two");
        assertEquals(List.of("News Two"), names(state(player).getChannels()));
        Channel two = state(player).getChannels().get(0);

        new FavoriteClickHandler(player).invoke(two);
        idleUntil(() -> state(player).getChannels().get(0).isFavorite);
        assertTrue(player.viewModel.getRepository().getFavorites().getFavoriteChannelIds().contains(two.id));

        IptvPlayerActivity.ChannelDialogRequest request = new IptvPlayerActivity.ChannelDialogRequest(two, ChannelAction.RENAME);
        new ChannelRenameAction(player, request, SnapshotStateKt.mutableStateOf(request, SnapshotStateKt.structuralEqualityPolicy()))
                .invoke("  Two Renamed ");
        idleUntil(() -> "Two Renamed".equals(state(player).getAllChannels().get(1).name));
        try (Cursor c = db.rawQuery("SELECT name FROM iptv_channel WHERE _id = ?", new String[]{String.valueOf(two.id)})) {
            c.moveToFirst();
            assertEquals("Two Renamed", c.getString(0));
        }
    }

    private static IptvPlayerUiState state(IptvPlayerActivity player) {
        return player.viewModel.getUiState().getValue();
    }

    private static List<String> names(List<Channel> channels) {
        List<String> names = new ArrayList<>();
        for (Channel channel : channels) {
            names.add(channel.name);
        }
        return names;
    }

    /** The view model's work runs on the IO dispatcher and comes back to the main thread. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
