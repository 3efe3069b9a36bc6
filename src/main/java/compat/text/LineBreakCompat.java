/*
 * Sets a line-break configuration on a StaticLayout builder, so layouts built from it afterwards
 * use it.
 */
package compat.text;

import android.graphics.text.LineBreakConfig;
import android.text.StaticLayout;

public final class LineBreakCompat
{
    public static void applyLineBreakConfig(final StaticLayout.Builder builder, final LineBreakConfig lineBreakConfig) {
        builder.setLineBreakConfig(lineBreakConfig);
    }
}
