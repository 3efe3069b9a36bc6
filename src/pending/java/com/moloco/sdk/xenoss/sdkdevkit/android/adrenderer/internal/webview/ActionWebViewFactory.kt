package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.moloco.sdk.internal.publisher.nativead.model.NativeAdAction
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdOverlay
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Creates the ad view for a [WebView] by passing it to [content] together with
 * a [SizeGatedAction] built from [canClose] and [onCloseOrSkipButtonShown],
 * and a [NativeAdAction] wrapping [onLoad].
 * The fullscreen no-gesture flag is passed as `true`.
 */
internal class ActionWebViewFactory(
    private val layoutMode: Int,
    private val webView: WebView,
    private val overlay: AdOverlay?,
    private val canClose: MutableStateFlow<Boolean>,
    private val onCloseOrSkipButtonShown: () -> Unit,
    private val onLoad: () -> Unit,
    private val content: (Context, WebView, Int, MutableStateFlow<Boolean>, Function1<*, *>, () -> Unit, () -> Unit, AdOverlay?, Dp, Boolean) -> View,
    private val onButtonRendered: Function1<*, *>,
) : (Context) -> View {
    /**
     * Here the sixth slot gets onLoad wrapped as NativeAdAction(onLoad, 1), while the gate built
     * from onCloseOrSkipButtonShown takes the earlier action slot. This is the reverse of
     * SkipWebViewFactory.
     */
    override fun invoke(context: Context): View =
        content(
            context,
            webView,
            layoutMode,
            canClose,
            onButtonRendered,
            SizeGatedAction(canClose, onCloseOrSkipButtonShown),
            NativeAdAction(onLoad, 1),
            overlay,
            IptvFloatingPlayerHost.defaultPadding.dp,
            true
        )
}
