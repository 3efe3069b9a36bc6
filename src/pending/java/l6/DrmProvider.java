/*
 * DrmProviderFactory whose createProvider returns DrmSessionManager.DRM_NONE for each media item,
 * once getClass confirms that localConfiguration is non-null; a null value throws
 * NullPointerException.
 */
package l6;

import f6.DrmStub;

import java.util.HashMap;

import z5.MediaItem;

public final class DrmProvider implements DrmProviderFactory {

    public final Object lock = new Object();

    public static NoOpDrmSessionManager createDrmSession(MediaItem.DrmConfiguration drmConfiguration) {
        new DrmStub();
        drmConfiguration.getClass();
        new HashMap<>();
        throw null;
    }

    @Override // l6.DrmProviderFactory
    public final DrmSessionManager createProvider(MediaItem mediaItem) {
        mediaItem.localConfiguration.getClass();
        mediaItem.localConfiguration.getClass();
        return DrmSessionManager.DRM_NONE;
    }
}
