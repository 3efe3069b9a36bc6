/*
 * Orders IndexRange values by length, end minus start, shortest first: start 2 end 5 (length 3)
 * sorts before start 0 end 4 (length 4).
 */
package compat.text;

import ranges.IndexRange;

import java.util.Comparator;

public final class SegmentSizeComparator implements Comparator
{
    @Override
    public final int compare(final Object o, final Object other) {
        final IndexRange left = (IndexRange)o;
        final IndexRange right = (IndexRange)other;
        return left.end - left.start - (right.end - right.start);
    }
}
