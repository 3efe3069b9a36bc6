/*
 * Exercises the browser tab's media detection against a loopback HTTP server. Page callbacks and
 * JavaScript bridge calls are made by hand instead of by a running page. The first test follows
 * one page from the bridges through the detect screen, select sheet and album dialog to three
 * completed downloads, and checks the joined M3U8 file byte by byte. The other tests check that
 * the album dialog keeps its list across recreation, that a YouTube page's warning opens another
 * site, and that a page with no video offers reload and report. Helpers find views, tap on text,
 * lay views out at a fixed 1080 by 1920 frame and poll the main looper.
 */
package app.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Layout;
import android.widget.Button;
import android.widget.TextView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.selsarel.main.business.accelerate.AccelerateRemindActivity;
import com.selsarel.main.ui.activity.DetectActivity;
import com.selsarel.main.ui.activity.PreviewImageActivity;
import com.selsarel.main.ui.fragment.dialogfragment.ImageAndVideoDownloadSelectDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.YoutubeWarningDialogFragment;
import com.selsarel.main.ui.view.MovableFloatingActionButtonLayout;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import java.time.Duration;

import app.start.StartTestRunner;
import app.ui2.BrowserFragment;
import app.ui2.WebBrowserTabsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Browser: the page's script reports its media through the JS bridges the browser tab registers; the tab shows the
 * detecting dialog, then opens the detect screen on the reported video and image (the image row opens the preview),
 * whose select sheet hands both to the download manager; an M3U8 the page plays is offered by the tab's detect button
 * and downloaded joined into one file (all fetched from a loopback server); on a page with no video the detect button's
 * tips reload the page or report it.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserMediaDetectTest {

    @Test
    public void mediaReportedByPageScriptIsPickedAndDownloaded() throws Exception {
        // Any path not matched below is answered with these 4096 zero bytes, which serve as the
        // mp4 clip.
        byte[] clip = new byte[4096];
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 6 pixel black PNG, served for the image URL.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        // Two segments lasting 2.0 and 698.0 seconds give 700 seconds in all. A 204800-byte first
        // segment over 2 seconds is 102400 bytes per second, and 102400 times 700 gives 71,680,000
        // bytes.
        String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\ns0.ts\n#EXTINF:698.0,\ns1.ts\n#EXT-X-ENDLIST\n";
        // Segments big enough for the page's video filter (300 KB and up, as estimated from the first segment).
        byte[] s0 = new byte[200 * 1024], s1 = new byte[200 * 1024];
        // The two segments are filled with different bytes, so the joined file's first and last
        // bytes show that both segments are present and in order.
        Arrays.fill(s0, (byte) 1);
        Arrays.fill(s1, (byte) 2);
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Routing is by path suffix, checked in order: png, m3u8, s0.ts, s1.ts, and anything
            // else gets the clip.
            byte[] answer = path.endsWith(".png") ? png.toByteArray() : path.endsWith(".m3u8") ? playlist.getBytes()
                    : path.endsWith("s0.ts") ? s0 : path.endsWith("s1.ts") ? s1 : clip;
            // The exact length is sent, so the client gets a fixed-length body rather than a
            // chunked one.
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        // The finally block stops the server even when an assertion fails.
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            String pageUrl = base + "/page.html";
            // Another browser opens links (were this app the default, acceleration would be on and nothing offered).
            ResolveInfo chrome = new ResolveInfo();
            chrome.activityInfo = new ActivityInfo();
            chrome.activityInfo.packageName = "com.android.chrome";
            chrome.activityInfo.name = "com.google.android.apps.chrome.Main";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://google.com")), chrome);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TabActivityDelegate tabs = main.getTabActivityDelegate();
            tabs.selectTab(3);
            idle();
            WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) tabs.getFragmentByTag("DownloadFromWebBrowser");
            BrowserFragment page = (BrowserFragment) tabsFragment.getChildFragmentManager()
                    .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
            page.loadUrl(pageUrl);
            // Only the start callback is made for this page, unlike openPage, which reports both
            // start and finish.
            shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, pageUrl, null);
            idle();

            // The bridge object is fetched by the name under which it was registered on the web
            // view, and its methods are called directly as the page's script would call them.
            MediaDetector.MediaJsBridge bridge = (MediaDetector.MediaJsBridge) shadowOf(page.webView).getJavascriptInterface("ThMediaJs");
            bridge.showLoadingV1();
            idle();
            assertNotNull("detecting dialog", main.getSupportFragmentManager().findFragmentByTag("DetectingDialogFragment"));

            // The page's script reports a video and an image at once.
            JSONArray media = new JSONArray().put(new JSONObject().put("url", base + "/clip.mp4").put("type", MediaDownloadData.MEDIA_TYPE_VIDEO))
                    .put(new JSONObject().put("url", base + "/pic.png").put("type", MediaDownloadData.MEDIA_TYPE_IMAGE));
            // The report's keys are web_url, title and media_list, each list item carrying a url
            // and a type.
            bridge.onMediaDetected(new JSONObject().put("web_url", pageUrl).put("title", "Clip").put("media_list", media).toString());
            idle();
            // getNextStartedActivity removes the intent it returns, so the loop below drains the
            // rest and fails if a second detect screen was started.
            Intent detect = shadowOf(main).getNextStartedActivity();
            assertEquals(DetectActivity.class.getName(), detect.getComponent().getClassName());
            assertEquals(pageUrl, detect.getStringExtra("url"));
            for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
                assertNotEquals("one detect screen for the page's list", DetectActivity.class.getName(), next.getComponent().getClassName());
            }

            // The detect screen lists both; the image row opens the image preview; Download hands both on.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            DetectActivity detectActivity = Robolectric.buildActivity(DetectActivity.class, detect).setup().get();
            // Running the queued tasks lets the sheet fragment be added before it is looked up by
            // tag.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment sheet = detectActivity.getSupportFragmentManager().findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment");
            RecyclerView rows = list(sheet.requireView());
            assertEquals(2, rows.getAdapter().getItemCount());
            // Saves a picture of the list under the given name.
            app.start.Screens.save(rows, "detect_select_sheet");
            // Download draws the background its state gets: one with both picked, another with none (select-all off).
            View download = sheet.requireView().findViewById(R.id.btn_download);
            // The button's drawn colour is compared, not its enabled state, so the check covers
            // what is shown.
            int picked = app.ui2.NewsTabFragmentTest.drawnColour(download);
            app.start.Screens.tap(sheet.requireView().findViewById(R.id.cb_select_all_images));
            app.start.Screens.save(sheet.requireView(), "detect_select_sheet_none_picked");
            assertNotEquals("Download with none picked looks unlike with both", picked, app.ui2.NewsTabFragmentTest.drawnColour(download));
            // A second tap restores the selection, and the colour must match the first reading.
            app.start.Screens.tap(sheet.requireView().findViewById(R.id.cb_select_all_images));
            assertEquals(picked, app.ui2.NewsTabFragmentTest.drawnColour(download));
            // Started intents are drained so that the next one taken is the one the image row
            // starts.
            while (shadowOf(detectActivity).getNextStartedActivity() != null) {
                // screens opened on their own
            }
            // Row 1 is the image, since the script listed the video first.
            app.start.Screens.tap(rows.getChildAt(1).findViewById(R.id.img_media_cover));
            Intent preview = shadowOf(detectActivity).getNextStartedActivity();
            assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
            // The image, second in the mixed list, is the first of the preview's images.
            PreviewImageActivity previewActivity = Robolectric.buildActivity(PreviewImageActivity.class, preview).setup().get();
            assertEquals("1/1", previewActivity.pageText.getText().toString());
            // The album row opens the add-into-album dialog: with no album yet it makes the one named; opened again it
            // lists that album (PNG), whose row picks it, and the downloads go into it.
            app.start.Screens.tap(sheet.requireView().findViewById(R.id.rl_add_into_album));
            // The dialog is found by tag in the sheet's child fragments; album returns null until
            // it is added.
            waitFor(() -> album(sheet) != null);
            ((android.widget.EditText) album(sheet).findViewById(R.id.et_album_name)).setText("Trips");
            app.start.Screens.save(album(sheet), "add_into_album_create");
            app.start.Screens.tap(album(sheet).findViewById(R.id.tv_create));
            android.widget.TextView albumName = sheet.requireView().findViewById(R.id.tv_album_name);
            // Both the sheet's label and the dialog's closing are awaited, so the reopened dialog
            // starts fresh.
            waitFor(() -> "Trips".contentEquals(albumName.getText()) && album(sheet) == null);
            app.start.Screens.tap(sheet.requireView().findViewById(R.id.rl_add_into_album));
            // Exactly one row is expected, the album just created.
            waitFor(() -> album(sheet) != null && ((RecyclerView) album(sheet).findViewById(R.id.rv_album)).getChildCount() == 1);
            View albumRow = ((RecyclerView) album(sheet).findViewById(R.id.rv_album)).getChildAt(0);
            app.start.Screens.save(albumRow, "add_into_album");
            app.start.Screens.tap(albumRow);
            waitFor(() -> album(sheet) == null);
            app.start.Screens.tap(sheet.requireView().findViewById(R.id.btn_download));

            DownloadTaskController controller = DownloadTaskController.getInstance(detectActivity);
            // Task ids follow the order of the sheet's rows: 1 is the clip and 2 is the image, as
            // the asserts below confirm.
            waitForDownloads(controller, 1);
            waitForDownloads(controller, 2);
            long trips = com.selsarel.main.business.AlbumController.getInstance(main).getAlbumByName("Trips", false).getId();
            // The album id is polled rather than asserted at once, so it may be set after the
            // download completes.
            waitFor(() -> controller.getTask(1).getAlbumId() == trips && controller.getTask(2).getAlbumId() == trips);
            assertEquals(base + "/clip.mp4", controller.getTask(1).getUrl());
            assertEquals(pageUrl, controller.getTask(1).getWebUrl());
            assertEquals(DownloadState.DownloadComplete, controller.getTask(1).getState());
            assertEquals(base + "/pic.png", controller.getTask(2).getUrl());
            assertEquals(DownloadState.DownloadComplete, controller.getTask(2).getState());

            // The M3U8 the page plays is reported through the video bridge; the detect button offers the page's videos.
            MediaDetector.VideoDownloadJsBridge videos = (MediaDetector.VideoDownloadJsBridge) shadowOf(page.webView).getJavascriptInterface("ThVideoDownloadJs");
            // The video bridge takes web_url, title and a video_url_list of items keyed by
            // m3u8_url.
            videos.onVideoListFetched(new JSONObject().put("web_url", pageUrl).put("title", "Live")
                    .put("video_url_list", new JSONArray().put(new JSONObject().put("m3u8_url", base + "/live/index.m3u8"))).toString());
            MovableFloatingActionButtonLayout fab = (MovableFloatingActionButtonLayout) page.floatingButtonLayout;
            // The count label appears once the page's list is known, so the detect area is ready
            // to tap.
            waitFor(() -> fab.isDetectedVideosCountTvShowing());
            // Laying out the decor view gives the detect area real screen coordinates.
            layout(main.getWindow().getDecorView());
            int[] at = new int[2];
            fab.llDetectedVideos.getLocationOnScreen(at);
            // Down and up land at the same point, five pixels inside the detect area, and are sent
            // straight to the layout's touch handler.
            fab.onTouch(fab, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
            fab.onTouch(fab, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
            idle();
            // This sheet lives in the page's child fragments under a different tag from the detect
            // screen's sheet.
            ImageAndVideoDownloadSelectDialogFragment videoSheet = (ImageAndVideoDownloadSelectDialogFragment)
                    page.getChildFragmentManager().findFragmentByTag("ImageAndVideoSelectDialog");
            RecyclerView videoRows = list(videoSheet.requireView());
            waitFor(() -> videoRows.getAdapter() != null && videoRows.getAdapter().getItemCount() > 0);
            // The row's own Download button; the battery is unrestricted and the disclaimer accepted.
            shadowOf((PowerManager) main.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(main.getPackageName(), true);
            idle();
            app.start.Screens.save(videoRows, "detect_video_sheet");
            // findButton returns the first button in depth-first order whose text is the Download
            // string.
            app.start.Screens.tap(findButton(videoRows, main.getString(R.string.download)));
            idle();
            ((ImageAndVideoDownloadSelectDialogFragment.DownloadDisclaimerDialogFragment) videoSheet.getChildFragmentManager()
                    .findFragmentByTag("DownloadDisclaimerDialogFragment")).onPositiveClick();
            waitForDownloads(controller, 3);
            // The stream is estimated at 71.7 MB (the first segment's rate over the playlist's length): another browser
            // being the default, acceleration is off and the accelerate offer opens.
            Intent offer = shadowOf(main).getNextStartedActivity();
            // Intents are taken until the accelerate offer is found or none remain; a null fails
            // the assert below.
            while (offer != null && !AccelerateRemindActivity.class.getName().equals(offer.getComponent().getClassName())) {
                offer = shadowOf(main).getNextStartedActivity();
            }
            assertNotNull("the accelerate offer opens", offer);
            // The same video picked as the second row alone (selection key 1) still brings the offer.
            android.util.SparseArray<com.selsarel.main.business.download.model.DownloadResult> selection =
                    ((com.selsarel.main.ui.adapter.DownloadVideoAdapter) videoRows.getAdapter()).getSelectedDownloadResult();
            com.selsarel.main.business.download.model.DownloadResult large = selection.valueAt(0);
            selection.clear();
            selection.put(1, large);
            assertTrue("a large video picked as the second row", videoSheet.shouldShowAccelerateRemind());
            DownloadTaskData live = controller.getTask(3);
            assertEquals(base + "/live/index.m3u8", live.getUrl());
            assertEquals(DownloadState.DownloadComplete, live.getState());
            assertTrue(live.getLocalPath(), live.getLocalPath().endsWith(".mp4"));
            byte[] joined = Files.readAllBytes(new File(live.getLocalPath()).toPath());
            // 204800 plus 204800 is 409600 bytes, both segments joined with nothing added.
            assertEquals(s0.length + s1.length, joined.length);
            assertEquals(1, joined[0]);
            assertEquals(2, joined[joined.length - 1]);
        } finally {
            // A delay of 0 closes the server at once.
            server.stop(0);
        }
    }

    /** The add-into-album dialog listing the album lists it still when the detect screen is recreated (as on rotation). */
    @Test
    public void recreatedAlbumDialogStillListsTheAlbum() throws Exception {
        // The detect data is built by hand with one video and no page script.
        MediaDownloadData data = new MediaDownloadData();
        data.pageUrl = "https://127.0.0.1/page.html";
        data.title = "Clip";
        MediaDownloadData.MediaData video = new MediaDownloadData.MediaData();
        video.url = "https://127.0.0.1/clip.mp4";
        data.mediaList = new java.util.ArrayList<>(Arrays.asList(video));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The detect screen's list is supplied through the shared repository under this key
        // instead of through a page's script.
        com.welvelix.common.util.DataRepository.getInstance().produceData("DetectActivity_result", data);
        ActivityController<DetectActivity> detect = Robolectric.buildActivity(DetectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetectActivity.class).putExtra("url", data.pageUrl)).setup();
        idle();
        Fragment sheet = detect.get().getSupportFragmentManager().findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment");
        // The album exists before the dialog opens, so the first listing already has a row.
        com.selsarel.main.business.AlbumController.getInstance(detect.get()).createAlbum("Trips", false);
        app.start.Screens.tap(sheet.requireView().findViewById(R.id.rl_add_into_album));
        waitFor(() -> album(sheet) != null && ((RecyclerView) album(sheet).findViewById(R.id.rv_album)).getChildCount() > 0);
        // The row count is kept to compare with the dialog shown after recreation.
        int listed = ((RecyclerView) album(sheet).findViewById(R.id.rv_album)).getChildCount();

        // recreate destroys and rebuilds the activity, and its fragments come back from saved
        // state.
        detect.recreate();
        idle();
        // The sheet is looked up again because the earlier instance belongs to the destroyed
        // activity.
        Fragment recreated = detect.get().getSupportFragmentManager().findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment");
        assertNotNull("the recreated album dialog", album(recreated));
        RecyclerView albums = album(recreated).findViewById(R.id.rv_album);
        // The recreated dialog has not been laid out, so it is measured first, before its child
        // count can reflect its rows.
        layout(albums.getRootView());
        assertEquals("the recreated album dialog still lists the album", View.VISIBLE, albums.getVisibility());
        assertEquals("the recreated album dialog still lists the album", listed, albums.getChildCount());
    }

    @Test
    public void youtubePageOffersOtherSites() throws Exception {
        BrowserFragment page = openPage("https://m.youtube.com/watch?v=1");
        WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) page.getParentFragment();
        // On a YouTube page the detect area opens a warning in the page's parent fragments instead
        // of the select sheet.
        app.start.Screens.tap(((MovableFloatingActionButtonLayout) page.floatingButtonLayout).llDetectedVideos);
        YoutubeWarningDialogFragment warning = (YoutubeWarningDialogFragment) page.getParentFragmentManager()
                .findFragmentByTag("YoutubeWarningDialogFragment");
        app.start.Screens.save(warning.requireView(), "browser-youtube-warning");
        // A tap on a site's row (under the Layer the sheet listens on) opens the site in the browser.
        app.start.Screens.tap(warning.requireView().findViewById(R.id.tv_vimeo));
        idle();
        // The current tab's page is looked up again on each poll, since the tab may hold a
        // different page after the site opens.
        waitFor(() -> "https://vimeo.com/watch/".equals(shadowOf(((BrowserFragment) tabsFragment.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId))).webView).getLastLoadedUrl()));
    }

    @Test
    public void noVideoTipsReloadOrReportThePage() throws Exception {
        BrowserFragment page = openPage("https://127.0.0.1/no-video.html");
        MainActivity main = (MainActivity) page.requireActivity();
        View detect = ((MovableFloatingActionButtonLayout) page.floatingButtonLayout).llDetectedVideos;
        // With no video detected, the tap opens the tips dialog in the page's child fragments.
        app.start.Screens.tap(detect);
        View tips = page.getChildFragmentManager().findFragmentByTag("PlayVideoTipsDialogFragment").requireView();
        app.start.Screens.save(tips, "browser-detect-tips");
        // The tap lands on the words themselves, so it reaches whatever handles touches on that
        // part of the text.
        tapWords(tips.findViewById(R.id.tv_tip_2), "Reload the page");
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());

        // The tips dialog is opened again for the report link.
        app.start.Screens.tap(detect);
        TextView report = page.getChildFragmentManager().findFragmentByTag("PlayVideoTipsDialogFragment").requireView().findViewById(R.id.tv_feedback);
        assertEquals(main.getString(R.string.report_this_page), report.getText().toString());
        app.start.Screens.tap(report);
        idle();
        // The report opens its confirmation in the activity's fragments, not the page's.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("FeedbackConfirmDialogFragment"));
    }

    /** The browser tab's page, the URL loaded (the web view reports its start and finish, as a device's does). */
    private static BrowserFragment openPage(String url) {
        // Each call builds a new main screen, so every test using openPage starts from its own
        // activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabActivityDelegate().selectTab(3);
        idle();
        WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) main.getTabActivityDelegate().getFragmentByTag("DownloadFromWebBrowser");
        BrowserFragment page = (BrowserFragment) tabsFragment.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
        page.loadUrl(url);
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, url, null);
        // Both callbacks are made, so the page counts as fully loaded before the test taps
        // anything.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, url);
        idle();
        return page;
    }

    /** A finger's tap on the middle of the words where the text view draws them. */
    private static void tapWords(TextView view, String words) {
        int offset = view.getText().toString().indexOf(words);
        assertTrue(words + " in " + view.getText(), offset >= 0);
        // The offset moves to the middle character; for "Reload the page", 15 characters, it moves
        // 7 past the start.
        offset += words.length() / 2;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The x position adds the view's window position, its left padding and the character's
        // drawn position on its line.
        float x = at[0] + view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        // The y position is the middle of the word's line, between its top and bottom, below the
        // view's top padding.
        float y = at[1] + view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The events are sent to the root view, so they are routed down to the text view as a
            // real touch would be.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        idle();
    }

    /** Waits until the download manager holds the task of that id, complete. */
    private static void waitForDownloads(DownloadTaskController controller, long taskId) throws InterruptedException {
        waitFor(() -> controller.getTask(taskId) != null && controller.getTask(taskId).getState() == DownloadState.DownloadComplete);
    }

    private static View findButton(View view, String text) {
        // The tree is searched depth-first, and the first button whose text matches wins; null
        // means none matched.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findButton(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of a 50 ms sleep, about 20 seconds, each running only the looper
        // tasks already due without moving its clock, unlike idle.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The open add-into-album dialog's view, or null. */
    private static View album(Fragment sheet) {
        Fragment dialog = sheet.getChildFragmentManager().findFragmentByTag("SelectAlbumDialogFragment");
        // A dialog found by tag but no longer added counts as closed, so a dismissed dialog reads
        // as null.
        return dialog != null && dialog.isAdded() ? dialog.getView() : null;
    }

    private static void layout(View view) {
        // Both sizes are exact, so the view gets a 1080 by 1920 frame whatever its own layout
        // parameters ask.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static RecyclerView list(View view) {
        // Returns the first RecyclerView found depth-first, or null when there is none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void idle() {
        // Advances the main looper's clock by one second, running the delayed tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
