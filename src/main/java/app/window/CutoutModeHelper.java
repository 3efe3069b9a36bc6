/*
 * Mutates the given window layout params in place, setting cutout mode 1.
 */
package app.window;

import android.view.WindowManager;

public final class CutoutModeHelper
{
    public static void setCutoutAlways(final WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 1;
    }
}
