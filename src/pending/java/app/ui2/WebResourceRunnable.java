/*
 * Runs one of two deferred actions chosen by kind. Kind 0 passes a service worker request's URL to
 * the browser's resource handler, and any other kind delivers a play state to an update-state
 * callback.
 */
package app.ui2;

import android.webkit.WebResourceRequest;

import app.model.PlayState;
import cast.controller.UpdateStateCallback;

public final class WebResourceRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public WebResourceRunnable(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ServiceWorkerInterceptor swi = (ServiceWorkerInterceptor) owner;
                WebResourceRequest req = (WebResourceRequest) payload;
                BrowserFragment br = swi.browser;
                // The request is dropped if, when this runs, the browser is detached or hidden or
                // has no web view or no handler.
                if (!br.isDetached() && br.webView != null && br.resourceHandler != null && !br.isHidden()) {
                    br.resourceHandler.handleRequest(br.webView, req.getUrl().toString());
                }
                break;
            }
            default:
                ((UpdateStateCallback) owner).onResult((PlayState) payload);
                break;
        }
    }
}
