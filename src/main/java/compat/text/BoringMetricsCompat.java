/*
 * Checks whether text can be laid out as a single BoringLayout line, returning its metrics or
 * null, with fallback line spacing on.
 */
package compat.text;

import android.text.BoringLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

public final class BoringMetricsCompat
{
    public static BoringLayout.Metrics measureBoring(final CharSequence charSequence, final TextPaint textPaint, final TextDirectionHeuristic textDirectionHeuristic) {
        // Passing null as the last argument makes the framework allocate a new Metrics object
        // instead of reusing one.
        return BoringLayout.isBoring(charSequence, textPaint, textDirectionHeuristic, true, null);
    }
}
