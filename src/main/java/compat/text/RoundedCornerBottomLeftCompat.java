package compat.text;

import android.view.RoundedCorner;
import android.view.WindowInsets;

public final class RoundedCornerBottomLeftCompat
{
    public static RoundedCorner getBottomLeftCorner(final WindowInsets windowInsets) {
        // Reads the rounded corner at position 3 from the insets; null when the display reports
        // none there.
        return windowInsets.getRoundedCorner(3);
    }
}
