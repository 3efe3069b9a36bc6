/*
 * Cancel handle that detaches the given text watcher from the news search activity's search input,
 * so the watcher stops receiving edits once cancel() runs.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import cancellation.CancelHandle;
import app.logging.Logger2;

public final class SearchCancelListener implements CancelHandle {
    public final NewsSearchActivity activity;
    public final SearchTextWatcher2 textWatcher;

    public SearchCancelListener(NewsSearchActivity newsSearchActivity, SearchTextWatcher2 searchTextWatcher2) {
        this.activity = newsSearchActivity;
        this.textWatcher = searchTextWatcher2;
    }

    @Override
    public final void cancel() {
        SearchTextWatcher2 searchTextWatcher2 = this.textWatcher;
        NewsSearchActivity newsSearchActivity = this.activity;
        Logger2 logger2 = NewsSearchActivity.LOG;
        // Removing a watcher that is not attached does nothing, so a second cancel() call is
        // harmless.
        newsSearchActivity.getBinding().searchInput.removeTextChangedListener(searchTextWatcher2);
    }
}
