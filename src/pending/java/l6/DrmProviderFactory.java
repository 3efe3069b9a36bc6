/*
 * Maps a media item to a DrmSessionManager for it.
 */
package l6;

import z5.MediaItem;

public interface DrmProviderFactory {
    DrmSessionManager createProvider(MediaItem mediaItem);
}
