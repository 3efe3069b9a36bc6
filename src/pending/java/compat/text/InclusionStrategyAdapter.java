/*
 * Adapts a SegmentPredicate to Layout.TextInclusionStrategy, so the framework's area-based text
 * range lookup asks the predicate whether each segment's bounds count as inside the area.
 */
package compat.text;

import android.graphics.RectF;
import android.text.Layout;

import textlayout.SegmentPredicate;

public final class InclusionStrategyAdapter implements Layout.TextInclusionStrategy
{
    public final SegmentPredicate predicate;
    
    public InclusionStrategyAdapter(final SegmentPredicate predicate) {
        this.predicate = predicate;
    }
    
    @Override
    public final boolean isSegmentInside(final RectF rectF, final RectF otherRectF) {
        // The predicate's result must be a non-null Boolean; the cast unboxes it.
        return (boolean)this.predicate.invoke(rectF, otherRectF);
    }
}
