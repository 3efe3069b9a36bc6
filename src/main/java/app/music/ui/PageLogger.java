/*
 * Logs a prefix followed by an index; for example, "page" and 2 log "page2".
 */
package app.music.ui;

import app.logging.Logger2;

public final class PageLogger {
    public static void logIndexed(String prefix, int i, Logger2 logger) {
        logger.log(new StringBuilder(prefix).append(i).toString());
    }
}
