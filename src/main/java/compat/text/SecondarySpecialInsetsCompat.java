/*
 * Returns the insets reported for insets type bit 16 of the given WindowInsets.
 */
package compat.text;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class SecondarySpecialInsetsCompat
{
    public static Insets getSecondarySpecialInsets(final WindowInsets windowInsets) {
        return windowInsets.getInsets(16);
    }
}
