/*
 * Creates a logger for this class once, at class initialization, and discards it.
 */
package app.util2;

import app.logging.Logger2;

public final class LoggerInit {

    static {
        Logger2.create(LoggerInit.class);
    }
}
