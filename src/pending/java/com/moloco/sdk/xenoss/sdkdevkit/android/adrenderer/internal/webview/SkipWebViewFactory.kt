package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdOverlay
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Creates the ad view for a [WebView] by passing it to [content] together with
 * a [ToggleGatedAction] built from [canClose] and [onCloseOrSkipButtonShown].
 * The fullscreen no-gesture flag is passed as `false`.
 */
internal class SkipWebViewFactory(
    private val layoutMode: Int,
    private val webView: WebView,
    private val overlay: AdOverlay?,
    private val canClose: MutableStateFlow<Boolean>,
    private val onLoad: () -> Unit,
    private val onCloseOrSkipButtonShown: () -> Unit,
    private val content: (Context, WebView, Int, MutableStateFlow<Boolean>, Function1<*, *>, () -> Unit, () -> Unit, AdOverlay?, Dp, Boolean) -> View,
    private val onButtonRendered: Function1<*, *>,
) : (Context) -> View {
    /**
     * Each call builds a new ToggleGatedAction, but it shares the same canClose flow as the fourth
     * argument, so both see one close state.
     */
    override fun invoke(context: Context): View =
        content(
            context,
            webView,
            layoutMode,
            canClose,
            onButtonRendered,
            ToggleGatedAction(canClose, onCloseOrSkipButtonShown),
            onLoad,
            overlay,
            IptvFloatingPlayerHost.defaultPadding.dp,
            false
        )
}
