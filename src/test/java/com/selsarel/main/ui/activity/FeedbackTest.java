/*
 * Covers two ways into the feedback screen. In the first test, a local HTTP server receives the
 * ticket form. The app's static FreshdeskApi client is replaced by one that sends every request to
 * that server. The test opens feedback from its settings row, fills and sends the form, and waits
 * for the server to record the ticket. It checks the recorded fields, the finished activity and
 * the toast. In the second test, the rate-stars sheet is opened and a rating is picked that turns
 * its button into send feedback. Tapping that button must start the feedback screen.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.download.list.SettingsAdapter;
import com.sun.net.httpserver.HttpServer;
import com.welvelix.common.FreshdeskApi;

import oneplayer.local.web.video.player.downloader.vault.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.start.Screens;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback: the settings row opens the feedback screen; the form filled and sent reaches the ticket desk (a loopback
 * stand-in). Rate us: a rating under five stars leads to the feedback screen.
 */
@RunWith(app.start.StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {
    /**
     * Null when a test does not start the server, which the teardown checks.
     */
    private HttpServer server;
    /**
     * Filled on the server's handler thread and read on the test thread; it is also the monitor on
     * which the test waits for a ticket to arrive.
     */
    private final Map<String, String> ticket = new HashMap<>();

    @After
    public void tearDown() {
        if (server != null) {
            // A delay of 0 stops the server at once without waiting for exchanges still open.
            server.stop(0);
        }
    }

    /** A ticket desk stand-in: takes the multipart form, keeps its fields and answers with the ticket it made of them. */
    private void startDesk() throws Exception {
        // Port 0 lets the system choose a free port, read back later through getAddress() when the
        // client is redirected.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v2/tickets", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // A part starts after "--" plus the boundary named in the header; for example
            // "multipart/form-data; boundary=abc" gives "--abc", the 9 being the length of
            // "boundary=".
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(bytes);
            }
            synchronized (ticket) {
                // Splitting on the boundary also yields the leading empty piece and the closing
                // "--" piece; these lack a name or a blank line and are skipped.
                for (String part : bytes.toString(StandardCharsets.UTF_8).split(boundary)) {
                    int name = part.indexOf("name=\"");
                    int body = part.indexOf("\r\n\r\n");
                    if (name >= 0 && body > name) {
                        // The field name runs from after name=" (6 characters) to the next quote,
                        // and the value from after the blank line (4 characters) up to the last 2,
                        // the line break before the next boundary; a part ending in name="email",
                        // a blank line, x and a line break stores email as x.
                        ticket.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(body + 4, part.length() - 2));
                    }
                }
                // The Authorization header is recorded so the test can check that the client sent
                // one.
                ticket.put("auth", exchange.getRequestHeaders().getFirst("Authorization"));
                // The answer echoes the parsed subject and email with status 201, so the app
                // receives a ticket built from what it sent.
                byte[] answer = ("{\"id\":1,\"subject\":\"" + ticket.get("subject") + "\",\"email\":\"" + ticket.get("email") + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(201, answer.length);
                exchange.getResponseBody().write(answer);
                // Wakes the test thread waiting on the same map, now that the subject key is
                // present.
                ticket.notifyAll();
            }
            exchange.close();
        });
        server.start();
        // The app's own Freshdesk client, its requests sent to the stand-in instead of <domain>.freshdesk.com.
        Field client = FreshdeskApi.class.getDeclaredField("gOkHttpClient");
        client.setAccessible(true);
        client.set(null, new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(server.getAddress().getPort()).build())
                .build())).build());
    }

    /**
     * Finds the first text item whose left text equals the title, scrolls the list to it and
     * returns the bound row; a missing title fails the test.
     */
    private static View settingsRow(SettingActivity activity, String title) {
        for (int i = 0; i < activity.items.size(); i++) {
            Object item = activity.items.get(i);
            if (item instanceof SettingsAdapter.TextItem && title.equals(((SettingsAdapter.TextItem) item).leftText)) {
                RecyclerView list = activity.recyclerView;
                list.scrollToPosition(i);
                // Idling lets the scroll and layout pass run, so a view holder exists for the
                // position.
                ShadowLooper.idleMainLooper();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void feedbackFromSettingsIsSent() throws Exception {
        startDesk();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.tap(settingsRow(settings, settings.getString(R.string.feedback)));
        // The tap only starts an intent; the test builds the feedback activity from that intent
        // itself.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(VDFeedbackActivity.class.getName(), intent.getComponent().getClassName());

        VDFeedbackActivity feedback = Robolectric.buildActivity(VDFeedbackActivity.class, intent).setup().get();
        assertFalse("an empty form can't be sent", feedback.findViewById(R.id.btn_submit).isEnabled());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("The download stops at half");
        ((EditText) feedback.findViewById(R.id.et_feedback_contact)).setText("user@example.com");
        ViewGroup types = feedback.findViewById(R.id.ll_feedback_type_options);
        // Picks the second type option, which the later subject check expects to be the download
        // issue type.
        Screens.tap(types.getChildAt(1));
        Screens.save(types, "feedback");
        View submit = feedback.findViewById(R.id.btn_submit);
        assertTrue(submit.isEnabled());
        Screens.tap(submit);

        // Waits on the map's monitor for up to 20 seconds, rechecking every 500 ms, since a notify
        // could come before the wait starts.
        synchronized (ticket) {
            long end = System.currentTimeMillis() + 20000;
            while (!ticket.containsKey("subject") && System.currentTimeMillis() < end) {
                ticket.wait(500);
            }
        }
        // The reply is handled back on the main thread, so the looper is driven until the activity
        // finishes or 20 more seconds pass.
        long end = System.currentTimeMillis() + 20000;
        while (!feedback.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(ticket.get("subject"), ticket.get("subject").startsWith("[OnePlayer]"));
        assertTrue(ticket.get("subject"), ticket.get("subject").endsWith("[Download Issue]"));
        assertEquals("user@example.com", ticket.get("email"));
        // The description starts with the typed text followed by a line break tag; anything after
        // it is not checked.
        assertTrue(ticket.get("description"), ticket.get("description").startsWith("The download stops at half<br/>"));
        assertNotNull(ticket.get("auth"));
        assertTrue(feedback.isFinishing());
        assertEquals(feedback.getString(R.string.toast_feedback_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUnderFiveStarsOpensFeedback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The call must report that it started the dialog for this fresh application.
        assertTrue(RateStarsActivity.startRateStarsDialogIfNeeded(context));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The activity was started from the application context, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(RateStarsActivity.class.getName(), intent.getComponent().getClassName());

        RateStarsActivity rate = Robolectric.buildActivity(RateStarsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RateStarsActivity.RateStarsBottomSheetDialogFragment sheet = (RateStarsActivity.RateStarsBottomSheetDialogFragment)
                rate.getSupportFragmentManager().findFragmentByTag("RateStarsBottomSheetDialogFragment");
        View view = sheet.requireView();
        // Five stars play the star animation (the composition loads off the main thread).
        com.airbnb.lottie.LottieAnimationView stars = view.findViewById(R.id.lottie_star);
        Screens.tap(stars);
        long end = System.currentTimeMillis() + 10000;
        // The composition loads off the main thread, so the looper is idled in steps of 100 ms for
        // up to ten seconds until it is set.
        while (stars.getComposition() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(stars.getComposition());
        // After this tap the submit button must read as sending feedback, which the next line
        // checks.
        Screens.tap(view.findViewById(R.id.iv_star_flowerpot));
        assertEquals(rate.getString(R.string.rate_send_feedback), ((android.widget.Button) view.findViewById(R.id.btn_submit)).getText().toString());
        Screens.save(view, "rate_stars");
        Screens.tap(view.findViewById(R.id.btn_submit));
        ShadowLooper.idleMainLooper();
        // Submitting must start the feedback activity and close the rating screen.
        assertEquals(VDFeedbackActivity.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rate.isFinishing());
    }
}
