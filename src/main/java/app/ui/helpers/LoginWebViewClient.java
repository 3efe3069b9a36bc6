/*
 * WebViewClient for the login dialog's WebView. It mirrors each started URL into the dialog's URL
 * text and filters repeated page-finished callbacks through the owner's urlLoadTimes. When the
 * finished URL is the view's current one, it posts TaggedTask(owner, 3) a second later. Load
 * errors are only logged, and SSL errors cancel the request.
 */
package app.ui.helpers;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.SystemClock;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import app.callbacks.TaggedTask;
import app.ui.SslCancelWebViewClient;

import java.util.HashMap;

public final class LoginWebViewClient extends SslCancelWebViewClient {

    public final LoginDetectDialogFragment owner;

    public LoginWebViewClient(LoginDetectDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        MultiCallbackAdapter.appendAndLog("==> onPageStarted, url:", url, LoginDetectDialogFragment.LOG);
        super.onPageStarted(view, url, favicon);
        // Only the owner's own WebView updates the text, and a null URL leaves it unchanged.
        if (view == owner.webView && url != null) {
            owner.urlText.setText(url);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        LoginDetectDialogFragment.LOG.debug("onPageFinished, url: " + url + ", view.url: " + view.getUrl());
        HashMap<String, Long> loadedMap = owner.urlLoadTimes;

        LoginDetectDialogFragment.LOG.debug("onUrlLoaded url==>" + url);
        // Ignore repeated callbacks for the same url within one second
        Long lastTime = loadedMap.get(url);
        // The stored time is written only when a callback passes, so finishes at 5000, 5600 and
        // 6800 ms run, skip and run (6800 - 5000 = 1800).
        if (lastTime != null) {
            long duration = SystemClock.elapsedRealtime() - lastTime;
            if (duration < 1000) {
                MultiCallbackAdapter.appendAndLog("Already trigger onUrlLoaded for url ", url, LoginDetectDialogFragment.LOG);
                return;
            }
        }
        // Recorded before the blank-page check, so about:blank and null URLs are timed too;
        // HashMap accepts the null key.
        loadedMap.put(url, SystemClock.elapsedRealtime());
        if ("about:blank".equals(url) || url == null) {
            return;
        }
        if (url.equals(view.getUrl())) {
            // The Handler binds to the calling thread's looper, which is the UI thread for
            // WebViewClient callbacks.
            new Handler().postDelayed(new TaggedTask(owner, 3), 1000);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LoginDetectDialogFragment.LOG.error("onReceivedError, errorCode: " + errorCode + ", description: " + description + ", url: " + failingUrl, null);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LoginDetectDialogFragment.LOG.debug("onReceivedSslError");
        // Cancelling means pages with certificate errors never load.
        handler.cancel();
    }
}
