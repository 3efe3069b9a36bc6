package com.selsarel.main.business.download.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.selsarel.main.business.PathHelper;
import com.selsarel.common.db.VDDbHelper;
import com.selsarel.main.business.AlbumController;
import com.selsarel.main.business.download.model.DownloadEntryData;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.business.download.service.DownloadService;
import com.selsarel.main.business.mediadownload.model.VideoDownloadData;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Downloads: submitted tasks fetch a file and an M3U8 playlist (segments joined) from a loopback server into the
 * download folder, are marked complete and start the DownloadService.
 */
@RunWith(app.start.StartTestRunner.class)
public class DownloadTaskControllerTest {

    /** The app's singletons keep the previous test's context and database; each test starts and leaves them afresh. */
    @Before
    @After
    public void freshSingletons() throws Exception {
        // For each of the three classes, every static field whose type is the class itself is set
        // to null. This clears a self-typed singleton cache without knowing the field's name.
        for (Class<?> c : new Class<?>[]{DownloadTaskController.class, VDDbHelper.class, AlbumController.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    // Needed in case the field is private. Without it, set would throw
                    // IllegalAccessException.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @Test
    public void submittedFileAndM3u8AreDownloadedAndComplete() throws Exception {
        byte[] body = new byte[64 * 1024];
        // (byte) i wraps at 256, so the body repeats the pattern 0..255. A shifted or cut-short
        // copy fails the array comparison.
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        // Two segments, s0.ts and s1.ts, which resolve against the playlist's /live/ directory.
        String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\ns0.ts\n#EXTINF:2.0,\ns1.ts\n#EXT-X-ENDLIST\n";
        List<String> cookies = new java.util.concurrent.CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Records the Cookie header of each .mp4 request, or the text "null" when there is
            // none.
            if (path.endsWith(".mp4")) cookies.add(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            // Answers by suffix: .mp4 gets the 64 KiB body, .m3u8 the playlist, s0.ts
            // "segment-zero", and any other path "segment-one".
            byte[] answer = path.endsWith(".mp4") ? body : path.endsWith(".m3u8") ? playlist.getBytes()
                    : path.endsWith("s0.ts") ? "segment-zero".getBytes() : "segment-one".getBytes();
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            DownloadEntryData file = new DownloadEntryData();
            file.setUrl(base + "/clip.mp4");
            file.setMimeType("video/mp4");
            // The page that links the file is on another host: its session cookie stays with it.
            file.setReferrerUrl("http://localhost/page");
            // Sets a cookie for the referrer's host, so a download that copied the page's cookies
            // would send "session=page".
            android.webkit.CookieManager.getInstance().setCookie("http://localhost/page", "session=page");
            DownloadEntryData m3u8 = new DownloadEntryData();
            m3u8.setUrl(base + "/live/index.m3u8");
            m3u8.setName("live.mp4");
            m3u8.setMimeType("video/mp4");
            m3u8.setM3u8(true);
            DownloadTaskController controller = DownloadTaskController.getInstance(context);
            controller.submitDownloadAsync(Arrays.asList(file, m3u8));

            // Polls up to 300 × 100 ms, about 30 s, until two tasks count as downloaded, idling
            // the main looper on each pass.
            for (int i = 0; i < 300 && controller.getAllDownloadedCount(false, -1, null) < 2; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            DownloadTaskData first = controller.getTask(1), second = controller.getTask(2);
            assertEquals(DownloadState.DownloadComplete, first.getState());
            // The file keeps the last segment of its URL, clip.mp4, inside the folder PathHelper
            // gives for video/mp4.
            assertEquals(PathHelper.getDownloadFolderPath(context, "video/mp4") + "/clip.mp4", first.getLocalPath());
            assertArrayEquals(body, Files.readAllBytes(new File(first.getLocalPath()).toPath()));
            // Passes only if at least one .mp4 request arrived and none of them carried the
            // session cookie.
            assertFalse(cookies.isEmpty() || cookies.toString().contains("session"));
            assertEquals(DownloadState.DownloadComplete, second.getState());
            // The segments are joined in playlist order: "segment-zero" and then "segment-one".
            assertEquals("segment-zerosegment-one", new String(Files.readAllBytes(new File(second.getLocalPath()).toPath())));
            // Takes the first service from Robolectric's queue of started services.
            assertEquals(DownloadService.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Two videos of one page (named after its title, as the detect sheet names them) finish downloading at the same
     * moment, ten times over: each task completes with its own file (both once took the same free name, and one failed
     * with error 7 moving into it), and takes its file's name (the later ones had kept the first one's).
     */
    @Test
    public void twoVideosNamedAlikeDownloadedAtOnceBothComplete() throws Exception {
        // Two 256 KiB bodies, one all 1s and one all 2s, so each file's content shows which URL it
        // came from.
        byte[] one = new byte[256 * 1024], two = new byte[256 * 1024];
        Arrays.fill(one, (byte) 1);
        Arrays.fill(two, (byte) 2);
        // A barrier of two holds each response until both requests have arrived, so the two
        // downloads finish at nearly the same moment.
        CyclicBarrier both = new CyclicBarrier(2);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool runs both exchanges at once. The default executor handles them one at a
        // time on a single thread, so the barrier would always time out.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            byte[] answer = ex.getRequestURI().getPath().endsWith("one.mp4") ? one : two;
            try {
                both.await(5, TimeUnit.SECONDS);
            } catch (Exception e) {
                // A timeout breaks the barrier. reset makes it usable again for later requests.
                both.reset(); // answered alone (a retry)
            }
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            DownloadTaskController controller = DownloadTaskController.getInstance(RuntimeEnvironment.getApplication());
            for (int round = 0; round < 10; round++) {
                List<DownloadEntryData> entries = new ArrayList<>();
                for (String name : new String[]{"one.mp4", "two.mp4"}) {
                    DownloadEntryData entry = new DownloadEntryData();
                    // The round number in the path gives each round its own URLs, for example
                    // /3/one.mp4 and /3/two.mp4.
                    entry.setUrl(base + "/" + round + "/" + name);
                    // Both entries carry the name "Clip", so both compete for the same file name.
                    entry.setName("Clip");
                    entry.setMimeType("video/mp4");
                    entries.add(entry);
                }
                controller.submitDownloadAsync(entries);
                // Two tasks per round, so round r gets ids 2r+1 and 2r+2. Round 0 gets 1 and 2,
                // and round 9 gets 19 and 20.
                long first = 2 * round + 1, second = first + 1;
                // Up to 100 × 100 ms, about 10 s per round, until both tasks are complete or in
                // error.
                for (int i = 0; i < 100 && !(done(controller, first) && done(controller, second)); i++) {
                    Thread.sleep(100);
                    ShadowLooper.idleMainLooper();
                }
                for (long id : new long[]{first, second}) {
                    DownloadTaskData task = controller.getTask(id);
                    // The message carries the task's error code, so a failure shows why the task
                    // stopped.
                    assertEquals("task " + id + ", error " + task.getErrorCode(), DownloadState.DownloadComplete, task.getState());
                    // Each file must hold its own URL's bytes, so if both tasks wrote to one file,
                    // one of them fails here.
                    assertArrayEquals(task.getUrl().endsWith("one.mp4") ? one : two, Files.readAllBytes(new File(task.getLocalPath()).toPath()));
                    // Its name (what its row in the download manager shows) is its file's.
                    assertEquals(new File(task.getLocalPath()).getName(), task.getName());
                }
            }
        } finally {
            server.stop(0);
        }
    }

    /**
     * Error also counts as done, so the wait ends early on a failure and the assertion then
     * reports it. A task that is not yet stored counts as not done.
     */
    private static boolean done(DownloadTaskController controller, long id) {
        DownloadTaskData task = controller.getTask(id);
        return task != null && (task.getState() == DownloadState.DownloadComplete || task.getState() == DownloadState.Error);
    }

    /**
     * Subtitles: an M3U8 download that carries a subtitle playlist (as the detected media lists it) also fetches the
     * subtitle file the playlist names and saves it beside the video, named after it and the language.
     */
    @Test
    public void m3u8WithSubtitleSavesTheSubtitleBesideTheVideo() throws Exception {
        // One segment, so the joined video file is exactly "segment".
        String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\ns0.ts\n#EXT-X-ENDLIST\n";
        // A subtitle playlist that names en.vtt, which resolves against /show/.
        String subtitles = "#EXTM3U\n#EXT-X-TARGETDURATION:60\n#EXTINF:60.0,\nen.vtt\n#EXT-X-ENDLIST\n";
        String cues = "WEBVTT\n\n00:00.000 --> 00:01.000\nHello\n";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The checks run in order: index.m3u8, sub.m3u8, then .vtt. Every other path, s0.ts
            // included, gets "segment".
            byte[] answer = (path.endsWith("index.m3u8") ? playlist : path.endsWith("sub.m3u8") ? subtitles
                    : path.endsWith(".vtt") ? cues : "segment").getBytes();
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            DownloadEntryData m3u8 = new DownloadEntryData();
            m3u8.setUrl(base + "/show/index.m3u8");
            m3u8.setName("show.mp4");
            m3u8.setMimeType("video/mp4");
            m3u8.setM3u8(true);
            VideoDownloadData.SubtitleUrlData english = new VideoDownloadData.SubtitleUrlData();
            english.language = "en";
            english.url = base + "/show/sub.m3u8";
            // The subtitle entry carries the language "en" and the URL of the subtitle playlist.
            m3u8.setSubtitleUrlDataList(Arrays.asList(english));
            DownloadTaskController controller = DownloadTaskController.getInstance(context);
            controller.submitDownloadAsync(Arrays.asList(m3u8));

            for (int i = 0; i < 300 && controller.getAllDownloadedCount(false, -1, null) < 1; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            DownloadTaskData task = controller.getTask(1);
            assertEquals(DownloadState.DownloadComplete, task.getState());
            File video = new File(task.getLocalPath());
            assertEquals("segment", new String(Files.readAllBytes(video.toPath())));
            // Saved in the video's folder as show.en.vtt: the base name show, then the language
            // en, then the vtt extension.
            assertEquals(cues, new String(Files.readAllBytes(new File(video.getParentFile(), "show.en.vtt").toPath())));
        } finally {
            server.stop(0);
        }
    }
}
