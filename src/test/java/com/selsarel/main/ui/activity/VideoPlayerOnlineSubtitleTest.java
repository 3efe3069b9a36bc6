/*
 * Runs the subtitle menu's online search end to end against an HTTP server started in-process on
 * 127.0.0.1. startService starts that server, logs every request it gets into requests, and
 * replaces the app's shared OkHttp client by reflection with one that sends all traffic to the
 * server. The test then opens a clip, types a name, searches twice with a back tap in between,
 * picks the single result and confirms. Finally it checks the shown cue, the exact request log and
 * the saved file. stopServer shuts the server after each test.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageButton;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvelix.common.OkHttpClientSingleton;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.player.fullscreen.FullScreenVideoWidgetController;
import app.start.Screens;
import app.start.StartTestRunner;
import com.welvelix.thvideoplayer.model.SubtitleMenuItem;
import com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView;
import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;
import oneplayer.local.web.video.player.downloader.vault.R;
import subtitle.SubtitleSheetViewManager;
import videoplayer.ui.VideoViewFragment;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The subtitle menu's online search: the typed name is searched on the subtitle service (a loopback stand-in of the
 * OpenSubtitles API; the test points the app's shared HTTP client at it), the picked result is downloaded and shows
 * in the player.
 */
@RunWith(StartTestRunner.class)
public class VideoPlayerOnlineSubtitleTest {
    /**
     * Null until startService runs, so stopServer must check it when a test fails earlier.
     */
    private HttpServer server;
    /**
     * Filled by the server's handler as each exchange arrives; the test compares the whole list,
     * in order, at the end.
     */
    private final List<String> requests = new ArrayList<>();

    @After
    public void stopServer() {
        // A delay of 0 stops at once without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchedSubtitleDownloadsAndShows() throws Exception {
        // Runs first, so the client swap is in place before the app makes any HTTP call through
        // the shared client.
        startService();
        File folder = new File(Environment.getExternalStorageDirectory(), "Movies");
        folder.mkdirs();
        VideoViewFragment<?> page = LocalVideoPlayerActivityTest.openFromVideoTab(new File(folder, "clip.mp4"));
        VideoPlayerControlsTest.waitForEngine(page.playManager.controller);
        FullScreenVideoWidgetController widget = page.widgetController;
        // The manager keeps a stack of sheets, and peek() on it gives the sheet now shown; the
        // casts below fail if another sheet is on top.
        SubtitleSheetViewManager sheets = SubtitleSheetViewManager.getInstance(page.requireActivity());

        // Tapping the ONLINE_SUBTITLES row pushes the search sheet.
        Screens.tap(VideoPlayerSubtitleTest.menuRow(VideoPlayerSubtitleTest.openMenu(widget), SubtitleMenuItem.ItemType.ONLINE_SUBTITLES));
        SubtitleOnlineSearchSheetView search = (SubtitleOnlineSearchSheetView) sheets.sheetStack.peek().sheet;
        ((EditText) search.findViewById(R.id.et_search)).setText("Clip");
        // The result of this first search is not checked; it only puts the results sheet on top so
        // its back button can be tried.
        SubtitleSearchResultSheetView results = search(sheets, search);
        // The results sheet's back button, tapped where drawn, returns to the search.
        Screens.save(results, "subtitle_search_results");
        ImageButton back = results.findViewById(R.id.btn_back);
        // A null drawable would mean the button has no icon.
        assertNotNull("the back button shows its icon", back.getDrawable());
        Screens.tap(back);
        // The same search sheet instance comes back, still holding "Clip", which the second search
        // relies on.
        assertSame("back returns to the search", search, sheets.sheetStack.peek().sheet);
        results = search(sheets, search);
        // One item, because the server's data array holds a single entry for the query "clip".
        assertEquals("the service's match is listed", 1, results.adapter.items.size());
        Screens.tap(VideoPlayerSubtitleTest.row(results.resultList, 0));
        // Confirm is only checked after a row is picked.
        assertTrue(results.confirmButton.isEnabled());
        // Confirming makes the app POST the download request and then GET the returned link.
        Screens.tap(results.confirmButton);

        // "Hello there" is the SRT's first cue, shown from 0 to 1 s.
        assertEquals("the downloaded subtitle shows", "Hello there", VideoPlayerSubtitleTest.shownCue(widget, "Hello there"));
        // There are two searches, one per Search tap. "Clip" keeps its case because the raw query
        // is logged, though the handler lowercases it to match. Then come the download POST with
        // its JSON body and the GET of the returned link.
        assertEquals(List.of("GET /api/v1/subtitles?query=Clip&type=all&languages=en",
                "GET /api/v1/subtitles?query=Clip&type=all&languages=en", "POST /api/v1/download {\"file_id\":7}",
                "GET /files/7"), requests);
        // The expected name matches the file_name in the server's answers.
        assertTrue("saved next to the video", new File(folder, "clip.en.srt").exists());
    }

    /** Taps Search and waits for the results sheet to list the service's answer. */
    private static SubtitleSearchResultSheetView search(SubtitleSheetViewManager sheets, SubtitleOnlineSearchSheetView search) throws InterruptedException {
        // The results sheet is pushed at once, but its list fills only after the HTTP answer.
        Screens.tap(search.findViewById(R.id.btn_search));
        SubtitleSearchResultSheetView results = (SubtitleSearchResultSheetView) sheets.sheetStack.peek().sheet;
        // Up to 100 rounds of 20 ms sleep plus 20 ms of main-looper time. The sheet is returned
        // even if still empty; the count is asserted only after the second search.
        for (int i = 0; i < 100 && results.adapter.items.isEmpty(); i++) {
            Thread.sleep(20);
            VideoPlayerControlsTest.idle(20);
        }
        return results;
    }

    /**
     * The OpenSubtitles API stand-in: holds one English subtitle (id 7, clip.en.srt); a search lists the held files
     * whose name contains the query in the asked language, a download request answers the file's link on this server.
     */
    private void startService() throws Exception {
        // Port 0 lets the system pick a free port, read later through getAddress().getPort();
        // backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // %d is filled with the bound port when the download answer is built.
        String link = "http://127.0.0.1:%d/files/7";
        // The "/" context catches every path, so unknown paths reach the final 404 branch.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            // The body is read before answering; it is empty for GET requests.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            // Logs method and raw path, adding "?query" only when a query exists and " body" only
            // when the body is not empty.
            requests.add(exchange.getRequestMethod() + " " + path + (query != null ? "?" + query : "") + (body.isEmpty() ? "" : " " + body));
            // Any exception, for example a search without a query (null), a pair without "=", or a
            // download body that is not JSON, is answered with 400.
            try {
                if (path.equals("/api/v1/subtitles")) {
                    String text = "", language = "";
                    // For "query=Clip&type=all&languages=en" this gives text "clip" and language
                    // "en".
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        if (kv[0].equals("query")) text = URLDecoder.decode(kv[1], "UTF-8").toLowerCase();
                        if (kv[0].equals("languages")) language = kv[1];
                    }
                    JSONArray data = new JSONArray();
                    // "clip.en.srt".contains("clip") is true. An empty query also matches, while a
                    // language without "en" gives an empty data array.
                    if ("clip.en.srt".contains(text) && language.contains("en")) {
                        data.put(new JSONObject().put("attributes", new JSONObject().put("language", "en")
                                .put("files", new JSONArray().put(new JSONObject().put("file_id", 7).put("file_name", "clip.en.srt")))));
                    }
                    // The answer always has a data array, possibly empty.
                    answer(exchange, 200, new JSONObject().put("data", data).toString());
                } else if (path.equals("/api/v1/download") && new JSONObject(body).getInt("file_id") == 7) {
                    // The answer only covers file_id 7; any other id falls through to 404. The
                    // link carries the real port, so the app's GET lands on /files/7.
                    answer(exchange, 200, new JSONObject().put("link", String.format(link, server.getAddress().getPort()))
                            .put("file_name", "clip.en.srt").put("requests", 1).put("remaining", 99).toString());
                } else if (path.equals("/files/7")) {
                    // Serves the two-cue SRT shared with VideoPlayerSubtitleTest.
                    answer(exchange, 200, VideoPlayerSubtitleTest.SRT);
                } else {
                    answer(exchange, 404, "{}");
                }
            } catch (Exception e) {
                answer(exchange, 400, "{}");
            }
        });
        // Without an executor set, exchanges are handled on the server's own thread, not the test
        // thread.
        server.start();
        // The interceptor rewrites scheme, host and port on every request and keeps path and
        // query. API URLs therefore reach this server, and the download link, which already points
        // here, is left the same.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(server.getAddress().getPort()).build())
                .build())).build();
        // set(null, ...) writes a static field, so every later read of gInstance returns this
        // client.
        Field instance = OkHttpClientSingleton.class.getDeclaredField("gInstance");
        instance.setAccessible(true);
        instance.set(null, client);
    }

    /**
     * The content length is the UTF-8 byte count, for example 2 for "{}". Closing the body stream
     * ends the exchange.
     */
    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
