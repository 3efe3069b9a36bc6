package display;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Keeps the screen of an activity on while something plays.
 */
public final class KeepScreenOnHelper {

    private KeepScreenOnHelper() {
    }

    /**
     * Lets the screen turn off again.
     */
    public static void release(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
