/*
 * Turns off system-enforced status bar contrast for the given window.
 */
package app.window;

import android.view.Window;

public final class StatusBarHelper
{
    public static void disableStatusBarContrast(final Window window) {
        window.setStatusBarContrastEnforced(false);
    }
}
