/*
 * Runs one Roku scan at a time on its own single-thread executor and turns each SSDP reply passed
 * to handleResponse into a RokuCastDevice. The stopped flag and the foundHosts set are shared
 * between the scanning thread and the callers of start and stop, so a host is reported at most
 * once per scan and nothing is reported after stopDetection.
 */
package roku;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.Logger2;
import com.welvelix.thinkcast.core.CastDeviceDetectionListener;
import com.welvelix.thinkcast.core.CastDeviceDetector;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Finds Roku players by their ECP answer to an SSDP search (SsdpDiscoveryTask sends it); each
 * answering host is reported once per scan as a RokuCastDevice.
 */
public final class DiscovererD implements CastDeviceDetector {

    public static final Logger2 log = new Logger2("RokuEcpDeviceDetector");

    /**
     * Starts true so that replies are ignored until startDetection has run.
     */
    @NonNull
    public final AtomicBoolean stopped = new AtomicBoolean(true);

    /**
     * Synchronized because handleResponse adds to it while stopDetection may clear it from another
     * thread; add returning false marks a host already reported.
     */
    @NonNull
    public final Set<String> foundHosts = Collections.synchronizedSet(new HashSet<>());

    public ExecutorService executor;

    @Override
    public void startDetection(Context context, @NonNull CastDeviceDetectionListener listener) {
        // Stopping first cancels any earlier scan and clears foundHosts, so devices found before
        // are reported again.
        stopDetection();
        stopped.set(false);
        executor = Executors.newSingleThreadExecutor();
        executor.submit(new SsdpDiscoveryTask(this, context, listener));
        // shutdown lets the submitted task finish but accepts no further tasks, so the thread ends
        // when the scan returns.
        executor.shutdown();
    }

    @Override
    public void stopDetection() {
        stopped.set(true);
        if (executor != null) {
            // shutdownNow interrupts the running scan; the null makes a repeated stop skip this
            // step.
            executor.shutdownNow();
            executor = null;
        }
        foundHosts.clear();
    }

    /**
     * Reads one SSDP reply: the LOCATION header gives the host, the USN header the serial
     * ("uuid:roku:ecp:SERIAL"). Replies without a host are dropped.
     */
    public void handleResponse(@NonNull DatagramPacket response, @NonNull CastDeviceDetectionListener listener) {
        // Only the received range is decoded, because the packet buffer can be larger than the
        // reply.
        String text = new String(response.getData(), response.getOffset(), response.getLength(), StandardCharsets.UTF_8);
        String location = null;
        String usn = null;
        for (String line : text.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toUpperCase(Locale.US);
            String value = line.substring(colon + 1).trim();
            if ("LOCATION".equals(name)) {
                location = value;
            } else if ("USN".equals(name)) {
                usn = value;
            }
        }
        String host = location != null ? Uri.parse(location).getHost() : null;
        if (host == null && response.getAddress() != null) {
            host = response.getAddress().getHostAddress();
        }
        // foundHosts.add runs last, only for a non-empty host on a running scan, so stopped scans
        // record nothing.
        if (host == null || host.isEmpty() || stopped.get() || !foundHosts.add(host)) {
            return;
        }
        String id = "";
        if (usn != null) {
            // The search ignores case, but the serial keeps its own case: "uuid:roku:ecp:YH00AB"
            // gives "YH00AB".
            int index = usn.toLowerCase(Locale.US).indexOf("roku:ecp:");
            if (index >= 0) {
                id = usn.substring(index + "roku:ecp:".length());
            }
        }
        log.info("Found Roku by ECP discovery, host: " + host + ", id: " + id);
        // The host is also used as the display name.
        listener.onCastDeviceAdded(new RokuCastDevice(new DeviceInfo(host, host, id)));
    }

    public static void releaseMulticastLock(@Nullable WifiManager.MulticastLock lock) {
        if (lock == null) {
            return;
        }
        try {
            // Releasing a lock that is not held throws, so release is called only while the lock
            // is held. Any runtime error is logged rather than thrown.
            if (lock.isHeld()) {
                lock.release();
            }
        } catch (RuntimeException e) {
            log.error("Failed to release multicast lock for Roku discovery", e);
        }
    }
}
