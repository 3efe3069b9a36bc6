/*
 * Wraps WebViewScreen in a ComposeView and passes on every call argument plus the stored timeout
 * and content composable. Its function type matches the content parameter of both factories, so
 * either factory can build its view through it.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import com.ironsource.adqualitysdk.sdk.R
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdOverlay
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Fullscreen ad renderer for [WebView]
 */
internal class FullscreenWebViewRenderer(
    private val timeoutMillis: Long,
    private val content: @Composable () -> Unit,
) : (Context, WebView, Int, MutableStateFlow<Boolean>, Function1<*, *>, () -> Unit, () -> Unit, AdOverlay?, Dp, Boolean) -> View {

    override fun invoke(
        context: Context,
        webView: WebView,
        layoutMode: Int,
        canClose: MutableStateFlow<Boolean>,
        onButtonRendered: Function1<*, *>,
        userActionHandler: () -> Unit,
        onCloseOrSkipButtonShown: () -> Unit,
        overlay: AdOverlay?,
        padding: Dp,
        v2v3AdFormatFullscreenNoGesture: Boolean,
    ): View = ComposeView(context).apply {
        // Every instance gets the same fixed resource id, so the view can be looked up by id.
        id = R.id.moloco_fullscreen_ad_view_id
        setContent {
            // Composition starts once the ComposeView is attached, so WebViewScreen receives these
            // captured values only from then on.
            WebViewScreen(
                webView,
                canClose,
                layoutMode,
                onButtonRendered,
                userActionHandler,
                onCloseOrSkipButtonShown,
                timeoutMillis,
                content,
                overlay,
                padding,
                v2v3AdFormatFullscreenNoGesture
            )
        }
    }
}
