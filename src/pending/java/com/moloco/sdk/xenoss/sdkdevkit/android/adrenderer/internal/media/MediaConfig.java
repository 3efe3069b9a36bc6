/*
 * Immutable settings for chunked media downloads: the chunk size, whether streaming is on, and the
 * minimum playable streaming duration in seconds on timeout. Equality and hashing cover these
 * three fields. A fixed cache clean-up limit is also mixed into the hash and the text form.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaConfig {
    public final int chunkSize;
    public final double minStreamingPlayableDurationOnTimeoutSecs;
    public final boolean isStreamingEnabled;

    /**
     * The parameter order (chunkSize, isStreamingEnabled, then the duration) differs from the
     * field order, so positional callers must follow this signature.
     */
    public MediaConfig(int chunkSize, boolean isStreamingEnabled, double minStreamingPlayableDurationOnTimeoutSecs) {
        this.chunkSize = chunkSize;
        this.isStreamingEnabled = isStreamingEnabled;
        this.minStreamingPlayableDurationOnTimeoutSecs = minStreamingPlayableDurationOnTimeoutSecs;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaConfig)) {
            return false;
        }
        MediaConfig other = (MediaConfig) obj;
        // Double.compare makes two NaN durations equal and treats 0.0 and -0.0 as different, which
        // matches Double.hashCode and keeps equals and hashCode consistent.
        return this.chunkSize == other.chunkSize && this.isStreamingEnabled == other.isStreamingEnabled && Double.compare(this.minStreamingPlayableDurationOnTimeoutSecs, other.minStreamingPlayableDurationOnTimeoutSecs) == 0;
    }

    @Override
    public final int hashCode() {
        int hash = com.google.android.gms.internal.play_billing.b_2.c(Integer.hashCode(this.chunkSize) * 31, 31, this.isStreamingEnabled);
        int hashCode = Double.hashCode(this.minStreamingPlayableDurationOnTimeoutSecs);
        // The constant 209715200 is not a field and plays no part in equals. Every instance gets
        // the same extra term, so hash equality still follows the three real fields.
        return Integer.hashCode(209715200) + ((hashCode + hash) * 31);
    }

    @Override
    @NotNull
    public final String toString() {
        int chunkSize = this.chunkSize;
        boolean isStreamingEnabled = this.isStreamingEnabled;
        double minStreamingPlayableDurationOnTimeoutSecs = this.minStreamingPlayableDurationOnTimeoutSecs;
        return "MediaConfig(chunkSize=" + chunkSize + ", isStreamingEnabled=" + isStreamingEnabled + ", minStreamingPlayableDurationOnTimeoutSecs=" + minStreamingPlayableDurationOnTimeoutSecs + ", mediaCacheDiskCleanUpLimit=209715200)";
    }
}
