package app.ads.compat;

import com.inmobi.ads.rendering.InMobiAdActivity;

/**
 * Lets the InMobi ad activity show on top of the lock screen.
 */
public final class ShowWhenLockedHelper {

    /**
     * setShowWhenLocked exists only from API 27; callers must guard older devices.
     */
    public static void enableShowWhenLocked(InMobiAdActivity activity) {
        activity.setShowWhenLocked(true);
    }
}
