/*
 * An empty final class: it declares no fields or methods and holds no state.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

public final class WebViewPlaceholder {
}
