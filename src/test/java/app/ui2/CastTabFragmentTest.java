package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.selsarel.main.ui.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.welvelix.thvideoplayer.model.TvData;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.start.StartTestRunner;
import oneplayer.local.web.video.player.downloader.vault.R;
import videoplayer.ui.DetectCastDevicesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Cast: the Cast tab's "select device" searches the Wi-Fi subnet and lists what answers; a stand-in Roku player
 * answers on loopback (the phone's Wi-Fi address is 127.0.0.2, so the scan probes 127.0.0.1).
 */
@RunWith(StartTestRunner.class)
public class CastTabFragmentTest {
    private HttpServer roku;

    @Before
    public void startRoku() throws Exception {
        byte[] status = "{\"ok\":true,\"app\":\"One Player\",\"protocolVersion\":1,\"port\":6791}".getBytes(StandardCharsets.UTF_8);
        roku = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 6791), 0);
        roku.createContext("/status", exchange -> {
            exchange.sendResponseHeaders(200, status.length);
            exchange.getResponseBody().write(status);
            exchange.close();
        });
        roku.start();
    }

    @After
    public void stopRoku() {
        roku.stop(0);
    }

    @Test
    public void selectDeviceListsTheRokuOnTheSubnet() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.getTabActivityDelegate().selectTab(4);
        idle(1);
        main.findViewById(R.id.btn_cast_select_device).performClick();
        idle(1);
        DetectCastDevicesFragment search = (DetectCastDevicesFragment) main.getSupportFragmentManager()
                .findFragmentByTag("DetectCastDevicesFragment");
        assertNotNull("the device search opens", search);

        long deadline = System.currentTimeMillis() + 10_000;
        while (search.deviceAdapter.devices.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            idle(0);
        }
        assertEquals(1, search.deviceAdapter.devices.size());
        assertNotNull(((TvData) search.deviceAdapter.devices.get(0)).details);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
