/*
 * Drives the hot daily brief screen against a local HTTP server that returns two stories, with
 * Robolectric's text-to-speech shadow reporting an installed engine. The test waits for the list
 * to load, then completes the engine's initialisation and file synthesis, and waits until playMode
 * is 3 and two audio files exist. It checks that the first file holds the first story's name and
 * tag-free summary. Tapping the listen button must start the voice playback service with the start
 * action; that service's foreground notification shows the first story's title and its media
 * session is active.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import app.date.FuidProvider;
import app.news.NewsApiClient;
import app.service.compat.NewsVoicePlaybackService;
import app.start.Screens;
import app.start.StartTestRunner;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** News read aloud: the hot daily brief's stories are spoken to files by the TTS engine and played, with the playback service's notification. */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotDailyNewsActivityTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Answers news/hot-daily with as many stories as the request's limit allows (at most 2); other paths are not found. */
    private void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the URL-rewriting interceptor later reads
        // back from getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!path.endsWith("news/hot-daily")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            StringBuilder list = new StringBuilder();
            for (int i = 1; i <= 2; i++) {
                list.append(i > 1 ? "," : "").append("{\"id\":").append(200 + i).append(",\"name\":\"Daily story ").append(i)
                        .append("\",\"content_summary\":\"<p>Summary ").append(i).append("</p>\",\"url\":\"http://127.0.0.1/").append(i).append("\"}");
            }
            byte[] body = ("{\"code\":200000,\"data\":{\"next_cursor\":1,\"list\":[" + list + "]}}").getBytes(StandardCharsets.UTF_8);
            // The header gets the encoded byte count, not the string length, because the body is
            // sent as UTF-8 bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Stored in the app's preferences before any screen is built, so the flag is already set
        // whenever news code reads it.
        FuidProvider.PREFS.putBoolean(RuntimeEnvironment.getApplication(), "news_test_service_enable", true);
        NewsApiClient client = new NewsApiClient();
        // Swaps in a copy of the client's HTTP client whose interceptor rewrites each request's
        // scheme, host and port to the local server but keeps its path and query, so the handler's
        // path checks still match.
        Field http = NewsApiClient.class.getField("httpClient");
        http.setAccessible(true);
        http.set(client, client.httpClient.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(server.getAddress().getPort()).build())
                .build())).build());
        // Installing the patched client as the shared instance affects only screens built
        // afterwards, which is why startServer runs before the activity is created.
        NewsApiClient.instance = client;
    }

    /**
     * Sleeps so background threads can make progress, then runs the main-looper tasks that fall
     * due within 200 ms of simulated time; callers repeat it up to 50 times.
     */
    private static void idle() throws Exception {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void briefIsReadAloudWithItsPlaybackNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startServer();
        // A text-to-speech engine installed on the device.
        ResolveInfo engine = new ResolveInfo();
        engine.serviceInfo = new ServiceInfo();
        engine.serviceInfo.packageName = "com.google.android.tts";
        engine.serviceInfo.name = "com.google.android.tts.Service";
        engine.serviceInfo.nonLocalizedLabel = "Speech engine";
        engine.serviceInfo.applicationInfo = new ApplicationInfo();
        engine.serviceInfo.applicationInfo.packageName = engine.serviceInfo.packageName;
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.TTS_SERVICE"), engine);

        HotDailyNewsActivity activity = Robolectric.buildActivity(HotDailyNewsActivity.class).setup().get();
        // The loop stops as soon as latestNews is set or after 50 rounds, whichever comes first.
        for (int i = 0; i < 50 && activity.latestNews == null; i++) idle();
        // The engine finishes binding and writes each file it is asked for.
        TextToSpeech tts = activity.ttsHelper.textToSpeech;
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        // The synthesis result is set before init is reported, so files requested as soon as init
        // succeeds already come back with SUCCESS.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // If playMode never reaches 3 within 50 rounds, the assertion below fails instead of the
        // test hanging.
        for (int i = 0; i < 50 && activity.playMode != 3; i++) idle();
        assertEquals(3, activity.playMode);
        assertEquals(2, activity.audioFiles.size());
        // Under the shadow engine, the file read back as UTF-8 contains the text the activity
        // asked it to speak: the first story's name, a blank line, then its summary without the
        // <p> tags.
        String spoken = new String(Files.readAllBytes(((File) activity.audioFiles.get(0)).toPath()), StandardCharsets.UTF_8);
        assertEquals("Daily story 1\n\nSummary 1", spoken.trim());

        Screens.save(activity.getWindow().getDecorView(), "hot_daily");
        Screens.tap(activity.findViewById(R.id.iv_hot_daily_listen));
        // Runs the work posted by the click so the service start is recorded before the test polls
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        // Other services may already have been started; intents are taken off the queue until the
        // playback service's intent turns up or the queue is empty, and a null then fails
        // assertNotNull.
        while (start != null && !NewsVoicePlaybackService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull(start);
        assertEquals("com.welvelix.thcommon_newsui.action.NEWS_VOICE_START", start.getAction());
        // Robolectric only records started services, so the test builds one from the captured
        // intent and calls create and onStartCommand itself.
        NewsVoicePlaybackService service = Robolectric.buildService(NewsVoicePlaybackService.class, start).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Daily story 1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(service.mediaSession.isActive());
    }
}
