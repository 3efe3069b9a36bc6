package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdOverlay

/**
 * Renders an existing WebView within a Composable.
 *
 * This composable embeds a WebView into the Compose UI hierarchy,
 * along with an optional overlay for additional UI elements.
 *
 * @param webView The [WebView] instance to display.
 * @param modifier [Modifier] to be applied to the container of the WebView.
 * @param overlay Optional [AdOverlay] composed after the WebView.
 *
 * @see WebView
 * @see AdOverlay
 */
@Composable
internal fun AdWebView(
    webView: WebView,
    modifier: Modifier,
    overlay: AdOverlay?
) {
    // The WebView is wrapped in a FrameLayout created here, so the same WebView instance ends up
    // as a child of this container and fills it at MATCH_PARENT in both directions.
    AndroidView(
        factory = { context ->
            FrameLayout(context).apply {
                // Ensure WebView has a transparent background initially
                webView.setBackgroundColor(Color.TRANSPARENT)
                // Ensure WebView is visible from the start
                webView.visibility = View.VISIBLE
                // The WebView passed in must not already have a parent, since a View can be added
                // to only one ViewGroup at a time.
                addView(
                    webView,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
        },
        modifier = modifier
    )

    // The overlay is composed after the AndroidView, so it is drawn above the WebView; with a null
    // overlay nothing is added.
    overlay?.Content { }

    // Clean up WebView when component is disposed
    DisposableEffect(webView) {
        // Keyed on webView, so this runs when the composable leaves the composition or a different
        // WebView is passed. After destroy() the WebView cannot be reused or shown again.
        onDispose {
            webView.apply {
                // Navigating to about:blank before stopLoading clears the current page so no
                // script or media keeps running until destroy.
                loadUrl("about:blank") // Stop any ongoing loads
                stopLoading()
                removeAllViews() // Remove all child views
                destroy() // Destroy the WebView instance
            }
        }
    }
}
