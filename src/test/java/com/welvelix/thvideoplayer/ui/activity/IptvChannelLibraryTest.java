/*
 * Opens the live player on a three-channel playlist and drives its channel library. The tests pick
 * a group tab, search, mark a favourite and rename a channel, each through the same handler
 * classes the screen uses, then check both the view model's state and the database. The second
 * test works through the Compose semantics tree. root finds the Compose view in a window, and
 * invoke runs a long click or click on the node showing some text. Work on the view model ends off
 * the main thread, so every check waits in idleUntil, which idles the main looper until the
 * condition holds or 10 s pass.
 */
package com.welvelix.thvideoplayer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwner;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.text.AnnotatedString;

import app.iptv.player.ChannelAction;
import app.iptv.player.ChannelQuery;
import app.iptv.player.IptvPlayerUiState;
import app.iptv.ui.ChannelRenameAction;
import app.iptv.ui.FavoriteClickHandler;
import app.iptv.ui.IptvStateUpdater;
import app.start.Screens;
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

import kotlin.jvm.functions.Function0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * IPTV: in the player's channel library a group tab lists only its channels, the search narrows the list by name,
 * the heart stores a favourite, and a renamed channel is stored under its new name; a channel's menu (long press)
 * stores it as a favourite, listed under Favorites, and its Share offers the channel's link.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IptvChannelLibraryTest {

    /**
     * Screenshots run in native graphics mode, set on the class, so the library is drawn for
     * Screens.save.
     */
    @Test
    public void groupsSearchFavouriteAndRename() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = IptvDatabaseHelper.getInstance(app).getWritableDatabase();
        IptvPlayerActivity player = openLibrary(app, db);
        Screens.save(player.getWindow().getDecorView(), "iptv-channel-library");

        // The loop keeps the last tag whose group is "Music"; the playlist has exactly one such
        // group.
        ChannelQuery music = null;
        for (ChannelQuery tag : state(player).getTags()) {
            music = "Music".equals(tag.group) ? tag : music;
        }
        new IptvStateUpdater(player).invoke(music);
        // Only "Music Hits" has the Music group, so the two News channels are filtered out.
        assertEquals(List.of("Music Hits"), names(state(player).getChannels()));

        // The filter is reset to all channels first, so the search covers every group.
        new IptvStateUpdater(player).invoke(ChannelQuery.all());
        player.viewModel.setSearchQuery("two");
        // The lower-case query "two" matches "News Two", so the search is expected to ignore case.
        assertEquals(List.of("News Two"), names(state(player).getChannels()));
        Channel two = state(player).getChannels().get(0);

        new FavoriteClickHandler(player).invoke(two);
        // The favourite is stored asynchronously, so the test waits until the listed channel
        // carries the flag before checking the repository.
        idleUntil(() -> state(player).getChannels().get(0).isFavorite);
        assertTrue(player.viewModel.getRepository().getFavorites().getFavoriteChannelIds().contains(two.id));

        IptvPlayerActivity.ChannelDialogRequest request = new IptvPlayerActivity.ChannelDialogRequest(two, ChannelAction.RENAME);
        // The new name is given with spaces around it, and the checks below expect it stored
        // trimmed as "Two Renamed".
        new ChannelRenameAction(player, request, SnapshotStateKt.mutableStateOf(request, SnapshotStateKt.structuralEqualityPolicy()))
                .invoke("  Two Renamed ");
        // Index 1 is News Two, because the rows were inserted with sortOrder 0, 1 and 2 in the
        // order News One, News Two, Music Hits.
        idleUntil(() -> "Two Renamed".equals(state(player).getAllChannels().get(1).name));
        // Reading the row straight from iptv_channel shows the rename reached the database and not
        // only the UI state.
        try (Cursor c = db.rawQuery("SELECT name FROM iptv_channel WHERE _id = ?", new String[]{String.valueOf(two.id)})) {
            c.moveToFirst();
            assertEquals("Two Renamed", c.getString(0));
        }
    }

    @Test
    public void channelMenuFavouritesAndShares() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        IptvPlayerActivity player = openLibrary(app, IptvDatabaseHelper.getInstance(app).getWritableDatabase());
        // With no filter, index 1 of the sortOrder-ordered list is News Two.
        Channel two = state(player).getChannels().get(1);

        // The channel's menu (a long press on its row) sends Favorite to the action dialog.
        invoke(root(player.getWindow().getDecorView()), "News Two", SemanticsActions.INSTANCE.getOnLongClick());
        // The long press opens the action dialog asynchronously, so the test waits for it to be
        // shown before searching its window.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog has its own window and Compose root, so its semantics are searched apart from
        // the player's.
        invoke(root(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Favorite", SemanticsActions.INSTANCE.getOnClick());
        idleUntil(() -> player.viewModel.getRepository().getFavorites().getFavoriteChannelIds().contains(two.id));
        // The Favorites tag is found by its sort order, not by a group name.
        ChannelQuery favorites = null;
        for (ChannelQuery tag : state(player).getTags()) {
            favorites = tag.sortOrder == ChannelQuery.ChannelSortOrder.FAVORITES ? tag : favorites;
        }
        new IptvStateUpdater(player).invoke(favorites);
        // News Two is the only favourite, so the Favorites tab lists just that channel.
        idleUntil(() -> List.of("News Two").equals(names(state(player).getChannels())));

        // Share offers the channel's link.
        invoke(root(player.getWindow().getDecorView()), "News Two", SemanticsActions.INSTANCE.getOnLongClick());
        // A second long press opens a new dialog, and getLatestDialog returns that one.
        idleUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        invoke(root(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Share", SemanticsActions.INSTANCE.getOnClick());
        // peek waits without taking the intent, and getNextStartedActivity then takes it for the
        // checks.
        idleUntil(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose text is the channel's URL.
        assertEquals(two.url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    private static IptvPlayerActivity openLibrary(Context app, SQLiteDatabase db) throws Exception {
        // The database helper is a process-wide singleton, so the other test's playlist is still there.
        db.delete("iptv_playlist", null, null);
        Playlist playlist = new Playlist();
        playlist.name = "My list";
        playlist.sourceType = "url";
        playlist.sourceUri = "http://127.0.0.1:9/library.m3u";
        playlist.channelCount = 3;
        long playlistId = db.insertOrThrow("iptv_playlist", null, PlaylistDao.toContentValues(playlist));
        // Two News channels and one Music channel give one group with a single channel and one
        // with two; each URL carries its row index.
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
        // Returns only once loading is false, so callers can read the channel lists at once.
        idleUntil(() -> !state(player).getLoading());
        return player;
    }

    /** The screen's Compose root, whose semantics tell what it shows and what each node does. */
    private static SemanticsOwner root(View view) {
        // A RootForTest is a Compose host view, and its semantics owner exposes the nodes drawn in
        // it. The search is depth-first and returns the first host found, or null.
        if (view instanceof RootForTest) {
            return ((RootForTest) view).getSemanticsOwner();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SemanticsOwner found = root(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the action of the node that shows the text, as a tap or long press on it would. */
    private static void invoke(SemanticsOwner owner, String text, SemanticsPropertyKey<AccessibilityAction<Function0<Boolean>>> action) {
        // The nodes are kept in a list used as a queue, so the search runs breadth-first and the
        // node nearest the root wins.
        List<SemanticsNode> nodes = new ArrayList<>(List.of(owner.getRootSemanticsNode()));
        while (!nodes.isEmpty()) {
            SemanticsNode node = nodes.remove(0);
            // Nodes without a Text property give null here. Text is matched as a substring of the
            // list's string form, so "News Two" also matches longer texts containing it.
            List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
            // A node with the text but without the action is skipped, and its children are still
            // searched, so a label inside a clickable row leads on to a node that can be clicked.
            if (texts != null && texts.toString().contains(text) && node.getConfig().contains(action)) {
                node.getConfig().get(action).getAction().invoke();
                return;
            }
            nodes.addAll(node.getChildren());
        }
        // No node both showed the text and carried the action.
        throw new AssertionError(text + " is not shown");
    }

    /**
     * Reading the value on each call returns the newest state, so the polled conditions see
     * updates made after they were built.
     */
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
        // Each pass sleeps so the IO work can run, then idles the main looper to deliver its
        // result. After 10 s the final assertTrue fails the test if the condition never held.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
