package app.tasks2;

import android.view.View;

import com.selsarel.main.ui.presenter.BookmarksPresenter;
import com.selsarel.main.ui.view.MovableFloatingActionButtonLayout;
import com.welvelix.thcommon_newsui.domain.presenter.NewsTopicPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.SummaryViewNotifier;

import app.ui2.BrowserFragment;
import app.view.callback.BookmarksView;

import com.selsarel.main.business.download.business.VideoPreDownloadController;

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

            case 2:
                // Toggle FAB if YouTube
                BrowserFragment fragment = (BrowserFragment) target;

                // Leaves the FAB as it is while the layout or web view is unavailable.
                if (fragment.floatingButtonLayout == null || fragment.webView == null) {
                    return;
                }

                VideoPreDownloadController vc = VideoPreDownloadController.getInstance();
                if (vc == null) {
                    return;
                }

                // Video groups detected on the current page.
                int validCount = vc.getDownloadVideoGroupCount(fragment.getCurrentPage());
                String url = fragment.webView.getUrl();

                // Shown only with no valid entries on the page and either a youtube.com URL or the
                // force flag; a null URL depends on the flag alone.
                boolean shouldShow =
                        ((url != null && url.contains("youtube.com")) || fragment.forceShowFab)
                                && validCount == 0;

                MovableFloatingActionButtonLayout layout = fragment.floatingButtonLayout;
                if (shouldShow) {
                    // reset() runs before the button is made visible.
                    layout.resetDetectVideoStatus();
                    layout.ivDetectedVideosError.setVisibility(View.VISIBLE);
                } else {
                    layout.ivDetectedVideosError.setVisibility(View.GONE);
                }
                return;

            case 3:
                // refreshBookmarks()
                BookmarksView view = (BookmarksView) ((BookmarksPresenter) target).view;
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
