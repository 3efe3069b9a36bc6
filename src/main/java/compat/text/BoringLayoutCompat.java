/*
 * Wraps the BoringLayout constructor that takes a fallback line spacing flag, laying the text out
 * as one unbroken line using metrics measured beforehand.
 */
package compat.text;

import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

public final class BoringLayoutCompat
{
    public static BoringLayout createBoringLayout(final CharSequence charSequence, final TextPaint textPaint, final int outerWidth, final Layout.Alignment alignment, final BoringLayout.Metrics metrics, final boolean includePad, final TextUtils.TruncateAt truncateAt, final int ellipsizedWidth) {
        // Multiplier 1 and addition 0 keep the natural line height; the final true turns on
        // fallback-font line spacing.
        return new BoringLayout(charSequence, textPaint, outerWidth, alignment, 1.0f, 0.0f, metrics, includePad, truncateAt, ellipsizedWidth, true);
    }
}
