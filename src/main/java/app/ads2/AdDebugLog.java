/*
 * Builds small log strings: one joins two strings and then an integer, and the other appends a
 * boolean to a message and logs it at debug level.
 */
package app.ads2;

import app.logging.Logger2;

/**
 * 日志文本拼接工具
 */
public final class AdDebugLog {

    /**
     * The integer always comes last, after both strings: formatMessage(7, "a", "b") returns "ab7".
     */
    public static String formatMessage(int value, String prefix, String suffix) {
        return prefix + suffix + value;
    }

    public static void logBoolean(String message, boolean flag, Logger2 logger) {
        logger.debug(new StringBuilder(message).append(flag).toString());
    }
}
