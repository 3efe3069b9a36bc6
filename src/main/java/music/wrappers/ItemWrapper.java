/*
 * Holds one MediaItem in a final field that is set once at construction.
 */
package music.wrappers;

import app.media.MediaItem;

public final class ItemWrapper {
    public final MediaItem target;

    public ItemWrapper(MediaItem target) {
        this.target = target;
    }
}
