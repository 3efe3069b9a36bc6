package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selsarel.common.db.VDDbHelper;
import com.selsarel.main.business.AlbumController;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadEntryData;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Downloads, the browser's download manager: a file served on loopback (held back half way) is listed in the
 * Downloading tab while it downloads; complete, it is listed in the Downloaded tab and no longer in Downloading.
 */
@RunWith(app.start.StartTestRunner.class)
public class DirectBrowserDownloadManagerActivityTest {

    /** The app's singletons keep the previous test's context and database; each test starts and leaves them afresh. */
    @Before
    @After
    public void freshSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{DownloadTaskController.class, VDDbHelper.class, AlbumController.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static String firstRowTitle(RecyclerView list) {
        return ((TextView) firstRow(list).findViewById(R.id.tv_title)).getText().toString();
    }

    private final byte[] body = new byte[512 * 1024];
    private final CountDownLatch release = new CountDownLatch(1);
    private final AtomicInteger requests = new AtomicInteger();

    /**
     * Serves body: the first request sends half, then a kilobyte every 50 ms until released (so a download stays
     * in progress), then the rest; later requests start at the Range asked for.
     */
    private HttpServer startServer() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (from > 0) {
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                int at = from;
                if (requests.incrementAndGet() == 1) {
                    out.write(body, 0, body.length / 2);
                    at = body.length / 2;
                    while (!release.await(50, TimeUnit.MILLISECONDS) && at < body.length - 1024) {
                        out.write(body, at, 1024);
                        out.flush();
                        at += 1024;
                    }
                }
                out.write(body, at, body.length - at);
            } catch (IOException | InterruptedException e) {
                // the client left (a paused download)
            }
            ex.close();
        });
        server.start();
        return server;
    }

    private static View firstRow(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    @Test
    public void downloadIsListedWhileDownloadingThenInDownloaded() throws Exception {
        HttpServer server = startServer();
        try {
            DirectBrowserDownloadManagerActivity activity =
                    Robolectric.buildActivity(DirectBrowserDownloadManagerActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            DownloadEntryData file = new DownloadEntryData();
            file.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4");
            file.setMimeType("video/mp4");
            DownloadTaskController controller = DownloadTaskController.getInstance(RuntimeEnvironment.getApplication());
            controller.submitDownloadAsync(Collections.singletonList(file));

            waitFor("the task is listed in Downloading", () -> activity.listAdapter.getItemCount() == 1);
            assertEquals(0, activity.listAdapter.getItemViewType(0));
            assertEquals("clip.mp4", firstRowTitle(list));

            release.countDown();
            waitFor("the task completes", () -> controller.getTask(1).getState() == DownloadState.DownloadComplete);

            TabLayout tabs = activity.findViewById(R.id.tab_layout);
            tabs.getTabAt(1).select();
            waitFor("the task is listed in Downloaded", () -> activity.listAdapter.getItemCount() == 1
                    && activity.listAdapter.getItemViewType(0) == 1);
            assertEquals("clip.mp4", firstRowTitle(list));

            tabs.getTabAt(0).select();
            waitFor("Downloading is empty again", () -> activity.listAdapter.getItemCount() == 0);
            assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        } finally {
            release.countDown();
            server.stop(0);
        }
    }

    /**
     * Wi-Fi only: on a mobile network the download waits; with Wi-Fi its row's start button downloads it, the
     * DownloadService shows its progress notification, the pause button pauses it, the start button resumes it from
     * where it stopped (a Range request) and it completes with the whole file.
     */
    @Test
    public void wifiOnlyPauseResumeFromRowWithNotification() throws Exception {
        HttpServer server = startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            ConfigHost.setIsOnlyWifi(context, true);
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            DirectBrowserDownloadManagerActivity activity =
                    Robolectric.buildActivity(DirectBrowserDownloadManagerActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            DownloadEntryData file = new DownloadEntryData();
            file.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/movie.mp4");
            file.setMimeType("video/mp4");
            DownloadTaskController controller = DownloadTaskController.getInstance(context);
            controller.submitDownloadAsync(Collections.singletonList(file));
            waitFor("the task waits for Wi-Fi", () -> activity.listAdapter.getItemCount() == 1
                    && controller.getTask(1).getState() == DownloadState.WaitingForNetwork);
            assertEquals(0, requests.get());

            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            waitFor("the row is bound", () -> firstRow(list) != null);
            firstRow(list).findViewById(R.id.img_pause_or_start).performClick();
            waitFor("the task downloads", () -> controller.getTask(1).getState() == DownloadState.Downloading);

            Robolectric.buildService(DownloadService.class).create();
            ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            waitFor("the progress notification shows", () -> notifications.getNotification(1001) != null
                    && "downloading_task_separate_channel_id".equals(notifications.getNotification(1001).getChannelId()));

            waitFor("the row shows the task downloading", () -> firstRow(list) != null && activity.downloadItems.get(0).state == 4);
            firstRow(list).findViewById(R.id.img_pause_or_start).performClick();
            waitFor("the task is paused", () -> controller.getTask(1).getState() == DownloadState.Paused
                    && activity.downloadItems.get(0).state == 7);
            waitFor("the row shows it paused", () -> context.getString(R.string.paused).equals(
                    ((TextView) firstRow(list).findViewById(R.id.tv_download_status)).getText().toString()));

            firstRow(list).findViewById(R.id.img_pause_or_start).performClick();
            waitFor("the resumed task completes", () -> controller.getTask(1).getState() == DownloadState.DownloadComplete);
            assertTrue(requests.get() >= 2);
            assertArrayEquals(body, Files.readAllBytes(new File(controller.getTask(1).getLocalPath()).toPath()));
        } finally {
            release.countDown();
            server.stop(0);
        }
    }

    /**
     * Retry: the server answers with an error (the downloader tries three times), so the task fails and its row shows
     * "download failed"; with the server back, the row's start button downloads it again and it completes.
     */
    @Test
    public void failedDownloadRetriedFromRow() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicBoolean failing = new AtomicBoolean(true);
        server.createContext("/", ex -> {
            requests.incrementAndGet();
            if (failing.get()) {
                ex.sendResponseHeaders(500, -1);
            } else {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            DirectBrowserDownloadManagerActivity activity =
                    Robolectric.buildActivity(DirectBrowserDownloadManagerActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            DownloadEntryData file = new DownloadEntryData();
            file.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/retry.mp4");
            file.setMimeType("video/mp4");
            DownloadTaskController controller = DownloadTaskController.getInstance(context);
            controller.submitDownloadAsync(Collections.singletonList(file));
            waitFor("the task fails", () -> controller.getTask(1) != null && controller.getTask(1).getState() == DownloadState.Error);
            waitFor("the row shows it failed", () -> firstRow(list) != null && context.getString(R.string.download_failed).equals(
                    ((TextView) firstRow(list).findViewById(R.id.tv_download_status)).getText().toString()));

            assertEquals(3, requests.get());

            failing.set(false);
            firstRow(list).findViewById(R.id.img_pause_or_start).performClick();
            waitFor("the retried task completes", () -> controller.getTask(1).getState() == DownloadState.DownloadComplete);
            assertEquals(4, requests.get());
            assertArrayEquals(body, Files.readAllBytes(new File(controller.getTask(1).getLocalPath()).toPath()));
        } finally {
            server.stop(0);
        }
    }
}
