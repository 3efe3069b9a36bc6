package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import app.start.StartTestRunner;
import iptv.db.IptvDatabaseHelper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** IPTV: importing an M3U playlist from a link stores the playlist and its channels and hands back its id. */
@RunWith(StartTestRunner.class)
public class OnlineIptvPlaylistActivityTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        byte[] m3u = ("#EXTM3U\n"
                + "#EXTINF:-1 group-title=\"News\",Channel One\nhttp://127.0.0.1/one.m3u8\n"
                + "#EXTINF:-1 group-title=\"Music\",Channel Two\nhttp://127.0.0.1/two.m3u8\n").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/list.m3u", exchange -> {
            exchange.sendResponseHeaders(200, m3u.length);
            exchange.getResponseBody().write(m3u);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void importFromLink() throws Exception {
        ActivityController<OnlineIptvPlaylistActivity> controller = Robolectric.buildActivity(OnlineIptvPlaylistActivity.class).setup();
        OnlineIptvPlaylistActivity activity = controller.get();
        activity.urlInput.setText("http://127.0.0.1:" + server.getAddress().getPort() + "/list.m3u");
        activity.nameInput.setText("My list");
        activity.addButton.performClick();

        long deadline = System.currentTimeMillis() + 10_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        long playlistId = org.robolectric.Shadows.shadowOf(activity).getResultIntent()
                .getLongExtra(OnlineIptvPlaylistActivity.EXTRA_PLAYLIST_ID, -1);
        try (Cursor c = IptvDatabaseHelper.getInstance(activity).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM iptv_channel WHERE playlist_id = ?", new String[]{String.valueOf(playlistId)})) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
    }
}
