/*
 * Runs one of four UI updates chosen by kind. Kind 0 passes a NewsCacheException to a
 * TopicLoadErrorHandler. Kind 1 delivers a page of search results only if the callback's requestId
 * still matches the presenter's searchSeq and the view is still alive. Kind 2 shows a
 * DownloadTaskData in the photo view. Any other kind forwards a non-null URL update to a
 * DownloadBottomSheetView's callback. Kinds 1 to 3 check their view or callback for null before
 * using it.
 */
package app.tasks2;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.DownloadTaskPhotoViewPresenter;
import com.selsarel.main.ui.view.DownloadBottomSheetView;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSearchResultPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.SearchResultCallback;
import com.welvelix.thcommon_newsui.manager.TopicLoadErrorHandler;

import app.download.callback.VideoPreDownloadController;
import app.mvp.base.BasePresenter;
import app.view.DownloadTaskPhotoView;
import error.NewsCacheException;
import app.ui.contract.PagedView;
import app.logging.Logger2;
import tts.NewsThreads;

import java.util.List;

// Search results, download task and video URL updates
public final class SearchResultUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public SearchResultUpdateTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // handleError(results)
                ((TopicLoadErrorHandler) target)
                        .handleError((NewsCacheException) argument);
                return;

            case 1:
                // onResponseSuccess for the latest search request only
                SearchResultCallback listener = (SearchResultCallback) target;

                List results = (List) argument;
                String type = listener.type;
                int pageNum = listener.pageNumber;
                NewsSearchResultPresenter presenter = listener.presenter;
                int requestId = listener.requestId;

                // A reply whose requestId differs from the presenter's current searchSeq is logged
                // as stale and dropped. For example, with searchSeq 7 and requestId 6, the task
                // returns here without touching the view.
                if (presenter.searchSeq.get() != requestId) {
                    NewsSearchResultPresenter.LOG.debug(
                            "ignore stale search success. pageNum = " + pageNum + ", type = " + type
                    );
                    return;
                }

                NewsSearchResultPresenter.LOG.debug(
                        "onResponseSuccess. pageNum = " + pageNum + ", type = " + type + ", isFromCache = false"
                );
                
                // Liveness check: a Fragment view must pass isFragmentAlive, and any other view
                // needs a non-null context that passes isContextAlive. A non-Fragment view with no
                // context counts as not alive.
                PagedView view = presenter.view;
                if (view != null) {
                    Context ctx = view.getContext();
                    boolean safe;

                    if (view instanceof Fragment) {
                        safe = NewsThreads.isFragmentAlive((Fragment) view);
                    } else if (ctx != null) {
                        safe = NewsThreads.isContextAlive(ctx);
                    } else {
                        Handler h = NewsThreads.MAIN_HANDLER;
                        safe = false;
                    }

                    // Only the local reference is cleared, not the presenter's field, so delivery
                    // is skipped for this result alone.
                    if (!safe) {
                        view = null;
                    }
                }

                if (view != null) {
                    view.onPageLoaded(pageNum, results);
                }
                return;

            case 2:
                // Show the download task in the photo view
                BasePresenter photoPresenter = (DownloadTaskPhotoViewPresenter) target;
                DownloadTaskData entry = (DownloadTaskData) argument;
                // The presenter's view is cast to the photo view type. When that view is null,
                // nothing is shown.
                DownloadTaskPhotoView view3 = (DownloadTaskPhotoView) photoPresenter.view;

                if (view3 != null) {
                    view3.showDownloadTask(entry);
                }
                return;

            case 3:
            default:
                // Forward video URL updates to the sheet listener
                DownloadBottomSheetView view4 = (DownloadBottomSheetView) target;
                Object url = argument;

                Logger2 log = DownloadBottomSheetView.LOG;

                // A null argument ends the task before any logging. Otherwise only the argument's
                // presence matters; its value is never read.
                if (url == null) {
                    return;
                }

                DownloadBottomSheetView.LOG.debug("onVideoUrlUpdatedEvent");
                DownloadBottomSheetView.Callback downloadCallback = view4.callback;
                // The callback is optional. Without one, the event is logged but not forwarded.
                if (downloadCallback != null) {
                    downloadCallback.onVideoListUpdated();
                }
        }
    }
}
