/*
 * A plain mutable holder for one log record's level, tag, thread info, stack trace and message.
 */
package app.logging;

public final class LogMessage {

    public int level;

    public String tag;

    public String threadInfo;

    public String stackTrace;

    public String message;
}
