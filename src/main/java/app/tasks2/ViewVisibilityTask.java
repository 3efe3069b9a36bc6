package app.tasks2;


import com.selsarel.main.ui.presenter.BookmarksPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.NewsTopicPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.SummaryViewNotifier;

import app.view.callback.BookmarksView;


import error.ApiError;

// Visibility / window state updates
public final class ViewVisibilityTask implements Runnable {
    /**
     * Values other than 0 to 3 run the pending-request branch.
     */
    public final int kind;
    public final Object target;

    public ViewVisibilityTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // onLoadError(no network)
                ((NewsTopicPresenter.TopicCallback) target).onLoadError(new ApiError(10002, "no network."));
                return;

            case 1:
                // notifyViewUpdated() after a null category json
                SummaryViewNotifier notifier = (SummaryViewNotifier) target;
                // The error object is built but never passed on; only the view notification takes
                // effect.
                new ApiError(10005, "News category json is null.");
                notifier.notifyViewUpdated();
                return;

            // kind 2 is built nowhere; it named BrowserFragment.floatingButtonLayout of another version
            case 3:
                // refreshBookmarks()
                BookmarksView view = ((BookmarksPresenter) target).view;
                if (view != null) {
                    view.refreshBookmarks();
                }
                return;

            default:
                // (Other kinds ran a Firebase messaging library lambda merged here, the service
                // timeout; no app code posts it.)
                return;
        }
    }
}
