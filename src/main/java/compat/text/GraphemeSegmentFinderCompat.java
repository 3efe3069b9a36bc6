/*
 * Creates a segment finder that splits the given text into grapheme clusters, using the paint when
 * finding cluster boundaries.
 */
package compat.text;

import android.text.GraphemeClusterSegmentFinder;
import android.text.TextPaint;

public final class GraphemeSegmentFinderCompat
{
    public static GraphemeClusterSegmentFinder createGraphemeClusterSegmentFinder(final CharSequence charSequence, final TextPaint textPaint) {
        return new GraphemeClusterSegmentFinder(charSequence, textPaint);
    }
}
