/*
 * Runs a real download from a local HttpServer, then simulates unlocking the phone while the app's
 * process is cached, and checks the notification that follows and where tapping it leads. The
 * download phase waits until ConfigHost counts one finished but unchecked download, the state the
 * unlock is expected to report. The ScanningMediaScanner shadow is registered for the whole class
 * through @Config. The last phase builds MainActivity with the notification's start_from value and
 * checks that the selected tab moves from Music to Video once the main looper runs.
 */
package com.selsarel.main.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadEntryData;
import com.selsarel.main.ui.activity.LandingActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import app.media.helper.AnalyticsTracker;

import java.net.InetSocketAddress;
import java.util.Collections;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/** Unread downloads: unlocking the phone with the app in the background posts the finished-downloads notification. */
@RunWith(app.start.StartTestRunner.class)
@Config(shadows = UserPresentMonitorTest.ScanningMediaScanner.class)
public class UserPresentMonitorTest {

    /** The device's media scanner, which reports each scanned file back (Robolectric's only records the paths). */
    @Implements(MediaScannerConnection.class)
    public static class ScanningMediaScanner {
        /**
         * Calls the listener synchronously on the caller's thread with a null Uri for each path,
         * and ignores mimeTypes.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener listener) {
            for (String path : paths) {
                listener.onScanCompleted(path, null);
            }
        }
    }

    @Test
    public void unlockAfterFinishedDownloadPostsDownloadResult() throws Exception {
        // 16 KiB of zero bytes. Only the download's completion is checked, not its content.
        byte[] body = new byte[16 * 1024];
        // Port 0 lets the system choose a free port, which is read back from getAddress() when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same 200 reply with a fixed length, and closing the exchange ends
        // the response.
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            DownloadEntryData file = new DownloadEntryData();
            file.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4");
            file.setMimeType("video/mp4");
            DownloadTaskController.getInstance(app).submitDownloadAsync(Collections.singletonList(file));
            // Polls up to 300 times at 100 ms, about 30 s, and idles the main looper on each pass
            // so the download's main-thread callbacks run.
            for (int i = 0; i < 300 && ConfigHost.getDownloadCompleteNotCheckedCount(app) < 1; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, ConfigHost.getDownloadCompleteNotCheckedCount(app));
        } finally {
            // finally stops the server even if the wait or the assertion fails. stop(0) does not
            // wait for open exchanges.
            server.stop(0);
        }
        // Clears notifications posted during the download, so a notification found under id 1003
        // below can only come from the unlock.
        manager.cancelAll();

        // The app is in the background when the phone is unlocked.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        // Importance IMPORTANCE_CACHED for the test's own pid makes ActivityManager report this
        // process as not in the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Runs the receiver and any main-thread work that falls due within 400 ms.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Then polls up to 100 times at 50 ms, about 5 s, for the notification to be posted from
        // another thread.
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(1003) == null; i++) {
            Thread.sleep(50);
        }

        Notification notification = shadowOf(manager).getNotification(1003);
        assertNotNull(notification);
        // A count of 1 picks the singular plural form, filled with the argument 1L.
        assertEquals(app.getResources().getQuantityString(R.plurals.notification_title_task_download_complete, 1, 1L),
                String.valueOf(shadowOf(notification).getContentTitle()));
        // The notification's own view shows the message.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(String.valueOf(shadowOf(notification).getContentTitle()),
                ((TextView) shown.findViewById(R.id.keep_message_view)).getText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LandingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("from_download_complete_notification", open.getStringExtra("start_from"));

        // The tap opens the main screen (as LandingActivity hands it on) on the Video tab, which lists the downloaded
        // videos, even when another tab was left last.
        AnalyticsTracker.PREFS.putString(app, "last_selected_tab_tag", "Music");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("from", open.getStringExtra("start_from"))).setup().get();
        // Right after setup the restored tab is still Music, so the switch to Video happens in
        // work posted to the main looper.
        assertEquals("Music", main.getTabActivityDelegate().getCurrentTabTag());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Video", main.getTabActivityDelegate().getCurrentTabTag());
    }
}
