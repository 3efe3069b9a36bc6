/*
 * An InputBuffer with an added timestampUs field; mode goes unchanged to the superclass.
 */
package app.thumbnail;

import decoder.InputBuffer;

public final class ThumbnailInputBuffer extends InputBuffer {
    public long timestampUs;

    public ThumbnailInputBuffer(int mode) {
        super(mode);
    }
}
