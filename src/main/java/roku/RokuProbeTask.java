/*
 * Probes one host for a Roku channel as part of a scan run by RokuDeviceDetector. It fetches
 * status on port 6791 with its own HTTP client. It reports a new RokuDevice once per host and port
 * key. The tasks of one scan share the found and finished counters, and the last task to finish
 * logs the totals.
 */
package roku;

import app.ads2.AdDebugLog;
import app.text.StringFormatter;

public final class RokuProbeTask implements Runnable {
    public final RokuDeviceDetector scanState;
    public final int index;
    public final String host;
    public final com.welvelix.thinkcast.core.CastDeviceDetectionListener listener;
    public final java.util.concurrent.atomic.AtomicInteger foundCount;
    public final java.util.concurrent.atomic.AtomicInteger finishedCount;
    public final int total;
    public RokuProbeTask(final RokuDeviceDetector scanState, final int index, final String host, final com.welvelix.thinkcast.core.CastDeviceDetectionListener listener, final java.util.concurrent.atomic.AtomicInteger foundCount, final java.util.concurrent.atomic.AtomicInteger finishedCount, final int total) {
        this.scanState = scanState;
        this.index = index;
        this.host = host;
        this.listener = listener;
        this.foundCount = foundCount;
        this.finishedCount = finishedCount;
        this.total = total;
    }
    @Override
    public void run() {
        // A task whose index fails isCurrentGeneration does no network work but still counts as
        // finished below.
        if (scanState.isCurrentGeneration(index)) {
            final RokuChannelClient.HttpClient httpClient = new RokuChannelClient.HttpClient(250, 600);
            final String currentHost = host;
            final int resolvedPort = 6791;
            final RokuChannelClient client = new RokuChannelClient(currentHost, resolvedPort, httpClient, false);
            final RokuChannelClient.DeviceStatus status = client.fetchStatus();
            // The check repeats after the blocking fetch, since the scan can be superseded while
            // the request is in flight.
            if (scanState.isCurrentGeneration(index) && status != null) {
                // A status port of 0 or less falls back to the probed port.
                final int discoveredPort = status.port > 0 ? status.port : resolvedPort;
                final String dedupeKey = AdDebugLog.formatMessage(discoveredPort, currentHost, ":");
                // The shared set decides duplicates; only an add that returns TRUE, meaning the
                // key was new, reports the device and counts it as found.
                final Object result = scanState.foundAddresses.add(dedupeKey);
                if (result == Boolean.TRUE) {
                    listener.onCastDeviceAdded(new RokuDevice(currentHost, discoveredPort, status));
                    foundCount.incrementAndGet();
                }
            }
        }
        // Every task increments this counter, so with total 20 only the twentieth finisher sees
        // completed == 20 and logs, provided its index still passes the check.
        final int completed = finishedCount.incrementAndGet();
        final int totalCount = total;
        if (completed == totalCount && scanState.isCurrentGeneration(index)) {
            RokuDeviceDetector.log.info(StringFormatter.newBuilder(totalCount, "Roku channel scan finished. candidates=", ", found=").append(foundCount.get()).toString());
        }
    }
}
