package logging;

import app.logging.Logger2;

/**
 * Debug-log helpers that append one value to a message under construction before logging it.
 */
public final class LogUtils {
    public static void appendAndLog(StringBuilder sb, Object value, Logger2 logger) {
        logger.debug(sb.append(value).toString());
    }

    public static void log(StringBuilder sb, int value, Logger2 logger) {
        logger.debug(sb.append(value).toString());
    }
}
