/*
 * Loads a class logger in a static block and defines LoadState, an immutable holder for a message
 * plus loaded and failed flags. Its no-argument form has a null message and both flags false.
 */
package app.web;

import app.logging.Logger2;

public final class PlayerLoggerHolder {

    static {
        // Registers the class logger on load; the instance is not kept
        Logger2.getLogger(PlayerLoggerHolder.class);
    }

    public static final class LoadState {

        public final String message;

        public final boolean loaded;

        public final boolean failed;

        public LoadState() {
            this(null, false, false);
        }

        public LoadState(String message, boolean loaded, boolean failed) {
            this.loaded = loaded;
            this.failed = failed;
            this.message = message;
        }
    }
}
