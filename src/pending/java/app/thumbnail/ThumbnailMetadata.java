/*
 * A metadata entry holding one presentation time. Two entries are equal only when both are exactly
 * ThumbnailMetadata with the same presentationTimeUs.
 */
package app.thumbnail;

import androidx.annotation.Nullable;

import metadata.Metadata;

public final class ThumbnailMetadata implements Metadata.Entry {
    public final long presentationTimeUs;

    public ThumbnailMetadata(long presentationTimeUs) {
        this.presentationTimeUs = presentationTimeUs;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ThumbnailMetadata.class != obj.getClass()) {
            return false;
        }
        return this.presentationTimeUs == ((ThumbnailMetadata) obj).presentationTimeUs;
    }

    /**
     * 527 is 31 * 17, a common hash seed. For presentationTimeUs 1000, Long.hashCode gives 1000,
     * so the result is 1527.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(this.presentationTimeUs) + 527;
    }

    @Override
    public String toString() {
        return "ThumbnailMetadata: presentationTimeUs=" + this.presentationTimeUs;
    }
}
