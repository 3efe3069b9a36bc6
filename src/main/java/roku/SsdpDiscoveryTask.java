/*
 * Sends an SSDP M-SEARCH for roku:ecp to the multicast group. It then passes each datagram it
 * receives to DiscovererD.handleResponse until a listening window ends or discovery.stopped is
 * set. While it runs it holds a Wi-Fi multicast lock, which is released in the finally through
 * DiscovererD.releaseMulticastLock, including on early return or error.
 */
package roku;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.welvelix.thinkcast.core.CastDeviceDetectionListener;
import app.logging.Logger2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SsdpDiscoveryTask implements Runnable {

    public final DiscovererD discovery;
    public final Context context;
    public final CastDeviceDetectionListener listener;

    public SsdpDiscoveryTask(DiscovererD discovery, Context context, CastDeviceDetectionListener listener) {
        this.discovery = discovery;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        WifiManager.MulticastLock multicastLock = null;

        CastDeviceDetectionListener listener = this.listener;
        AtomicBoolean stopped = discovery.stopped;
        Logger2 logger = DiscovererD.log;
        Context context = this.context;
        Context appContext = context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiManager.MulticastLock created = wifiManager.createMulticastLock("roku_ecp_discovery");
            // Because the lock is not reference-counted, one release undoes the acquire.
            created.setReferenceCounted(false);
            try {
                created.acquire();
                multicastLock = created;
            } catch (RuntimeException ex) {
                logger.error("Failed to acquire multicast lock for Roku discovery", ex);
            }
        }
        try {
            try (DatagramSocket socket = new DatagramSocket()) {
                // The 700 ms receive timeout lets the loop check stopped and the deadline again
                // even when nothing arrives.
                socket.setSoTimeout(700);
                InetAddress group = InetAddress.getByName("239.255.255.250");
                byte[] payload = (
                        "M-SEARCH * HTTP/1.1\r\n" +
                                "HOST: 239.255.255.250:1900\r\n" +
                                "MAN: \"ssdp:discover\"\r\n" +
                                "MX: 1\r\n" +
                                "ST: roku:ecp\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                DatagramPacket request = new DatagramPacket(payload, payload.length, group, 1900);

                int attempt = 0;
                // Sends two requests 300 ms apart, with no pause after the last. Setting stopped
                // stops further sends.
                while (attempt < 2 && !stopped.get()) {
                    socket.send(request);
                    attempt++;
                    if (attempt < 2) {
                        try {
                            Thread.sleep(300L);
                        } catch (InterruptedException ignored) {
                            // Restoring the interrupt flag keeps it visible. The return still
                            // closes the socket and releases the lock.
                            Thread.currentThread().interrupt();
                            // An interrupted search ends without listening for responses.
                            return;
                        }
                    }
                }
                // The 3500 ms window starts after the sends. A final receive timeout can run up to
                // 700 ms past it.
                long deadline = System.currentTimeMillis() + 3500L;
                // The buffer is reused, so each response is handled before the next receive
                // overwrites it.
                byte[] buffer = new byte[4096];
                while (!stopped.get() && System.currentTimeMillis() < deadline) {
                    DatagramPacket response = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(response);
                        discovery.handleResponse(response, listener);
                    } catch (SocketTimeoutException timeout) {
                    }
                }
            }
        } catch (IOException ex) {
            // Failures other than receive timeouts, such as a failed send, end the search here.
            logger.error("Roku ECP SSDP discovery failed", ex);
        } finally {
            DiscovererD.releaseMulticastLock(multicastLock);
        }
    }
}
