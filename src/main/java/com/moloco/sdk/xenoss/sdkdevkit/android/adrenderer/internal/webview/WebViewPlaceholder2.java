/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

public final class WebViewPlaceholder2 {
}
