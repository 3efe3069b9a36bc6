package com.welvelix.thcommon_newsui.ui.activity;

import app.ads3.AppOpenLoadListener;
import ads2.RetryPolicy;

/**
 * Retry callback of the app-open ad loader; target must be an AppOpenLoadListener.
 */
public final class NewsSearchCallback implements RetryPolicy.Callback {
    public final Object target;

    public NewsSearchCallback(Object obj) {
        this.target = obj;
    }

    @Override
    public void onRetry() {
        ((AppOpenLoadListener) this.target).loader.retryLoad();
    }
}
