/*
 * Turns off the system's enforced contrast scrim behind the navigation bar.
 */
package app.ui.listeners;

import android.view.Window;

public final class WindowUtils {
    public static void disableNavigationBarContrast(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
