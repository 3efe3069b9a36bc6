/*
 * Pairs a static logger and a static, initially null instance slot with a private list of strings.
 */
package cast.core;

import app.logging.Logger2;

import java.util.LinkedList;

public final class LogHolder
{
    public final static Logger2 logger = new Logger2(LogHolder.class.getSimpleName());
    public static LogHolder instance = null;

    private final LinkedList<String> logHolder = new LinkedList<String>();

    public LogHolder()
    {
    }
}
