/*
 * Starts the main screen against a local HTTP server that answers every request with 403 and a
 * JSON error body, after replacing OkHttpClientSingleton's static instance with a client that
 * sends each request to that server. A saved unverified purchase must lead to a call on the verify
 * path, and afterwards none of the three licence checks may report a paid licence. The server's
 * handler fills the request list while the test thread reads it, hence the copy-on-write list; the
 * server is stopped after each test.
 */
package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selsarel.main.ui.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.welvelix.common.OkHttpClientSingleton;
import com.welvelix.license.business.ThinkLicenseController;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.billing.PurchaseType;
import app.billing.VerifyPurchaseParam;
import app.license.identity.PurchaseController;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Licence refresh: a purchase the licence server has not yet confirmed is kept; the main screen's licence check sends
 * it to the server (a loopback stand-in, the app's shared HTTP client sent there by the test), which refuses every
 * request; the licence stays free.
 */
@RunWith(app.start.StartTestRunner.class)
public class LicenseRefreshRefusedTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** The licence server stand-in: records each request's path and refuses it. */
    private void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress; backlog 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = "{\"code\":400100,\"message\":\"refused\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(server.getAddress().getPort()).build())
                .build())).build();
        Field instance = OkHttpClientSingleton.class.getDeclaredField("gInstance");
        instance.setAccessible(true);
        instance.set(null, client);
    }

    @Test
    public void refusedVerificationKeepsTheFreeLicence() throws Exception {
        startServer();
        VerifyPurchaseParam unverified = new VerifyPurchaseParam();
        unverified.packageName = RuntimeEnvironment.getApplication().getPackageName();
        unverified.purchaseToken = "token-from-play";
        unverified.skuId = "pro_lifetime";
        unverified.skuType = PurchaseType.IN_APP;
        PurchaseController.getInstance().saveUnverifiedPurchase(unverified);

        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls up to 50 times, 100 ms apart (about 5 s), draining the main looper each round,
        // until the first request arrives; the extra 300 ms wait and drain afterwards let the app
        // handle the 403 reply before the licence state is read.
        for (int i = 0; i < 50 && requests.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // If no request arrived during the polling, get(0) throws and the test fails here.
        assertEquals("/api/purchase/verify", requests.get(0));
        assertFalse(LicenseManager.getInstance().isPro());
        assertFalse(LicenseManager.getInstance().isDefaultLicensed());
        assertFalse(ThinkLicenseController.getInstance().isProLicense());
    }
}
