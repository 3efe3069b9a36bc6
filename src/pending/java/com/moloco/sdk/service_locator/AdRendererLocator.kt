package com.moloco.sdk.service_locator

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdRenderer

/**
 * Locator for the ad renderer.
 *
 * 'rendererLazy' holds a lazily created renderer instance.
 */
internal object AdRendererLocator {

    /**
     * The renderer is built on first access to value and reused afterwards; createRenderer itself
     * returns a fresh instance on every call.
     */
    @JvmField
    val rendererLazy: Lazy<AdRenderer> = lazy { createRenderer() }

    /**
     * Creates a new renderer backed by the media cache repository and the error reporting service.
     * @return The new renderer instance.
     */
    @JvmStatic
    fun createRenderer(): AdRenderer = AdRenderer(
        mediaCacheRepository = MediaServiceLocator.rendererLazy.value,
        errorReportingService = CoreServiceLocator.getErrorReporter(),
    )
}
