/*
 * RxJava Cancellable that, when cancelled, detaches the given text watcher from the search field
 * of the news search results screen.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import io.reactivex.rxjava3.functions.Cancellable;
import app.logging.Logger2;

public final class RemoveTextWatcherCancelListener implements Cancellable {
    public final NewsSearchResultActivity activity;
    public final SearchTextWatcher watcher;

    public RemoveTextWatcherCancelListener(NewsSearchResultActivity newsSearchResultActivity, SearchTextWatcher searchTextWatcher) {
        this.activity = newsSearchResultActivity;
        this.watcher = searchTextWatcher;
    }

    @Override
    public final void cancel() {
        Logger2 logger2 = NewsSearchResultActivity.LOG;
        // Once removed, further edits no longer reach the watcher.
        this.activity.getBinding().etvSearch.removeTextChangedListener(this.watcher);
    }
}
