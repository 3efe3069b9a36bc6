/*
 * A timer task that prunes DetectCache.cache, whose values are elapsedRealtime timestamps in
 * milliseconds.
 */
package app.injection;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.Set;
import java.util.TimerTask;

public final class CacheCleanupTask extends TimerTask {
    // Drops entries older than 10 seconds
    @Override
    public final void run() {
        // Entries are removed through the iterator, so the map can shrink during the walk without
        // a ConcurrentModificationException.
        Iterator<String> iterator = ((Set<String>) DetectCache.cache.keySet()).iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long timestamp = (Long) DetectCache.cache.get(key);
            long elapsed = elapsedRealtime - timestamp;
            // Entries stamped in the future are dropped too. An entry stamped at 5000 is kept at
            // 15000, where elapsed is exactly 10000, and dropped at 15001.
            if (elapsed < 0L || elapsed > 10000L) {
                iterator.remove();
            }
        }
    }
}
