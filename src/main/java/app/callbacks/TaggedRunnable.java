/*
 * Runnable that dispatches on kind to one of four jobs, casting target to the type that kind
 * expects. It can hide both news adapters' load-more views, report an empty comments body to a
 * CommentCallback, save a debounced subtitle sync offset, or make sure a browser tab exists before
 * resolving its URL on the UI thread. NewsScrollListener builds kind 0 on each scroll state change
 * and posts it through AppContext.runOnUiThread. Any kind other than 0, 1 and 2 takes the
 * browser-tab branch.
 */
package app.callbacks;

import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import app.media.helper.AnalyticsTracker;
import error.ApiError;
import app.callback2.CommentCallback;
import player.dialog.SubtitleSyncDialog;
import app.presenter.tasks.ResolveTabUrlTask;
import com.welvelix.common.AppContext;

public final class TaggedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaggedRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NewsScrollListener scrollListener = (NewsScrollListener) target;
                // Hide the load-more views of both news adapters
                FollowNewsFragment presenter = scrollListener.presenter;
                // Either adapter may be null; each non-null one is closed on its own.
                if (presenter.primaryNewsAdapter != null) {
                    presenter.primaryNewsAdapter.closeMoreView();
                }
                if (presenter.secondaryNewsAdapter != null) {
                    presenter.secondaryNewsAdapter.closeMoreView();
                }
                break;
            case 1:
                CommentCallback callback = (CommentCallback) target;
                // An empty comments body is reported to the callback as error 10003.
                callback.onLoaded(new ApiError(10003, "news comments response body is empty."));
                break;
            case 2:
                SubtitleSyncDialog subtitleSync = (SubtitleSyncDialog) target;
                // NaN marks that no offset is pending. The offset is read and reset to NaN before
                // it is saved, so a pending 1.5 is saved once and a second run finds NaN and does
                // nothing.
                if (!Float.isNaN(subtitleSync.pendingOffset)) {
                    float offsetToSave = subtitleSync.pendingOffset;
                    subtitleSync.pendingOffset = Float.NaN;
                    // Since pendingOffset is already cleared at this point, a null controller
                    // means the offset is only logged as unsaved and this code does not try again.
                    if (subtitleSync.subtitleController != null) {
                        subtitleSync.subtitleController.saveSyncOffset(offsetToSave);
                        SubtitleSyncDialog.log.debug("Debounced save sync offset: " + offsetToSave);
                    } else {
                        SubtitleSyncDialog.log.warn("Cannot save sync offset: SubtitleController is null", null);
                    }
                }
                break;
            default:
                DownloadFromWebBrowserPresenter presenter1 = (DownloadFromWebBrowserPresenter) target;
                // True when there was no current tab and a fresh one was created.
                final boolean createdNewTab = presenter1.tabManager.ensureCurrentTab();
                final long tabId = AnalyticsTracker.getCurrentTabId(presenter1.tabManager.context);
                // A tab id of zero or below counts as failure: it is logged, and the method
                // returns before any URL resolution is posted.
                if (tabId <= 0) {
                    DownloadFromWebBrowserPresenter.logger.error("Failed to init tab", null);
                    return;
                }
                // The new-tab flag travels with the tab id, so ResolveTabUrlTask receives both
                // values on the UI thread.
                AppContext.runOnUiThread(new ResolveTabUrlTask(presenter1, tabId, createdNewTab));
                break;
        }
    }
}
