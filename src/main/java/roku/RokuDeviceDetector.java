/*
 * Scans the phone's /24 Wi-Fi subnet by sending one RokuProbeTask per candidate host to a
 * 24-thread pool. Each scan gets a new generation number, and tasks check isCurrentGeneration so
 * that results from a stopped or replaced scan can be told apart. Starting a scan first stops the
 * previous one. The shared foundAddresses set is cleared on both start and stop.
 */
package roku;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

import com.welvelix.thinkcast.core.CastDeviceDetectionListener;
import com.welvelix.thinkcast.core.CastDeviceDetector;
import app.logging.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class RokuDeviceDetector implements CastDeviceDetector {

    public static final Logger2 log = new Logger2("RokuCastDeviceDetector");

    public ExecutorService executor;

    @NonNull
    public final AtomicBoolean stopped = new AtomicBoolean(true);
    @NonNull
    public final AtomicInteger generation = new AtomicInteger(0);

    @NonNull
    public final Set<String> foundAddresses = Collections.synchronizedSet(new HashSet<>());

    @Override
    public void startDetection(Context context, @NonNull CastDeviceDetectionListener listener) {
        stopDetection();
        // stopDetection has just incremented generation, so a counter at 4 becomes 5 there and
        // this scan takes 6. stopped is cleared only after the new id exists.
        final int scanId = generation.incrementAndGet();
        stopped.set(false);
        foundAddresses.clear();
        List<String> candidateHosts = buildCandidateHosts(context);
        // When there are no candidates, no pool is created and stopped stays false.
        if (candidateHosts.isEmpty()) {
            log.info("Roku channel scan finished. candidates=0, found=0, reason=no_subnet_hosts");
            return;
        }

        int candidateCount = candidateHosts.size();
        final AtomicInteger openPortCount = new AtomicInteger(0);
        final AtomicInteger finishedCount = new AtomicInteger(0);
        // 24 threads share up to 253 probes.
        executor = Executors.newFixedThreadPool(24);
        for (String host : candidateHosts) {
            executor.submit(new RokuProbeTask(this, scanId, host, listener, finishedCount, openPortCount, candidateCount));
        }
        // Tasks already submitted still run, but no new ones are accepted. shutdownNow in
        // stopDetection interrupts them.
        executor.shutdown();
    }

    // Every other host address of the device's /24 Wi-Fi subnet.
    @NonNull
    private static List<String> buildCandidateHosts(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return Collections.emptyList();
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null || connectionInfo.getIpAddress() == 0) {
            return Collections.emptyList();
        }
        int ipAddress = connectionInfo.getIpAddress();
        // The low byte is the first octet, so 0x0501A8C0 gives 192.168.1.5.
        String[] octets = ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "." + (ipAddress >> 16 & 0xff)
                + "." + (ipAddress >> 24 & 0xff)).split("\\.");
        if (octets.length != 4) {
            return Collections.emptyList();
        }
        String prefix = octets[0] + "." + octets[1] + "." + octets[2] + ".";
        int ownHost;
        try {
            ownHost = Integer.parseInt(octets[3]);
        } catch (NumberFormatException e) {
            return Collections.emptyList();
        }
        List<String> hosts = new ArrayList<>(253);
        // Hosts 0 and 255 are never probed, so own address .5 leaves 253 candidates.
        for (int i = 1; i <= 254; i++) {
            if (i != ownHost) {
                hosts.add(prefix + i);
            }
        }
        return hosts;
    }

    @Override
    public void stopDetection() {
        stopped.set(true);
        // The increment makes isCurrentGeneration false for the running scan's tasks even before
        // the pool interrupts them.
        generation.incrementAndGet();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        foundAddresses.clear();
    }

    public boolean isCurrentGeneration(int scanId) {
        // Both checks are needed: stopped alone cannot tell an old scan from a newer one.
        return !stopped.get() && generation.get() == scanId;
    }
}
