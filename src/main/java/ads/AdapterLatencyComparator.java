/*
 * Sorts map entries whose values are AdapterStatus objects; the initialization listener uses it to
 * order adapters before logging and reporting them.
 */
package ads;

import com.google.android.gms.ads.initialization.AdapterStatus;

import java.util.Comparator;
import java.util.Map;

// Orders adapter status entries by latency, highest first.
public final class AdapterLatencyComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Map.Entry entry = (Map.Entry) first;
        // The arguments are swapped so that larger latency sorts first; latencies 50 and 200 come
        // out as 200, then 50.
        return Long.compare(((AdapterStatus) ((Map.Entry) second).getValue()).getLatency(), ((AdapterStatus) entry.getValue()).getLatency());
    }
}
