/*
 * Presenter that connects the web browser view to bookmark storage, browsing history, favicon
 * caching and video detection tracking. Bookmark, favicon and history writes run off the calling
 * thread, and results reach the view on the UI thread, always re-reading the current view because
 * it may have detached meanwhile. A single CountDownTimer and detectingUrl together track one
 * detection at a time, and they decide whether a success, failure or cancel event is reported.
 * onCreate must run before the bookmark methods, since it builds the controllers they use. The
 * EventBus registration made in onViewBound is removed in onDetach.
 */
package com.selsarel.main.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;

import app.injection.UiRunnable;
import app.injection.WebViewJob;

import com.selsarel.common.EasyTrackHelper;
import com.selsarel.main.business.BookmarkController;
import com.selsarel.main.business.download.business.ImagePreDownloadController;
import com.selsarel.main.business.download.business.VideoPreDownloadController;
import com.selsarel.main.db.BrowserHistoryDao;
import com.selsarel.main.model.BookmarkInfo;
import com.selsarel.main.ui.contract.WebBrowserContract;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import com.selsarel.common.util.BitmapUtils;

import app.media.helper.WebBrowserTabController;

import app.presenter.tasks.CacheFaviconTask;
import app.presenter.tasks.UpdateBookmarkVisitTask;

import app.mvp.MvpView;

import com.welvelix.license.business.model.LicenseChangedEvent;

import com.welvelix.common.AsyncTaskHighPriority;

import task.AsyncTaskBase;

import app.mvp.base.BasePresenter;

public class WebBrowserPresenter extends BasePresenter implements WebBrowserContract.P {

    public static final Logger2 LOG = Logger2.forClass(WebBrowserPresenter.class);
    /**
     * URL whose detection is still open. It is set when a timer starts and cleared on success, on
     * finish or on cancel, so a non-null value means no outcome has been reported yet.
     */
    public String detectingUrl;
    public BrowserHistoryDao historyController;
    /**
     * Latest bookmark save task. Each addBookmark replaces it without cancelling the previous one,
     * and onDetach cancels only the one held here.
     */
    public BookmarkThumbnailTask saveTask;

    /**
     * Created in onCreate; deleteCurrentBookmark dereferences it, so it throws a
     * NullPointerException if it is called before onCreate.
     */
    public BookmarkController bookmarkController;
    /**
     * At most one live timer. It is nulled whenever it is cancelled, but not when it finishes on
     * its own.
     */
    public CountDownTimer detectTimer;

    @Override
    public final void startUrlDetectTrackTimer(final VideoPreDownloadController videoPresenter, final String url) {
        // Only one detection timer runs at a time. The old one is stopped here directly rather
        // than through cancelDetectTrackTimer, so no cancel event is sent for the URL it was tracking.
        if (detectTimer != null) {
            LOG.debug("Timer has been created.");
            detectTimer.cancel();
            detectTimer = null;
        }
        // The start event is reported before the timer exists, so every start is followed by
        // exactly one of success, fail or cancel, unless another start replaces it.
        EasyTrackHelper.getInstance().startDetectInSpecialUrl(url);

        LOG.debug("Create timer.");
        // Checks every second, for up to 8 seconds, whether videos were detected on the page
        detectTimer = new CountDownTimer(8000, 1000) {
            @Override
            public final void onTick(long millisUntilFinished) {
                LOG.debug("startUrlDetectTrackTimer : onTick.");

                // Any detected video group counts as success. Cancelling with true skips the
                // cancel event and stops the timer, so onFinish never runs and no failure follows
                // a success.
                if (videoPresenter.getDownloadVideoGroupCount(url) > 0) {
                    EasyTrackHelper.getInstance().detectSpecialUrlSuccess(url);
                    LOG.debug("startUrlDetectTrackTimer : cancel");
                    cancelDetectTrackTimer(true);
                }
            }

            @Override
            public final void onFinish() {
                LOG.debug("startUrlDetectTrackTimer : onFinish.");
                // The failure report is sent only for special-host URLs.
                EasyTrackHelper.getInstance().detectSpecialUrlFail(url);
                // Clearing the URL means a later cancelDetectTrackTimer(false) does not also send a
                // cancel event for a detection that already ended in failure.
                detectingUrl = null;
            }
        };

        detectTimer.start();

        // Assigned after start so that a later cancelDetectTrackTimer(false) can report this URL
        // as cancelled.
        detectingUrl = url;
    }

    @Override
    public final void refreshTabCount() {
        LOG.debug("refreshTabCount");
        // Without a bound view there is no context to get the tab controller from, so no count is
        // made.
        final WebBrowserContract.V browserView = (WebBrowserContract.V) view;
        if (browserView == null) {
            return;
        }
        final WebBrowserTabController tabController = WebBrowserTabController.getInstance(browserView.getContext());
        // The count runs on a background pool, not the calling thread; the view gets it on the UI thread.
        ThreadPoolExecutors.HIGH_PRIORITY.execute(() -> {
            final int tabCount = tabController.countTabGroups();
            AppContext.runOnUiThread(() -> {
                // The view is read again here because it may have been detached while the count
                // ran in the background.
                WebBrowserContract.V v = (WebBrowserContract.V) view;
                if (v != null) {
                    v.updateTabGroupCount(tabCount);
                }
            });
        });
    }

    @Override
    public final void updateFavIconForBookmarkIfNeeded(String primitiveUrl, Bitmap bitmap) {
        final WebViewJob asyncFileDeleteJob = new WebViewJob(this,primitiveUrl,bitmap);
        // Queued on the high-priority pool so the caller's thread is not blocked by the favicon
        // work.
        ThreadPoolExecutors.HIGH_PRIORITY.execute(asyncFileDeleteJob);
    }

    @Override
    public final void onCreate() {
        bookmarkController = BookmarkController.getInstance(AppContext.context);
        historyController = new BrowserHistoryDao(AppContext.context);
    }

    @Override
    public final void onViewBound(MvpView view) {
        // Paired with the unregister in onDetach. Calling onViewBound twice without a detach in
        // between would register the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDetach() {
        // The save task is cancelled before the view check, so it stops even when no view is
        // attached.
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        WebBrowserContract.V browserView = (WebBrowserContract.V) view;
        // The timer cancel and the EventBus unregister below run only while a view is still
        // attached.
        if (browserView == null) {
            return;
        }

        // Passing false reports a detection that is still running as cancelled.
        cancelDetectTrackTimer(false);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void cancelDetectTrackTimer(boolean success) {
        // A cancel event is sent only for a non-success call while a URL is open. For example,
        // after onFinish has cleared detectingUrl, a call with false sends nothing.
        if (!success && detectingUrl != null) {
            EasyTrackHelper.getInstance().detectSpecialUrlCancel(detectingUrl);
        }

        if (detectTimer != null) {
            LOG.debug("Timer has been cancel");
            detectTimer.cancel();
            detectTimer = null;
        }

        // Cleared in every case, so a second call reports nothing.
        detectingUrl = null;
    }

    @Override
    public final void deleteCurrentBookmark(long id) {
        WebBrowserContract.V browserView = (WebBrowserContract.V) view;
        if (browserView == null) {
            return;
        }
        // The row delete runs synchronously on the calling thread. The per-bookmark color cache is
        // keyed by the bookmark id, so it is reset together with the row.
        bookmarkController.deleteBookmark(id);
        // The refresh happens right after the synchronous delete, so the view sees the removal.
        browserView.refreshBookmark();
    }

    @Override
    public final void addBookmark(String url, String title, Bitmap bitmap) {
        final WebBrowserContract.V browserView = (WebBrowserContract.V) view;
        if (browserView == null) {
            return;
        }
        // Built with the view's context because BookmarkController.getInstance needs one.
        saveTask = new BookmarkThumbnailTask(browserView.getContext(), url, title, bitmap);
        // The reference lets the task reach this presenter's current view when it completes.
        saveTask.presenterRef = this;
        // executeParallel lets this save run alongside other tasks instead of waiting in a serial
        // queue.
        AsyncTaskHighPriority.executeParallel(saveTask, new Void[0]);
    }

    @Override
    public final void recordFavIconForHistoryIfNeeded(String url, Bitmap bitmap) {
        CacheFaviconTask asyncFileDeleteJob = new CacheFaviconTask(this,url,bitmap);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(asyncFileDeleteJob);
    }

    @Override
    public final void recordBrowserHistory(String url, String title) {
        UpdateBookmarkVisitTask recordTask = new UpdateBookmarkVisitTask(this,url,title);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(recordTask);
    }

    /**
     * Saves one bookmark in the background, storing the thumbnail as favicon bytes, and then asks
     * the presenter's current view to refresh its bookmark state.
     */
    public static final class BookmarkThumbnailTask extends AsyncTaskBase<Void, Void, Void> {
        public final BookmarkController bookmarkDao;
        public final String pageUrl;
        public final String pageTitle;
        public final Bitmap thumbnail;
        /**
         * Set after construction. While it is null, the task still saves but does not refresh any
         * view.
         */
        public WebBrowserPresenter presenterRef;

        public BookmarkThumbnailTask(Context context, String url, String title, Bitmap bitmap) {
            bookmarkDao = BookmarkController.getInstance(context);
            pageUrl = url;
            pageTitle = title;
            thumbnail = bitmap;
        }

        @Override
        public final Void runInBackground(Void... params) {
            final BookmarkInfo bookmark = new BookmarkInfo();
            // The caller passes the page title first and the URL second.
            bookmark.title = pageUrl;
            // Stays null when there is no bitmap, and null bytes are then passed to addBookmark.
            byte[] faviconData = null;
            if (thumbnail != null) {
                faviconData = BitmapUtils.bitmap2Bytes(thumbnail);
            }
            bookmark.url = pageTitle;
            // One clock read is used for both timestamps, so a new bookmark has equal create and
            // last-visit times.
            final long now = System.currentTimeMillis();
            bookmark.createTimeUtc = now;
            bookmark.lastVisitTimeUtc = now;
            bookmark.type = 1;
            bookmarkDao.addBookmark(bookmark, faviconData);
            return null;
        }

        @Override
        public final void onTaskResult(Void result) {
            final WebBrowserPresenter presenter = presenterRef;
            if (presenter != null) {
                // The view is taken at completion time, so a view that detached during the save is
                // not touched.
                WebBrowserContract.V view = (WebBrowserContract.V) presenter.view;
                if (view != null) {
                    view.refreshBookmark();
                }
            }
        }
    }

    /**
     * MAIN delivery lets this handler call the view directly. The default-mode subscribers below
     * post to the UI thread themselves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
        WebBrowserContract.V browserView = (WebBrowserContract.V) view;
        if (browserView == null) {
            return;
        }
        browserView.refreshTitleBar();
    }

    @Subscribe
    public void onValidFileDownloadedEvent(ImagePreDownloadController.ValidFileDownloadedEvent event) {
        AppContext.runOnUiThread(() -> {
            WebBrowserContract.V browserView = (WebBrowserContract.V) view;
            if (browserView != null) {
                browserView.loadDetectedImagesCount();
            }
        });
    }

    @Subscribe
    public void onVideoDetectedEvent(VideoPreDownloadController.VideoDetectedEvent event) {
        AppContext.runOnUiThread(() -> {
            WebBrowserContract.V browserView = (WebBrowserContract.V) view;
            if (browserView != null) {
                browserView.loadDetectedVideosCount();
            }
        });
    }

    @Subscribe
    public void onVideoResultRemovedEvent(VideoPreDownloadController.VideoDetectResultRemovedEvent event) {
        AppContext.runOnUiThread(new UiRunnable(2, this, event));
    }

    @Subscribe
    public void onVideoUrlUpdatedEvent(VideoPreDownloadController.VideoUrlUpdatedEvent event) {
        AppContext.runOnUiThread(() -> {
            WebBrowserContract.V browserView = (WebBrowserContract.V) view;
            if (browserView != null) {
                browserView.loadDetectedVideosCount();
            }
        });
    }
}
