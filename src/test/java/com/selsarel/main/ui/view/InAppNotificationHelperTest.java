/*
 * Serves a 16 KiB body from a local HttpServer, opens the download manager screen and submits one
 * download of that URL. It then waits until the in-app "download complete" view appears in that
 * screen. The download runs off the main thread, so the wait sleeps in real time and drains the
 * main looper each round, letting completion callbacks reach the screen. The server is stopped in
 * finally even when the assertion fails.
 */
package com.selsarel.main.ui.view;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.selsarel.main.business.UserPresentMonitorTest;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadEntryData;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Download complete: a download that finishes while one of the app's screens is open shows the in-app banner over it. */
@RunWith(app.start.StartTestRunner.class)
@Config(shadows = UserPresentMonitorTest.ScanningMediaScanner.class)
public class InAppNotificationHelperTest {

    @Test
    public void finishedDownloadShowsBannerOverOpenScreen() throws Exception {
        byte[] body = new byte[16 * 1024];
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Sending the body's exact length as the header gives the client a fixed-length
            // response of 16384 bytes.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        DirectBrowserDownloadManagerActivity screen =
                Robolectric.buildActivity(DirectBrowserDownloadManagerActivity.class).setup().get();
        try {
            DownloadEntryData file = new DownloadEntryData();
            file.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4");
            file.setMimeType("video/mp4");
            DownloadTaskController.getInstance(app).submitDownloadAsync(Collections.singletonList(file));
            // Up to 300 rounds of 100 ms, about 30 s, before the final assertion decides.
            for (int i = 0; i < 300 && screen.findViewById(R.id.tv_download_complete) == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull(screen.findViewById(R.id.tv_download_complete));
        } finally {
            server.stop(0);
        }
    }
}
