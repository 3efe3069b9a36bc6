package app.engagement.notify;

/** Short pulse pattern: buzz, pause, buzz. */
public final class VibrationPatterns {
    /**
     * Values are milliseconds, with the first entry as the initial delay: 0 wait, 250 on, 250 off,
     * 250 on.
     */
    public static final long[] vibrationPattern = {0, 250, 250, 250};
}
