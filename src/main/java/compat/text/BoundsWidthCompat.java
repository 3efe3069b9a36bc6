/*
 * Turns off bounds-based width measurement on a StaticLayout builder.
 */
package compat.text;

import android.text.StaticLayout;

public final class BoundsWidthCompat
{
    public static void disableBoundsForWidth(final StaticLayout.Builder builder) {
        builder.setUseBoundsForWidth(false);
    }
}
