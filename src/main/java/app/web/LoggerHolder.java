package app.web;

import app.logging.Logger2;

/**
 * Registers this class's logger when the class is loaded.
 */
public final class LoggerHolder {

    static {
        // Registers the class logger on load; the instance is not kept
        Logger2.getLogger(LoggerHolder.class);
    }
}
