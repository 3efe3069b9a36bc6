/*
 * Returns a fresh, unconfigured LineBreakConfig builder on each call.
 */
package compat.text;

import android.graphics.text.LineBreakConfig;

public final class LineBreakConfigCompat
{
    public static LineBreakConfig.Builder newLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }
}
