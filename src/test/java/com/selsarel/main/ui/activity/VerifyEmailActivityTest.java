/*
 * Drives PIN recovery by e-mail under Robolectric: a loopback HTTP server answers the account
 * server's captcha API, and the app's shared OkHttp client is swapped for one that reroutes every
 * request to that server. The test enters a wrong PIN and taps the forgot link. It then types the
 * code the server kept into the e-mail activity, passes that activity's RESULT_OK back to the lock
 * screen and checks the new PIN. The server must be started before any activity is built.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.start.Screens;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.PasswordUtils;
import com.sun.net.httpserver.HttpServer;
import com.welvelix.common.OkHttpClientSingleton;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import app.start.StartTestRunner;
import oneplayer.local.web.video.player.downloader.vault.R;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Vault: a forgotten PIN is recovered by a code sent to the recovery e-mail, and a new PIN is set. */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerifyEmailActivityTest {
    private HttpServer server;
    /** The codes the stand-in account server has "mailed", by address. */
    private final Map<String, String> mailed = new ConcurrentHashMap<>();

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** The account server's captcha API: /email makes and keeps a code for the address, /email/verify checks one. */
    private void startServer() throws Exception {
        // Port 0 has the system pick a free port, which the client's interceptor later reads back
        // through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HttpServer matches contexts by path prefix, so this one handler serves both /email and
        // /email/verify.
        server.createContext("/api/v2/captcha/email", exchange -> {
            // The body is a URL-encoded form such as email=...&code=123456; prefixing "?" lets Uri
            // parse it as a query string and decode each value.
            Uri form = Uri.parse("?" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String email = form.getQueryParameter("email");
            String answer = "";
            if (exchange.getRequestURI().getPath().endsWith("/verify")) {
                // Status is true only when the sent code equals the one stored for that address;
                // an address never mailed has no entry, so equals(null) gives false.
                answer = "{\"data\":{\"status\":" + form.getQueryParameter("code").equals(mailed.get(email)) + "}}";
            } else {
                // nextInt(900000) yields 0 to 899999, so codes run from 100000 to 999999 and
                // always have six digits; a later request for the same address replaces the
                // earlier code.
                mailed.put(email, String.valueOf(100000 + new Random().nextInt(900000)));
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, as in the empty /email reply;
            // otherwise the exact byte count is sent.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The app's shared HTTP client is sent to the loopback server.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(server.getAddress().getPort()).build())
                .build())).build();
        // The static field is overwritten through reflection, with setAccessible allowing the
        // write, so app code that takes the shared client gets the rerouting one.
        Field instance = OkHttpClientSingleton.class.getDeclaredField("gInstance");
        instance.setAccessible(true);
        instance.set(null, client);
    }

    /**
     * Polls up to 50 times at 100 ms, about five seconds, and runs main-looper work between checks
     * so callbacks posted there are delivered; it never fails on its own, so callers assert
     * afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void forgottenPinIsResetAfterTheMailedCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startServer();
        new PasswordUtils(app).savePassword("2468");
        ConfigHost.setLockEnabled(app, true);
        ConfigHost.setSafetyEmail(app, "owner@example.com");

        Intent verify = new Intent().putExtra("type", PasscodeLockActivity.LockActionType.Verify.getValue());
        PasscodeLockActivity lock = Robolectric.buildActivity(PasscodeLockActivity.class, verify).setup().get();
        ((EditText) lock.findViewById(R.id.passwordEntry)).setText("1111");
        TextView forgot = lock.findViewById(R.id.btn_forgot);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        assertEquals(app.getString(R.string.forgot_pin), forgot.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        Screens.save(forgot, "vault_pin_forgot");
        View pad = lock.findViewById(R.id.dialpad);
        // getLocationInWindow fills at with x and y, so at[1] plus the height gives the pad's
        // bottom edge in window coordinates.
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        assertTrue("the dial pad's bottom row is on the window", at[1] + pad.getHeight() <= pad.getRootView().getHeight());
        Screens.tap(forgot);
        // The intent the tap launched is kept: it builds the e-mail activity and later marks the
        // result handed back to the lock.
        Intent emailIntent = shadowOf(lock).getNextStartedActivity();
        assertEquals(VerifyEmailActivity.class.getName(), emailIntent.getComponent().getClassName());

        VerifyEmailActivity email = Robolectric.buildActivity(VerifyEmailActivity.class, emailIntent).setup().get();
        // Ready once the server holds a code for the address, the resend link is disabled and the
        // countdown exists, meaning the request made at start has been answered.
        waitFor(() -> mailed.containsKey("owner@example.com") && !email.resendTextView.isEnabled() && email.countdownTimer != null);
        assertNotNull(mailed.get("owner@example.com"));
        email.codeEditText.setText(mailed.get("owner@example.com"));
        Screens.tap(email.verifyButton);
        waitFor(email::isFinishing);
        assertTrue(email.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(email).getResultCode());

        shadowOf(lock).receiveResult(emailIntent, Activity.RESULT_OK, null);
        EditText entry = lock.findViewById(R.id.passwordEntry);
        // The new PIN is typed twice; after that the lock finishes with 8642 saved in place of
        // 2468.
        entry.setText("8642");
        entry.setText("8642");
        assertTrue(lock.isFinishing());
        assertTrue(PasswordUtils.checkPassword(lock, "8642"));
    }
}
