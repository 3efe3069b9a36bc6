/*
 * Logs each service-worker request with its main-frame flag and URL, then hands a
 * WebResourceRunnable of kind 0, built with this interceptor and the request, to
 * AppContext.execute. Returning null tells WebView to load the request itself.
 */
package app.ui2;

import android.webkit.ServiceWorkerClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

import com.welvelix.common.AppContext;

public final class ServiceWorkerInterceptor extends ServiceWorkerClient {
    public final BrowserFragment browser;

    public ServiceWorkerInterceptor(BrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    @Nullable
    public final WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        BrowserFragment.LOG.debug("ServiceWorker shouldInterceptRequest, main frame: " + request.isForMainFrame() + ", url:"
                + request.getUrl());
        AppContext.execute(new WebResourceRunnable(0, this, request));
        return null;
    }
}
