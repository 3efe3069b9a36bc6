/*
 * Converts an MraidError into its fullscreen or its banner form, so that an error from a WebView
 * can be reported under the ad format that raised it. Each function covers four error families. In
 * each family, both the generic value and the other format's variant map to the target format's
 * variant. The target's own variant falls through to else and is returned as it is, so applying a
 * function twice gives the same result as applying it once.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors

/**
 * Maps an MraidError to its fullscreen variant.
 * Errors without a fullscreen variant are returned unchanged.
 *
 * @return The mapped MraidError for fullscreen ads
 */
internal fun MraidError.toFullscreenError(): MraidError {
    // For example, MRAID_BANNER_WEBVIEW_PAGE_DIDNT_LOAD_ERROR becomes
    // MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR, while
    // MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR reaches else unchanged.
    return when (this) {
        MraidError.MRAID_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR,
        MraidError.MRAID_BANNER_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR,
        -> MraidError.MRAID_FULLSCREEN_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR
        MraidError.MRAID_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR,
        MraidError.MRAID_BANNER_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR,
        -> MraidError.MRAID_FULLSCREEN_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR
        MraidError.MRAID_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR,
        MraidError.MRAID_BANNER_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR,
        -> MraidError.MRAID_FULLSCREEN_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR
        MraidError.MRAID_WEBVIEW_PAGE_DIDNT_LOAD_ERROR,
        MraidError.MRAID_BANNER_WEBVIEW_PAGE_DIDNT_LOAD_ERROR,
        -> MraidError.MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR
        // The internal timeout maps to itself, the same value the else branch would return.
        MraidError.MRAID_WEBVIEW_INTERNAL_TIMEOUT_ERROR -> MraidError.MRAID_WEBVIEW_INTERNAL_TIMEOUT_ERROR
        else -> this
    }
}

/**
 * Maps an MraidError to its banner variant.
 * Errors without a banner variant are returned unchanged.
 *
 * @return The mapped MraidError for banner ads
 */
internal fun MraidError.toBannerError(): MraidError {
    // Mirrors toFullscreenError, so a banner variant converted to fullscreen and back returns to
    // the same banner variant.
    return when (this) {
        MraidError.MRAID_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR,
        MraidError.MRAID_FULLSCREEN_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR,
        -> MraidError.MRAID_BANNER_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR
        MraidError.MRAID_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR,
        MraidError.MRAID_FULLSCREEN_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR,
        -> MraidError.MRAID_BANNER_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR
        MraidError.MRAID_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR,
        MraidError.MRAID_FULLSCREEN_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR,
        -> MraidError.MRAID_BANNER_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR
        MraidError.MRAID_WEBVIEW_PAGE_DIDNT_LOAD_ERROR,
        MraidError.MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR,
        -> MraidError.MRAID_BANNER_WEBVIEW_PAGE_DIDNT_LOAD_ERROR
        // As in toFullscreenError, the timeout keeps its single generic value.
        MraidError.MRAID_WEBVIEW_INTERNAL_TIMEOUT_ERROR -> MraidError.MRAID_WEBVIEW_INTERNAL_TIMEOUT_ERROR
        else -> this
    }
}
