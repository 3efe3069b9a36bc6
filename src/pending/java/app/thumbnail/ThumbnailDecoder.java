/*
 * Checks that the input's data buffer sits at position 0 and is backed by an array starting at
 * offset 0, then passes it to decodeBuffer. Subclasses can therefore index its array from 0.
 */
package app.thumbnail;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

import checks.Checks;

import metadata.Metadata;

public abstract class ThumbnailDecoder {
    @Nullable
    public final Metadata decode(ThumbnailInputBuffer thumbnailInputBuffer) {
        ByteBuffer byteBuffer = thumbnailInputBuffer.data;
        Checks.check(byteBuffer.position() == 0 && byteBuffer.hasArray() && byteBuffer.arrayOffset() == 0);
        return decodeBuffer(thumbnailInputBuffer, byteBuffer);
    }

    @Nullable
    public abstract Metadata decodeBuffer(ThumbnailInputBuffer thumbnailInputBuffer, ByteBuffer byteBuffer);
}
