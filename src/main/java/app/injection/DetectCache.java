/*
 * A shared static store of keys to timestamps that CacheCleanupTask prunes, plus the timer that
 * drives that pruning.
 */
package app.injection;

import java.util.HashMap;
import java.util.Timer;

import app.logging.Logger2;

public final class DetectCache {
    public static Timer cleanupTimer;
    public static final HashMap cache;

    static {
        Logger2.forClass(DetectCache.class);
        cache = new HashMap();
    }

    public static void remove(String key) {
        cache.remove(key);
        // Once the last key is gone, the timer is cancelled and cleared, so a later user has to
        // create a new Timer.
        if (cache.isEmpty()) {
            Timer timer = cleanupTimer;
            if (timer != null) {
                timer.cancel();
                cleanupTimer = null;
            }
        }
    }
}
