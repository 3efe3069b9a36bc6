/*
 * Returns the insets reported for insets type bit 128 of the given WindowInsets.
 */
package compat.text;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class SpecialInsetsCompat
{
    public static Insets getSpecialInsets(final WindowInsets windowInsets) {
        return windowInsets.getInsets(128);
    }
}
