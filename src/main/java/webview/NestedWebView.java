/*
 * A WebView that acts as a nested scrolling child and records its page's rendered height.
 * onTouchEvent turns each vertical drag into pre-scroll and scroll dispatches through a
 * NestedScrollingChildHelper, so a scrolling parent can move first. After a page loads, the web
 * client injects scripts that call WebViewJsBridge, registered as JsInternal, which stores the
 * content height in pixels on this view. Both constructors call initView, which every nested
 * scrolling method depends on for its helper.
 */
package webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.view.ThWebView;

import app.logging.Logger2;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedWebView extends ThWebView implements NestedScrollingChild {
    public static final Logger2 LOG = new Logger2("NestedWebView2");
    /**
     * Passed as the window-offset output of each dispatch; index 1 holds the view's vertical shift
     * on screen.
     */
    public final int[] childScrollOffset;
    public boolean isNestedDragging;
    /**
     * Y of the previous touch, corrected for how far the view itself moved.
     */
    public int lastTouchY;
    public NestedScrollingChildHelper nestedScrollHelper;
    /**
     * Passed as the consumed output of the pre-scroll; index 1 is how much the parent took.
     */
    public final int[] parentScrollOffset;
    /**
     * Page height in pixels, written by the JavaScript bridge; it stays 0 until the first report.
     */
    public float webContentHeight;
    public float webViewHeight;

    public static class JsInjectingWebViewClient extends ThWebView.WebClient {
        public JsInjectingWebViewClient(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Reports the page's content height to the JsInternal bridge whenever it resizes.
            String sizeObserverScript = "(function() {\n    var jsLog = function(msg) {\n        console.log(msg);\n        JsInternal.jsLog(msg);\n    };\n\n    var report_content_height = function() {\n         //jsLog(\"==> resize, body.scrollHeight: \" + document.body.scrollHeight);\n         JsInternal.onGetContentHeight(document.body.scrollHeight);\n    };\n\n    if (document.body.bw_sizeObserver === undefined) {\n        var observer = new ResizeObserver(report_content_height);\n        document.body.bw_sizeObserver = observer;\n        observer.observe(document.body);\n        setInterval(report_content_height, 1000);\n        jsLog('inject observer');\n\n    } else {\n        jsLog('already has observer');\n    }\n})();";
            // Runs on every finished load. The bw_sizeObserver flag on the body stops a second run
            // on the same document from adding another observer. The one-second interval keeps
            // reporting even when no resize fires. Script results are ignored.
            webView.evaluateJavascript(sizeObserverScript, null);
            // Reports the page's theme-color meta value to the JsInternal bridge.
            String themeColorScript = "(function() {\n    function standardizeColor(cssColor) {\n        var canvasElement = document.createElement(\"canvas\");\n        var ctx = canvasElement.getContext(\"2d\");\n        ctx.fillStyle = cssColor;\n        var c = ctx.fillStyle;\n        canvasElement.remove();\n        return c;\n    }\n\n    var themeColor = document.head.querySelector(\"[name~=theme-color][content]\");\n    if (themeColor !== null) {\n        JsInternal.onGetThemeColor(standardizeColor(themeColor.content));\n\n    } else {\n        JsInternal.onGetThemeColor(null);\n    }\n})();\n";
            // Assigning the CSS color to a canvas fillStyle and reading it back normalizes it.
            // null is sent when there is no theme-color meta tag.
            webView.evaluateJavascript(themeColorScript, null);
        }
    }

    public interface NestedWebViewCallback {
    }

    public NestedWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.parentScrollOffset = new int[2];
        this.childScrollOffset = new int[2];
        this.webContentHeight = 0.0f;
        this.webViewHeight = 0.0f;
        initView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initView(Context context) {
        // Must be created before setNestedScrollingEnabled, which delegates to it.
        this.nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        // This name must match the JsInternal object that the injected scripts call.
        addJavascriptInterface(new WebViewJsBridge(this), "JsInternal");
        // With any other context no client is set, so no scripts run and webContentHeight stays 0.
        if (context instanceof FragmentActivity) {
            setWebViewClient(new JsInjectingWebViewClient((FragmentActivity) context));
        }
    }

    @Override
    public final boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public final boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // Type 0 is the touch type, the same type used by startNestedScroll and stopNestedScroll.
        return this.nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }

    @Override
    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0);
    }

    public float getWebContentHeight() {
        return this.webContentHeight;
    }

    @Override
    public final boolean hasNestedScrollingParent() {
        return this.nestedScrollHelper.hasNestedScrollingParent(0);
    }

    @Override
    public final boolean isNestedScrollingEnabled() {
        return this.nestedScrollHelper.isNestedScrollingEnabled();
    }

    // Forwards vertical drags to the nested scrolling parent before the web view handles them.
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Masked actions: 0 is down, 1 is up, 2 is move, 3 is cancel.
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    int y = (int) motionEvent.getY();
                    // Positive when the finger moves up. Example: previous 500 and current 480
                    // give 20; if the parent consumes 12, then 8 remains.
                    int deltaY = this.lastTouchY - y;
                    if (dispatchNestedPreScroll(0, deltaY, this.parentScrollOffset, this.childScrollOffset)) {
                        deltaY -= this.parentScrollOffset[1];
                    }
                    if (this.isNestedDragging) {
                        // Removing the view's own shift keeps the next delta from counting
                        // movement caused by the parent moving this view.
                        this.lastTouchY = y - this.childScrollOffset[1];
                        // The remaining delta is offered to the parent as unconsumed, and any
                        // further shift is taken off lastTouchY again.
                        if (dispatchNestedScroll(0, 0, 0, deltaY, this.childScrollOffset)) {
                            this.lastTouchY -= this.childScrollOffset[1];
                        }
                    }
                } else if (actionMasked == 3) {
                    this.isNestedDragging = false;
                    stopNestedScroll();
                }
            } else {
                this.isNestedDragging = false;
                stopNestedScroll();
            }
        } else {
            this.lastTouchY = (int) motionEvent.getY();
            // Axis 2 is vertical. The dragging flag is set even when no parent accepts the scroll.
            startNestedScroll(2);
            this.isNestedDragging = true;
        }
        // In every case the event still goes on to WebView's own touch handling.
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    public void setNestedWebViewCallback(NestedWebViewCallback nestedWebViewCallback) {
    }

    @Override
    public final boolean startNestedScroll(int axes) {
        return this.nestedScrollHelper.startNestedScroll(axes, 0);
    }

    @Override
    public final void stopNestedScroll() {
        this.nestedScrollHelper.stopNestedScroll(0);
    }

    public NestedWebView(Context context) {
        super(context);
        this.parentScrollOffset = new int[2];
        this.childScrollOffset = new int[2];
        this.webContentHeight = 0.0f;
        this.webViewHeight = 0.0f;
        initView(context);
    }
}
