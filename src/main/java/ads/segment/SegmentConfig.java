/*
 * Holds the eCPM segment settings: a mode, a count or duration threshold, a mediation name, and a
 * segment list that callers fill after construction. The no-argument constructor gives a config
 * that isEnabled reports as off, because mode is null and segments is empty.
 */
package ads.segment;

import com.velvotra.segment.AdSegment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public final class SegmentConfig {

    @Nullable
    public final String mode;
    public final int countThreshold;
    public final long durationThreshold;
    @Nullable
    public final String mediation;
    @NonNull
    public final ArrayList<AdSegment> segments = new ArrayList<>();

    /**
     * Create a disabled config with empty segments  list
     */
    public SegmentConfig() {
        this.mode = null;
        this.countThreshold = 0;
        this.durationThreshold = 0L;
        this.mediation = null;
    }

    /**
     * A config built with a mode but never given any segments still reports false here.
     */
    public final boolean isEnabled() {
        return !TextUtils.isEmpty(mode) && !segments.isEmpty();
    }

    /**
     * Create a config for the given mode; the segments list is filled in afterwards
     */
    public SegmentConfig(
        final long durationThreshold,
        final @NonNull String mode,
        final @NonNull String mediation,
        final int countThreshold
    ) {
        this.mode = mode;
        this.countThreshold = countThreshold;
        this.durationThreshold = durationThreshold;
        this.mediation = mediation;
    }

}
