package tracking;

import app.logging.Logger2;

/**
 * Logger of the push actions the app tracks (dismissed push notifications).
 */
public final class PushTracker {
    public static final Logger2 LOG = new Logger2("PushTracker");

    private PushTracker() {
    }
}
