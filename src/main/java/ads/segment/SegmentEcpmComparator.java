/*
 * Orders AdSegment objects by ecpmThreshold, highest first, by passing the second argument to
 * Double.compare before the first. Any argument that is not an AdSegment makes the casts throw
 * ClassCastException.
 */
package ads.segment;

import com.velvotra.segment.AdSegment;
import androidx.annotation.NonNull;

import java.util.Comparator;

/**
 * Sort by eCPM in descending order
 */
public final class SegmentEcpmComparator implements Comparator {

    @Override
    public final int compare(@NonNull Object first, @NonNull Object second) {
        double secondThreshold = ((AdSegment) second).ecpmThreshold;
        return Double.compare(secondThreshold, ((AdSegment) first).ecpmThreshold);
    }
}
