/*
 * Assembles the MediaRenderer behind MediaServiceLocator.rendererLazy from the media config, a
 * stream source, a chunked downloader and a file store. The storage service, error reporter and
 * HTTP client are passed to both the downloader and the stream source, which read them from the
 * same holders.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.android_context.AndroidContextProvider;
import com.moloco.sdk.internal.services.StorageService;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.ChunkedMediaDownloaderImpl;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaFileStore;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaRenderer;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaStreamSource;

public final class MediaRendererFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        // Keeps the storage holder in a local so both constructors below read it from one place.
        runtime.Lazy lazy = AppServiceLocator.storageLazy;
        ChunkedMediaDownloaderImpl downloader = new ChunkedMediaDownloaderImpl(MediaServiceLocator.getMediaService(), (StorageService) lazy.getValue(), CoreServiceLocator.getErrorReporter(), TransportServiceLocator.getHttpClient());
        // The downloader is built before this line, so its dependencies, including the media
        // config, are read first.
        return new MediaRenderer(MediaServiceLocator.getMediaService(), new MediaStreamSource((StorageService) lazy.getValue(), CoreServiceLocator.getErrorReporter(), TransportServiceLocator.getHttpClient()), downloader, new MediaFileStore(AndroidContextProvider.provide(null)));
    }
}
