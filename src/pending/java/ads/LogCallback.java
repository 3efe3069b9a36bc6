/*
 * Implements two callback interfaces in one class. The constructor that is called sets mode to 1
 * or 2, and invoke casts its argument to the type matching that mode. appendLog appends a number
 * to the builder and logs the result at debug level.
 */
package ads;

import gi.t1_2;

public final class LogCallback implements jk.s_2.a_2, c6.u_2.a_2 {
    public final int mode;

    public LogCallback(hi.b_2.a_2 eventTime, t1_2 eventData) {
        mode = 1;
    }

    public LogCallback(int count, long time, j6.b_2.a_2 eventTime) {
        mode = 2;
    }

    public static void appendLog(StringBuilder sb, long value, app.logging.Logger2 logger) {
        sb.append(value);
        logger.debug(sb.toString());
    }

    @Override
    public void invoke(Object value) {
        // Mode 1 takes the first cast; any other mode, including 2, takes the default cast.
        switch (mode) {
            case 1:
                ((hi.b_2) value).getClass();
                return;
            default:
                ((j6.b_2) value).getClass();
                return;
        }
    }
}
