/*
 * Runs one of three unrelated UI actions chosen by type, casting target to the class that case
 * expects, so a target of the wrong class throws ClassCastException when run.
 */
package app.news;

import com.selsarel.main.ui.presenter.BookmarksPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.SummaryViewNotifier;

import app.ui2.AllLocalVideoListFragment;
import app.view.callback.BookmarksView;
import error.ApiError;

public final class CategoryActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public CategoryActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Type 0 tells a summary notifier that its view was updated, type 1 passes the fragment's
        // own pendingDeleteCount to its onDeleteSuccess, and every other value refreshes a
        // bookmarks view.
        switch (type) {
            case 0 -> {
                SummaryViewNotifier notifier = (SummaryViewNotifier) target;
                ApiError apiError = new ApiError(10005, "News category json is null.");
                notifier.notifyViewUpdated();
            }
            case 1 -> {
                AllLocalVideoListFragment fragment = (AllLocalVideoListFragment) target;
                fragment.onDeleteSuccess(fragment.pendingDeleteCount);
            }
            default -> {
                BookmarksView view = ((BookmarksPresenter) target).view;
                // The presenter's view field can be null, and then the refresh is skipped.
                if (view != null) {
                    view.refreshBookmarks();
                }
            }
        }
    }
}
