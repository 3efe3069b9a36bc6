/*
 * Sends a fixed ApiError to a TopicLoadErrorHandler for kind 0, or to a SearchResultCallback for
 * kind 1. Any other kind refreshes an AllLocalVideoListFragment's file list, but only when its
 * folderId equals -5.
 */
package app.tasks2;

import com.welvelix.thcommon_newsui.domain.presenter.SearchResultCallback;
import com.welvelix.thcommon_newsui.manager.TopicLoadErrorHandler;

import app.ui2.AllLocalVideoListFragment;

import error.ApiError;

// Search / network / view action bridge
public final class SearchErrorTask implements Runnable {
    public final int kind;
    public final Object target;

    public SearchErrorTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // handleError(new ApiError(10002, "no network."));
                ((TopicLoadErrorHandler) target).handleError(new ApiError(10002, "no network."));
                return;

            case 1:
                // onSearchError(new ApiError(10003, ...))
                ((SearchResultCallback) target)
                        .onSearchError(new ApiError(10003, "search news response body is empty"));
                return;

            case 2:
            default:
                // refreshFiles()
                AllLocalVideoListFragment fragment = (AllLocalVideoListFragment) target;
                // Any other folderId leaves the list untouched and the task ends.
                if (fragment.folderId == -5L) {
                    fragment.refreshFiles();
                }
        }
    }
}
