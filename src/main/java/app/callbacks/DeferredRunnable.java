/*
 * Wraps a target and an integer kind so one Runnable class can carry several deferred UI actions.
 * run switches on kind and casts target to the type that case expects, so a mismatched pair builds
 * fine and throws ClassCastException only when run.
 */
package app.callbacks;

import app.explore.ui.NewsListAdapter2;
import com.welvelix.thcommon_newsui.domain.presenter.SearchSuggestionCallback;
import contract.DownloadedListCallback;
import error.ApiError;

/**
 * Defers one of four actions chosen by kind; kinds 3 and above treat target as the downloaded list view.
 */
public final class DeferredRunnable implements Runnable {

    public final Object target;

    public final int kind;

    public DeferredRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 closes the load-more footer through the owning fragment's adapter, kind 1 reports
        // an empty search response as error 10003, and kind 2 runs a wrapped Runnable, doing
        // nothing when it is null.
        switch (kind) {
            case 0: {
                LoadMoreScrollListener listener = (LoadMoreScrollListener) target;
                NewsListAdapter2 adapter = listener.owner.newsAdapter;
                // The adapter may not exist yet; closing is then skipped.
                if (adapter != null) {
                    adapter.closeMoreView();
                }
                return;
            }
            case 1:
                ApiError error = new ApiError(10003, "search news response body is empty");
                SearchSuggestionCallback callback = (SearchSuggestionCallback) target;
                callback.onSuggestionError(error);
                return;
            case 2: {
                Runnable task = (Runnable) target;
                if (task == null) {
                    return;
                }
                task.run();
                return;
            }
            default:
                // After a record is removed the list view reloads its items.
                DownloadedListCallback view = (DownloadedListCallback) target;
                view.onFileReadRequested();
                return;
        }
    }
}
