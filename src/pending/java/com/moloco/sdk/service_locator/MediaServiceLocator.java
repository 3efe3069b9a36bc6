/*
 * Holds the media configuration and the media renderer. MediaRendererFactory calls
 * getMediaService, so the renderer holder depends on the configuration holder.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaConfig;

import org.jetbrains.annotations.NotNull;

public final class MediaServiceLocator {

    @NotNull
    public static final runtime.Lazy mediaLazy = runtime.LazyKt.lazy(new MediaServiceFactory());

    @NotNull
    public static final runtime.Lazy rendererLazy = runtime.LazyKt.lazy(new MediaRendererFactory());

    @NotNull
    public static MediaConfig getMediaService() {
        return (MediaConfig) mediaLazy.getValue();
    }
}
