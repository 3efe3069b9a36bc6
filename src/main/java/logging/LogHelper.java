package logging;

import app.logging.Logger2;

/**
 * Debug-log helpers that finish a message with one value, so "State: " and 2 log "State: 2".
 */
public final class LogHelper {
    public static void appendAndLog(StringBuilder sb, Object value, Logger2 logger) {
        logger.debug(sb.append(value).toString());
    }

    public static void log(String prefix, int value, Logger2 logger) {
        logger.debug(prefix + value);
    }
}
