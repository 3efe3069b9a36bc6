package app.core2;

import app.logging.Logger2;

/**
 * Start-up step whose log tag MainApplication registers before onCreate; nothing else calls it.
 */
public final class LoggerInitializer {

    static {
        // Runs once, when the class is first loaded.
        Logger2.create(LoggerInitializer.class);
    }
}
