/*
 * Runs LocalNotificationWorker for the morning slot against a loopback HTTP server that answers as
 * the news feed, then checks the one notification it posts. startNewsServer must run first: it
 * starts the server, turns on the news test-service preference and installs a NewsApiClient
 * singleton whose OkHttp client sends every request to that server. The test runs doWork on its
 * own thread while the test thread keeps idling the main looper, then reads the posted
 * notification and its content intent through Robolectric's shadows.
 */
package com.selsarel.main.business.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.date.FuidProvider;
import app.news.NewsApiClient;
import com.selsarel.main.ui.activity.LocalNotificationOpenActivity;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Local engagement notifications: a daily slot's worker posts the newest unread hot news story from the news server (on loopback). */
@RunWith(app.start.StartTestRunner.class)
public class LocalNotificationWorkerTest {
    /**
     * Set by startNewsServer; stays null when a test never calls it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // The null check covers a test that fails before, or never calls, startNewsServer; stop(0)
        // closes at once without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /** Answers the hot daily news feed with two stories named from the request's path, the second published a day later. */
    private void startNewsServer() throws Exception {
        // Port 0 lets the system pick a free port, which the interceptor later reads back through
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Uri uri = Uri.parse(exchange.getRequestURI().toString());
            // The feed name is the request path's last segment, so the expected title "hot-daily
            // story 2" holds only if the worker asks for a path ending in hot-daily.
            String feed = uri.getLastPathSegment();
            StringBuilder list = new StringBuilder();
            for (int i = 1; i <= 2; i++) {
                list.append(i > 1 ? "," : "").append("{\"id\":").append(200 + i).append(",\"name\":\"").append(feed).append(" story ")
                        .append(i).append("\",\"published_at\":\"2026-01-0").append(i).append("T08:00:00Z")
                        .append("\",\"domain\":\"source.example\",\"url\":\"http://127.0.0.1/").append(i).append("\"}");
            }
            // The same list is placed both under data and at the top level of the answer.
            byte[] body = ("{\"code\":200000,\"data\":{\"next_cursor\":\"1\",\"list\":[" + list + "]},\"list\":[" + list + "]}")
                    .getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The app's test-service setting picks the test host; its client is sent to the loopback server.
        FuidProvider.PREFS.putBoolean(RuntimeEnvironment.getApplication(), "news_test_service_enable", true);
        NewsApiClient client = new NewsApiClient();
        Field http = NewsApiClient.class.getField("httpClient");
        http.setAccessible(true);
        // The interceptor keeps each request's path and query but switches its scheme, host and
        // port to the loopback server; newBuilder keeps the client's other settings.
        http.set(client, client.httpClient.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(server.getAddress().getPort()).build())
                .build())).build());
        // Replacing the shared instance makes the worker's news calls go through this redirected
        // client.
        NewsApiClient.instance = client;
    }

    @Test
    public void morningSlotPostsHotNews() throws Exception {
        startNewsServer();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before doWork, so the notification permission is already held when the worker
        // posts.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // KEY_SLOT set to "morning" picks the slot; the template id checked below,
        // news_article_morning, carries that slot name.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(),
                new Data.Builder().putString(LocalNotificationScheduler.KEY_SLOT, "morning").build(), Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(), null, null, null, null);
        LocalNotificationWorker worker = new LocalNotificationWorker(app, params);
        AtomicReference<ListenableWorker.Result> result = new AtomicReference<>();
        // The worker blocks on the feed while its answer is delivered on the main thread.
        Thread thread = new Thread(() -> result.set(worker.doWork()));
        thread.start();
        // Waits at most 30 seconds; if the thread is still running then, result stays null and the
        // assertion below fails.
        long end = System.currentTimeMillis() + 30000;
        while (thread.isAlive() && System.currentTimeMillis() < end) {
            // Each pass runs what the main looper has queued, which lets the worker's blocked feed
            // call finish, then waits up to 50 ms for the thread to end.
            ShadowLooper.idleMainLooper();
            thread.join(50);
        }
        assertEquals(ListenableWorker.Result.success(), result.get());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: the worker posts a single story, not one per feed entry.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Story 2 is the later-published of the two, so the newest story must be the one chosen;
        // the title also serves as the failure message.
        assertTrue(String.valueOf(shadowOf(notification).getContentTitle()), String.valueOf(shadowOf(notification).getContentTitle()).contains("hot-daily story 2"));
        // getSavedIntent exposes the Intent that the PendingIntent wraps, showing where a tap on
        // the notification leads.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LocalNotificationOpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("news_article", open.getStringExtra("local_notification_category"));
        assertEquals("news_article_morning", open.getStringExtra("local_notification_template_id"));
    }
}
