package com.welvelix.thcommon_newsui.ui.activity;

import app.ads3.AppOpenLoadListener;
import emitter.EmitterHost;
import reactive.EmitterSource;
import app.logging.Logger2;
import ads2.RetryPolicy;

/**
 * Target must be an AppOpenLoadListener for onRetry and a NewsSearchActivity for subscribe.
 */
public final class NewsSearchCallback implements EmitterSource, RetryPolicy.Callback {
    public final Object target;

    public NewsSearchCallback(Object obj) {
        this.target = obj;
    }

    @Override
    public void onRetry() {
        ((AppOpenLoadListener) this.target).loader.retryLoad();
    }

    @Override
    public void subscribe(EmitterHost.ValueEmitter emitter) {
        NewsSearchActivity activity = (NewsSearchActivity) this.target;
        Logger2 logger2 = NewsSearchActivity.LOG;
        // Emits the search text on every change and detaches the watcher on cancel
        SearchTextWatcher watcher = new SearchTextWatcher(emitter);
        activity.getBinding().etvSearch.addTextChangedListener(watcher);
        // Without the cancel hook the watcher would stay attached and keep emitting after the
        // subscription ends.
        emitter.setOnCancel(new SearchTextWatcherRemover(activity, watcher));
    }
}
