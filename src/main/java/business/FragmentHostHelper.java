package business;

import android.app.Activity;

/**
 * Holds the hook run when the user leaves the app from a main screen, before the activity
 * finishes.
 */
public final class FragmentHostHelper {

    public interface ExitHook {
        void onExit(Activity activity);
    }

    /**
     * The exit hook; a part of the app that must act on exit replaces it. By default nothing beyond
     * finishing the activity happens.
     */
    public static volatile ExitHook sExit = activity -> {
    };

    private FragmentHostHelper() {
    }
}
