/*
 * Makes a StaticLayout builder include fallback fonts' ascent and descent in line spacing.
 */
package compat.text;

import android.text.StaticLayout;

public final class LineSpacingCompat
{
    public static void enableFallbackLineSpacing(final StaticLayout.Builder builder) {
        builder.setUseLineSpacingFromFallbacks(true);
    }
}
