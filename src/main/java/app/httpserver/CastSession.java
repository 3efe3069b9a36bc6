package app.httpserver;

import app.logging.Logger2;

/**
 * State of the current browser cast session, shared by the cast screens and the web player
 * callbacks; one instance lives in {@link Holder}.
 */
public final class CastSession {

    public static final Logger2 LOG = new Logger2("CastSession");

    public enum PlayState {
        PLAYING,
        PAUSING
    }

    /**
     * Last play state the web player reported; null while nothing plays.
     */
    public PlayState state;

    public void clear() {
        state = null;
    }

    public static final class Holder {
        public static final CastSession INSTANCE = new CastSession();
    }

    /**
     * Ends the current session when the Wi-Fi state no longer allows casting.
     */
    public static final class Stopper {
        public static void stop() {
            LOG.d("stop cast session");
            Holder.INSTANCE.clear();
        }
    }
}
