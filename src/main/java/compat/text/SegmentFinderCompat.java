/*
 * Casts any object to SegmentFinder; a mismatched type throws ClassCastException, null passes
 * through.
 */
package compat.text;

import android.text.SegmentFinder;

public final class SegmentFinderCompat
{
    public static SegmentFinder toSegmentFinder(final Object o) {
        return (SegmentFinder)o;
    }
}
