/*
 * Holds parsed eCPM segment settings: the segment mode with its count or duration value, the
 * mediation name and a privately owned segment list. The no-argument constructor gives the empty
 * config used for missing or invalid settings, and isAvailable tells the two apart.
 */
package com.velvotra.segment;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class EcpmSegmentsConfig {
    /**
     * StringDef limits annotated strings to "count" or "duration" for lint checks only; SOURCE
     * retention drops it from class files.
     */
    @StringDef({AdSegmentMode.Count, AdSegmentMode.Duration})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdSegmentMode {
        String Count = "count";
        String Duration = "duration";
    }

    public final String adSegmentMode;
    public final int modeCountValue;
    public final long modeDurationValue;
    public final String mediation;

    private final List<AdSegment> mSegments;

    public EcpmSegmentsConfig() {
        this.mSegments = new ArrayList<>();
        this.adSegmentMode = null;
        this.modeCountValue = 0;
        this.modeDurationValue = 0;
        this.mediation = null;
    }

    public EcpmSegmentsConfig(@AdSegmentMode @NonNull String adSegmentMode, int modeCountValue, long modeDurationValue, @NonNull String mediation) {
        this.mSegments = new ArrayList<>();
        this.adSegmentMode = adSegmentMode;
        this.modeCountValue = modeCountValue;
        this.modeDurationValue = modeDurationValue;
        this.mediation = mediation;
    }

    public void setSegments(List<AdSegment> segments) {
        // The list is replaced, not appended to; null leaves it empty.
        mSegments.clear();
        if (segments != null) {
            mSegments.addAll(segments);
        }
    }

    public List<AdSegment> getSegments() {
        // A read-only view that still reflects later setSegments calls.
        return Collections.unmodifiableList(mSegments);
    }

    public boolean isAvailable() {
        // Needs both a non-empty mode and at least one segment.
        return !TextUtils.isEmpty(adSegmentMode) && !mSegments.isEmpty();
    }
}
