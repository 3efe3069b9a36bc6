/*
 * Runs the browser download manager end to end against a loopback HttpServer: media is submitted
 * through DetectActivity's select sheet, the real downloader fetches it, and the test checks
 * DirectBrowserDownloadManagerActivity's RecyclerView and tabs along with the tasks stored by
 * DownloadTaskController. startServer serves a 512 KiB body and holds its first request part way
 * until the release latch opens, so a download can be seen in progress, paused and resumed by
 * Range. The tests poll with waitFor, which sleeps and idles the main looper, and read rows
 * through firstRow, which lays the list out first.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.welvelix.common.util.DataRepository;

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
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Downloads, the browser's download manager: a video (held back half way) and an image that the detect screen's sheet
 * downloads from loopback are listed in the Downloading tab while they download; complete, they are listed in the
 * Downloaded tab with their thumbnails, the video saved with its type's extension; a row's more sheet deletes one.
 */
@RunWith(app.start.StartTestRunner.class)
public class DirectBrowserDownloadManagerActivityTest {

    /** The app's singletons keep the previous test's context and database; each test starts and leaves them afresh. */
    @Before
    @After
    public void freshSingletons() throws Exception {
        // Static fields whose type is their own class are nulled, so getInstance builds new
        // objects on the current application; the tests then expect their first tasks to get ids 1
        // and 2.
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
        // Up to 300 polls 50 ms apart, about 15 seconds plus the looper work, before the final
        // check fails with the given message.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static String firstRowTitle(RecyclerView list) {
        return ((TextView) firstRow(list).findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * 512 × 1024 = 524,288 bytes, filled with a pattern so that a file comparison catches missing
     * or shifted bytes.
     */
    private final byte[] body = new byte[512 * 1024];
    /**
     * Opened once by the test to end the first request's slow trickle; counted down again in
     * finally blocks so a handler is never left waiting.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * In startServer only requests to the video path are counted; in failedDownloadRetriedFromRow
     * every request is.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private byte[] png;

    /**
     * Serves a PNG at /photo.png and body elsewhere (as video/mp4): the first request sends half, then a kilobyte every 50 ms until released (so a download stays
     * in progress), then the rest; later requests start at the Range asked for.
     */
    private HttpServer startServer() throws Exception {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // A blank 32 × 32 bitmap compressed to PNG gives a real image for the image download and
        // its thumbnail.
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
        png = image.toByteArray();
        // The (byte) cast keeps the low 8 bits: i = 9 gives 279, stored as 23.
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets other requests, such as the image or a resumed Range request, be
        // served while the first request's handler is held.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/photo.png", ex -> {
            ex.getResponseHeaders().add("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.createContext("/", ex -> {
            ex.getResponseHeaders().add("Content-Type", "video/mp4");
            String range = ex.getRequestHeaders().getFirst("Range");
            // Only the bytes=N- form is read: "bytes=262144-" gives from = 262144, and no header
            // gives 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (from > 0) {
                // For from = 262144 this is "bytes 262144-524287/524288".
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            // The length sent is what remains after from, e.g. 262,144 bytes for a request
            // starting half way.
            ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                int at = from;
                // Only the first request is held: it sends 262,144 bytes, then 1 KiB every 50 ms
                // until release opens or at reaches 523,264, at most 255 chunks over about 13
                // seconds.
                if (requests.incrementAndGet() == 1) {
                    out.write(body, 0, body.length / 2);
                    at = body.length / 2;
                    while (!release.await(50, TimeUnit.MILLISECONDS) && at < body.length - 1024) {
                        out.write(body, at, 1024);
                        out.flush();
                        at += 1024;
                    }
                }
                // Writes whatever is left from at; for a resumed request, that is everything after
                // from.
                out.write(body, at, body.length - at);
            } catch (IOException | InterruptedException e) {
                // the client left (a paused download)
            }
            // Reached also after a dropped client, so the exchange is closed either way.
            ex.close();
        });
        server.start();
        return server;
    }

    /**
     * The user's path: the browser hands the page's media to the detect screen, whose select sheet's Download submits
     * them to the download manager.
     */
    private static void downloadFromDetectScreen(String pageUrl, String title, String... urls) {
        // Each URL becomes one media entry that takes the page's title as its name.
        MediaDownloadData data = new MediaDownloadData();
        data.pageUrl = pageUrl;
        data.title = title;
        data.mediaList = new ArrayList<>();
        for (String url : urls) {
            MediaDownloadData.MediaData media = new MediaDownloadData.MediaData();
            media.url = url;
            media.name = title;
            // The browser types only images (MediaDownloadData.fromInfo gives a video no type).
            media.type = url.endsWith(".png") ? MediaDownloadData.MEDIA_TYPE_IMAGE : 0;
            data.mediaList.add(media);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Produced before DetectActivity is built, so the screen finds this media list under
        // DetectActivity_result when it starts.
        DataRepository.getInstance().produceData("DetectActivity_result", data);
        Intent detect = new Intent(RuntimeEnvironment.getApplication(), DetectActivity.class).putExtra("url", pageUrl);
        DetectActivity detectActivity = Robolectric.buildActivity(DetectActivity.class, detect).setup().get();
        // Idling lets the select sheet appear before its Download button is looked up by tag.
        ShadowLooper.idleMainLooper();
        app.start.Screens.tap(detectActivity.getSupportFragmentManager().findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment")
                .requireView().findViewById(R.id.btn_download));
    }

    private static View firstRow(RecyclerView list) {
        // Laid out where the window holds it, so its rows are where a finger finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        // Laid out again at its current bounds; child 0 is null when the list holds no rows, which
        // the waits below test for.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getChildAt(0);
    }

    @Test
    public void downloadIsListedWhileDownloadingThenInDownloaded() throws Exception {
        // This server holds the first video request, so the video stays in progress until release
        // opens.
        HttpServer server = startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            DirectBrowserDownloadManagerActivity activity =
                    Robolectric.buildActivity(DirectBrowserDownloadManagerActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Both URLs share the title My clip, so the saved names differ only by extension.
            downloadFromDetectScreen(base + "/page.html", "My clip", base + "/clip", base + "/photo.png");
            DownloadTaskController controller = DownloadTaskController.getInstance(context);

            // The video must be both in downloadItems and counted by the adapter before any row
            // view is read.
            waitFor("the video is listed in Downloading", () -> activity.downloadItems.stream()
                    .anyMatch(item -> item.url.equals(base + "/clip")) && activity.listAdapter.getItemCount() >= 1);
            // View type 0 is the Downloading tab's row; after the switch to Downloaded the test
            // expects 1.
            assertEquals(0, activity.listAdapter.getItemViewType(0));
            // The video's row (held half way) shows the name it is saved under and how far it got.
            // (The downloader reports progress once a second of the clock has passed.)
            waitFor("the video's row shows its name and progress", () -> {
                // Moving the clock on a second at each poll lets the downloader report progress.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                // A row reads as "My clip" followed by a percentage such as 37%; anything other
                // than 0% and 100% shows the held download is part way.
                return rowTexts(list, R.id.tv_title, R.id.tv_percentage).stream()
                        .anyMatch(row -> row.startsWith("My clip ") && !row.endsWith(" 0%") && !row.endsWith(" 100%"));
            });
            // A video's row offers to play it online while it downloads.
            firstRow(list);
            assertTrue(java.util.stream.IntStream.range(0, list.getChildCount()).anyMatch(i ->
                    list.getChildAt(i).findViewById(R.id.tv_play_online).getVisibility() == View.VISIBLE));

            // Opening the latch lets the first request write its remaining bytes.
            release.countDown();
            // Task ids 1 and 2 are the video and the image, in either order.
            waitFor("both complete", () -> controller.getTask(1) != null && controller.getTask(2) != null
                    && controller.getTask(1).getState() == DownloadState.DownloadComplete
                    && controller.getTask(2).getState() == DownloadState.DownloadComplete);
            // The video is picked by URL because the test doesn't fix which task got id 1.
            DownloadTaskData video = controller.getTask(1).getUrl().endsWith("/clip") ? controller.getTask(1) : controller.getTask(2);
            DownloadTaskData image = video == controller.getTask(1) ? controller.getTask(2) : controller.getTask(1);
            // The saved files keep their types' extensions.
            assertTrue(video.getLocalPath(), video.getLocalPath().endsWith("/My clip.mp4"));
            // The whole file must match the body byte for byte, across the held and the released
            // parts.
            assertArrayEquals(body, Files.readAllBytes(new File(video.getLocalPath()).toPath()));
            assertTrue(image.getLocalPath(), image.getLocalPath().endsWith("/My clip.png"));
            // Registers a frame for the saved path so that Robolectric's MediaMetadataRetriever
            // can give the video a thumbnail.
            ShadowMediaMetadataRetriever.addFrame(video.getLocalPath(), -1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));

            TabLayout tabs = activity.findViewById(R.id.tab_layout);
            // Tab 1 lists the completed downloads.
            tabs.getTabAt(1).select();
            // The row count, the completed view type and two finished Glide loads are awaited
            // together.
            waitFor("both are listed in Downloaded with their thumbnails", () -> activity.listAdapter.getItemCount() == 2
                    && activity.listAdapter.getItemViewType(0) == 1 && thumbnailsLoaded(list) == 2);
            // Their rows show their names and the day they completed.
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            List<String> rows = rowTexts(list, R.id.tv_title, R.id.tv_download_date);
            assertTrue(rows.toString(), rows.containsAll(Arrays.asList(
                    video.getName() + " " + day.format(new Date(video.getEndTime())),
                    image.getName() + " " + day.format(new Date(image.getEndTime())))));
            // An end time of 0 would format in 1970, so this checks that an end time was recorded.
            assertFalse(day.format(new Date(video.getEndTime())).startsWith("1970"));

            // A row's more sheet deletes its download, once confirmed.
            app.start.Screens.tap(firstRow(list).findViewById(R.id.img_more));
            ShadowLooper.idleMainLooper();
            // Read after the sheet opens; item 0 belongs to the row whose sheet was tapped.
            long deleted = activity.downloadItems.get(0).id;
            // Kept before deleting, since the task and its path are gone afterwards.
            String deletedPath = controller.getTask(deleted).getLocalPath();
            app.start.Screens.tap(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DirectDownloadMoreOptionsBottomSheetFragment"))
                    .requireView().findViewById(R.id.ll_delete));
            ShadowLooper.idleMainLooper();
            // Delete asks for confirmation, and its positive button carries it out.
            app.start.Screens.tap(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DeleteDownloadingTaskDialogFragment"))
                    .requireView().findViewById(R.id.btn_positive));
            // The task must be gone from both the list and the controller; the check below shows
            // its file was removed too.
            waitFor("the deleted one is gone", () -> activity.listAdapter.getItemCount() == 1 && controller.getTask(deleted) == null);
            assertFalse(new File(deletedPath).exists());

            tabs.getTabAt(0).select();
            // With the only download finished, Downloading is empty and shows its empty view.
            waitFor("Downloading is empty again", () -> activity.listAdapter.getItemCount() == 0);
            assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        } finally {
            // Counted down again so a failure before the release doesn't leave the handler
            // trickling.
            release.countDown();
            server.stop(0);
        }
    }

    /** Each row's texts of the given views, joined by spaces. */
    private static List<String> rowTexts(RecyclerView list, int... ids) {
        // Each row's texts are joined with spaces: texts Movie and 40% give "Movie 40%".
        firstRow(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) row.append(row.length() > 0 ? " " : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            rows.add(row.toString());
        }
        return rows;
    }

    /** How many rows' thumbnails Glide has finished loading. */
    private static int thumbnailsLoaded(RecyclerView list) {
        firstRow(list);
        int loaded = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // A target on the row's image view reads back the Request that Glide stored on that
            // view; null means no load was started.
            Request request = new DrawableImageViewTarget((ImageView) list.getChildAt(i).findViewById(R.id.img_thumbnail)).getRequest();
            // isComplete is true only once the image has been delivered.
            if (request != null && request.isComplete()) loaded++;
        }
        return loaded;
    }

    /**
     * Wi-Fi only: on a mobile network the download waits; with Wi-Fi its row's start button downloads it (its row
     * showing the percentage), the DownloadService shows its progress notification, the pause button pauses it, the start button resumes it from
     * where it stopped (a Range request) and it completes with the whole file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wifiOnlyPauseResumeFromRowWithNotification() throws Exception {
        HttpServer server = startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Wi-Fi only is switched on and the active network set to mobile before the download
            // is submitted.
            ConfigHost.setIsOnlyWifi(context, true);
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            DirectBrowserDownloadManagerActivity activity =
                    Robolectric.buildActivity(DirectBrowserDownloadManagerActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            downloadFromDetectScreen(base + "/page.html", "Movie", base + "/movie.mp4");
            DownloadTaskController controller = DownloadTaskController.getInstance(context);
            // The task must be waiting for the network, not downloading.
            waitFor("the task waits for Wi-Fi", () -> activity.listAdapter.getItemCount() == 1
                    && controller.getTask(1).getState() == DownloadState.WaitingForNetwork);
            // No request reached the server while only mobile data was up.
            assertEquals(0, requests.get());

            // After the switch to Wi-Fi, the test starts the task from its row's button.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            waitFor("the row is bound", () -> firstRow(list) != null);
            app.start.Screens.tap(firstRow(list).findViewById(R.id.img_pause_or_start));
            waitFor("the task downloads", () -> controller.getTask(1).getState() == DownloadState.Downloading);

            // Creating DownloadService is what should post the progress notification checked
            // below, under id 1001 on the separate downloading channel.
            Robolectric.buildService(DownloadService.class).create();
            ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            waitFor("the progress notification shows", () -> notifications.getNotification(1001) != null
                    && "downloading_task_separate_channel_id".equals(notifications.getNotification(1001).getChannelId()));

            // downloadItems holds the state the row displays; it is awaited separately from the
            // controller's task state.
            waitFor("the row shows the task downloading", () -> firstRow(list) != null && activity.downloadItems.get(0).state == 4);
            // Its percentage shows beside the status and size (the test draws its text as a device does).
            View percentage = firstRow(list).findViewById(R.id.tv_percentage);
            // isShown and a nonzero width rely on the native graphics mode set on this test to
            // measure text.
            assertTrue("the percentage shows", percentage.isShown() && percentage.getWidth() > 0);
            app.start.Screens.save(list, "download-manager-downloading");
            // The first request is still trickling, since release wasn't opened, so the pause
            // catches it part way; the server's catch absorbs the client's disconnect.
            app.start.Screens.tap(firstRow(list).findViewById(R.id.img_pause_or_start));
            waitFor("the task is paused", () -> controller.getTask(1).getState() == DownloadState.Paused
                    && activity.downloadItems.get(0).state == 7);
            waitFor("the row shows it paused", () -> context.getString(R.string.paused).equals(
                    ((TextView) firstRow(list).findViewById(R.id.tv_download_status)).getText().toString()));

            // Resuming sends a second request with a Range from the bytes already saved; only the
            // first request is held, so this one runs to the end.
            app.start.Screens.tap(firstRow(list).findViewById(R.id.img_pause_or_start));
            waitFor("the resumed task completes", () -> controller.getTask(1).getState() == DownloadState.DownloadComplete);
            // At least the first request and the resumed one reached the server.
            assertTrue(requests.get() >= 2);
            // Byte equality shows the Range answer joined the saved part with no gap.
            assertArrayEquals(body, Files.readAllBytes(new File(controller.getTask(1).getLocalPath()).toPath()));
        } finally {
            release.countDown();
            server.stop(0);
        }
    }

    /**
     * Retry: the server answers 404 (the downloader tries three times), so the task fails and its row shows
     * "download failed"; with the server back, the row's start button downloads it again and it completes.
     */
    @Test
    public void failedDownloadRetriedFromRow() throws Exception {
        // A different pattern from startServer's; this test answers from its own server.
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server answers 404 until the test sets this to false.
        AtomicBoolean failing = new AtomicBoolean(true);
        server.createContext("/", ex -> {
            requests.incrementAndGet();
            if (failing.get()) {
                // A length of -1 sends the 404 with no body.
                ex.sendResponseHeaders(404, -1);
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
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            downloadFromDetectScreen(base + "/page.html", "Retry", base + "/retry.mp4");
            DownloadTaskController controller = DownloadTaskController.getInstance(context);
            // Error is the state once the downloader's tries have run out.
            waitFor("the task fails", () -> controller.getTask(1) != null && controller.getTask(1).getState() == DownloadState.Error);
            waitFor("the row shows it failed", () -> firstRow(list) != null && context.getString(R.string.download_failed).equals(
                    ((TextView) firstRow(list).findViewById(R.id.tv_download_status)).getText().toString()));

            // Three requests, one per try, all answered 404.
            assertEquals(3, requests.get());

            // From here on, the server answers 200 with the full body.
            failing.set(false);
            app.start.Screens.tap(firstRow(list).findViewById(R.id.img_pause_or_start));
            waitFor("the retried task completes", () -> controller.getTask(1).getState() == DownloadState.DownloadComplete);
            // Exactly one more request: the retry fetched the whole file in one go.
            assertEquals(4, requests.get());
            assertArrayEquals(body, Files.readAllBytes(new File(controller.getTask(1).getLocalPath()).toPath()));
        } finally {
            // This server has no latch, so stopping it is all the cleanup needed.
            server.stop(0);
        }
    }
}
