package timer;

/**
 * Sleep timer state checks shared by the player screens.
 */
public final class SleepTimerUtils {

    private SleepTimerUtils() {
    }

    /**
     * Duration -1 (or any negative value) means no timer. 0 is the end-of-current-media timer,
     * always active while set. A positive duration (minutes) is active until triggerAtMillis, the
     * wall-clock time it fires at.
     */
    public static boolean isTimerActive(long duration, long triggerAtMillis, long nowMillis) {
        if (duration < 0) {
            return false;
        }
        if (duration == 0) {
            return true;
        }
        return triggerAtMillis > nowMillis;
    }
}
