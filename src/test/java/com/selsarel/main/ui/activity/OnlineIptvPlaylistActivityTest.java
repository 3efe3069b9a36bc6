/*
 * Runs OnlineIptvPlaylistActivity under Robolectric through each way of adding an M3U playlist: a
 * link served by a loopback HttpServer, a file returned from the picker, text typed in the text
 * tab, and a link taken from the clipboard offer on MainActivity. The server is started before
 * each test and stopped after it. Each test taps Add, then polls in real time while idling the
 * main looper until the activity finishes. The stored rows are then read straight from
 * IptvDatabaseHelper's database, using the playlist id returned in the result intent under
 * EXTRA_PLAYLIST_ID.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sun.net.httpserver.HttpServer;

import app.start.Screens;
import app.start.StartTestRunner;
import iptv.db.IptvDatabaseHelper;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** IPTV: importing an M3U playlist from a link, from a file picked in the file tab, or from text pasted in the text tab, stores the playlist and its channels and hands back its id. */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineIptvPlaylistActivityTest {

    /**
     * Serves the two-channel playlist to importFromLink and clipboardLinkIsOfferedAndImported; it
     * is created fresh for every test, so each test gets its own port.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Two EXTINF entries, each followed by its stream URL, so a full import of this body
        // yields two channels, the count importFromLink asserts.
        byte[] m3u = ("#EXTM3U\n"
                + "#EXTINF:-1 group-title=\"News\",Channel One\nhttp://127.0.0.1/one.m3u8\n"
                + "#EXTINF:-1 group-title=\"Music\",Channel Two\nhttp://127.0.0.1/two.m3u8\n").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port, read back through
        // getAddress().getPort(); backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/list.m3u", exchange -> {
            // Passing the body length sends a fixed Content-Length before the bytes are written,
            // and close ends the exchange so the client sees the end of the body.
            exchange.sendResponseHeaders(200, m3u.length);
            exchange.getResponseBody().write(m3u);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Delay 0 stops at once without waiting for open exchanges, freeing the port between
        // tests.
        server.stop(0);
    }

    @Test
    public void importFromLink() throws Exception {
        // setup() drives the activity through create, start and resume, so its views exist before
        // the inputs are filled.
        ActivityController<OnlineIptvPlaylistActivity> controller = Robolectric.buildActivity(OnlineIptvPlaylistActivity.class).setup();
        OnlineIptvPlaylistActivity activity = controller.get();
        // The link is built from the port the server was given; the name typed beside it becomes
        // the playlist name.
        activity.urlInput.setText("http://127.0.0.1:" + server.getAddress().getPort() + "/list.m3u");
        activity.nameInput.setText("My list");
        Screens.tap(activity.addButton);

        // Ten-second real-time budget: each pass sleeps 50 ms so the import can progress, then
        // runs whatever was posted to the main looper. On timeout the loop just ends and the next
        // assertion fails.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        // -1 is the fallback when the extra is missing; no playlist has that id, so the count
        // query would then return 0 and fail.
        long playlistId = org.robolectric.Shadows.shadowOf(activity).getResultIntent()
                .getLongExtra(OnlineIptvPlaylistActivity.EXTRA_PLAYLIST_ID, -1);
        // COUNT(*) always returns exactly one row, so the result of moveToFirst is not checked
        // here.
        try (Cursor c = IptvDatabaseHelper.getInstance(activity).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM iptv_channel WHERE playlist_id = ?", new String[]{String.valueOf(playlistId)})) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
    }

    @Test
    public void importFromPickedFile() throws Exception {
        OnlineIptvPlaylistActivity activity = Robolectric.buildActivity(OnlineIptvPlaylistActivity.class).setup().get();
        // The file is written under the app's cache dir so its file URI can be read by the
        // activity; with no name typed, the test expects the base name tv to become the playlist
        // name.
        File file = new File(activity.getCacheDir(), "tv.m3u");
        Files.write(file.toPath(), ("#EXTM3U\n#EXTINF:-1 group-title=\"Kids\",Cartoons\nhttp://127.0.0.1/c.m3u8\n")
                .getBytes(StandardCharsets.UTF_8));
        Screens.tap(activity.fileTab);
        // Compares the current text colours, so it only checks that the two tabs differ, not which
        // colour either one has.
        assertNotEquals("the chosen tab stands out", activity.linkTab.getCurrentTextColor(), activity.fileTab.getCurrentTextColor());
        Screens.tap(activity.selectFilesButton);
        // This is the picker request Robolectric recorded; its intent is passed back to
        // receiveResult so the result matches the request the activity made.
        ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // A single file comes back as the result's data URI, which gives one row in the list of
        // picked playlists.
        org.robolectric.Shadows.shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(1, activity.playlistAdapter.getItemCount());
        // Runs posted UI work so the saved snapshot shows the updated list.
        ShadowLooper.idleMainLooper();
        // Stores an image of the Add button under this name before it is tapped.
        Screens.save(activity.addButton, "iptv-add-playlist-file");
        Screens.tap(activity.addButton);

        long deadline = System.currentTimeMillis() + 10_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        long playlistId = org.robolectric.Shadows.shadowOf(activity).getResultIntent()
                .getLongExtra(OnlineIptvPlaylistActivity.EXTRA_PLAYLIST_ID, -1);
        // The join yields one row per channel; the file's single entry gives one row holding the
        // playlist name, the source type and the channel name.
        try (Cursor c = IptvDatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery(
                "SELECT p.name, p.source_type, c.name FROM iptv_playlist p JOIN iptv_channel c ON c.playlist_id = p._id WHERE p._id = ?",
                new String[]{String.valueOf(playlistId)})) {
            assertTrue(c.moveToFirst());
            assertEquals("tv", c.getString(0));
            assertEquals("file", c.getString(1));
            assertEquals("Cartoons", c.getString(2));
        }
    }

    /** Two files are picked and the second can no longer be read: the first is still imported, once, and handed back. */
    @Test
    public void importKeepsTheReadableFileWhenALaterOneFails() throws Exception {
        OnlineIptvPlaylistActivity activity = Robolectric.buildActivity(OnlineIptvPlaylistActivity.class).setup().get();
        File good = new File(activity.getCacheDir(), "good.m3u");
        Files.write(good.toPath(), ("#EXTM3U\n#EXTINF:-1 group-title=\"Kids\",Cartoons\nhttp://127.0.0.1/c.m3u8\n")
                .getBytes(StandardCharsets.UTF_8));
        File gone = new File(activity.getCacheDir(), "gone.m3u");
        Files.write(gone.toPath(), ("#EXTM3U\n#EXTINF:-1,Sport\nhttp://127.0.0.1/s.m3u8\n").getBytes(StandardCharsets.UTF_8));
        Screens.tap(activity.fileTab);
        Screens.tap(activity.selectFilesButton);
        ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // newRawUri puts the first URI in the clip and addItem appends the second, so the result
        // carries two picked files.
        ClipData picked = ClipData.newRawUri("files", Uri.fromFile(good));
        picked.addItem(new ClipData.Item(Uri.fromFile(gone)));
        Intent result = new Intent();
        result.setClipData(picked);
        org.robolectric.Shadows.shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // Both files are listed while both still exist; the deletion comes only after this, so the
        // read failure happens at import time.
        assertEquals(2, activity.playlistAdapter.getItemCount());
        // The second file is gone by the time Add is tapped.
        assertTrue(gone.delete());
        ShadowLooper.idleMainLooper();
        Screens.tap(activity.addButton);

        long deadline = System.currentTimeMillis() + 10_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the readable playlist is imported and the screen closes", activity.isFinishing());
        long playlistId = org.robolectric.Shadows.shadowOf(activity).getResultIntent()
                .getLongExtra(OnlineIptvPlaylistActivity.EXTRA_PLAYLIST_ID, -1);
        // A value above zero rules out the -1 fallback for a missing extra.
        assertTrue(playlistId > 0);
        // The lookup goes by the good file's URI rather than by id, so a second insert of the same
        // file would show up as a count of two.
        try (Cursor c = IptvDatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery(
                "SELECT _id FROM iptv_playlist WHERE source_uri = ?", new String[]{Uri.fromFile(good).toString()})) {
            assertEquals("stored once", 1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals(playlistId, c.getLong(0));
        }
    }

    @Test
    public void importFromPastedText() throws Exception {
        OnlineIptvPlaylistActivity activity = Robolectric.buildActivity(OnlineIptvPlaylistActivity.class).setup().get();
        Screens.tap(activity.textTab);
        // After the switch to the text tab, the typed text is the import source.
        activity.textInput.setText("#EXTM3U\n#EXTINF:-1 group-title=\"Sport\",Match Day\nhttp://127.0.0.1/m.m3u8\n");
        activity.nameInput.setText("Pasted");
        Screens.tap(activity.addButton);

        long deadline = System.currentTimeMillis() + 10_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        long playlistId = org.robolectric.Shadows.shadowOf(activity).getResultIntent()
                .getLongExtra(OnlineIptvPlaylistActivity.EXTRA_PLAYLIST_ID, -1);
        // Same join as in the file test; here the name comes from the typed field and source_type
        // reads text.
        try (Cursor c = IptvDatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery(
                "SELECT p.name, p.source_type, c.name FROM iptv_playlist p JOIN iptv_channel c ON c.playlist_id = p._id WHERE p._id = ?",
                new String[]{String.valueOf(playlistId)})) {
            assertTrue(c.moveToFirst());
            assertEquals("Pasted", c.getString(0));
            assertEquals("text", c.getString(1));
            assertEquals("Match Day", c.getString(2));
        }
    }

    @Test
    public void clipboardLinkIsOfferedAndImported() throws Exception {
        String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/list.m3u";
        Context app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", link));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-looper tasks due within the next two seconds of looper time, which the
        // test relies on to show the offer dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Looked up by tag; if the offer was not shown this is null, and requireView below fails.
        DialogFragment offer = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("IptvClipboardDetectedDialogFragment");
        Screens.save(offer.requireView(), "iptv-clipboard-offer");
        assertEquals(link, ((TextView) offer.requireView().findViewById(R.id.tv_link)).getText().toString());
        Screens.tap(offer.requireView().findViewById(R.id.btn_import));
        // The import button starts the playlist screen for a result; that recorded intent is used
        // to build the screen, which carries the link over.
        Intent request = org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        OnlineIptvPlaylistActivity activity = Robolectric.buildActivity(OnlineIptvPlaylistActivity.class, request).setup().get();
        assertEquals(link, activity.urlInput.getText().toString());
        Screens.tap(activity.addButton);
        // Unlike the other tests, nothing here asserts that the activity finished or what it
        // returned; the check is that exactly one playlist row stores the clipboard link as its
        // source.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        try (Cursor c = IptvDatabaseHelper.getInstance(activity).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM iptv_playlist WHERE source_uri = ?", new String[]{link})) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }
}
