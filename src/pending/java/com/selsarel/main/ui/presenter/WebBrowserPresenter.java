package com.selsarel.main.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.ironsource.sdk.controller.l0_2;
import com.ironsource.sdk.controller.m0_2;
import com.ironsource.sdk.controller.n0_2;

import app.injection.UiRunnable;
import app.injection.WebViewJob;

import app.database.BrowserHistoryDao;

import jobs.RefreshTabCountTask;

import java.util.HashMap;

import app.ads2.SegmentEventMap;

import app.view.callback.BrowserPresenterContract;
import app.view.callback.BrowserView;

import app.ui2.DownloadFromWebListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import com.selsarel.common.util.BitmapUtils;
import util.UrlUtils;

import app.media.helper.BookmarkRepository;

import app.presenter.tasks.CacheFaviconTask;
import app.presenter.tasks.UpdateBookmarkVisitTask;

import app.download.callback.ImagePreDownloadController;
import app.download.callback.VideoPreDownloadController;

import app.mvp.MvpView;

import com.welvelix.license.business.model.LicenseChangedEvent;

import app.web.AnalyticsReporter;

import analytics.EventTracker;

import com.welvelix.common.AsyncTaskHighPriority;

import task.AsyncTaskBase;

import app.media.MediaFileInfo;

import app.mvp.base.BasePresenter;

import app.parcel.Strings;

public class WebBrowserPresenter extends BasePresenter implements BrowserPresenterContract {

    public static final Logger2 LOG = Logger2.forClass(WebBrowserPresenter.class);
    public String detectingUrl;
    public BrowserHistoryDao faviconStore;
    public BookmarkThumbnailTask saveTask;

    public BookmarkRepository bookmarkDao;
    public CountDownTimer detectTimer;

    public final DownloadFromWebListener presenterRef = new DownloadFromWebListener(this);

    @Override
    public final void startUrlDetect(final VideoPreDownloadController videoPresenter, final String url) {
        // Only one detection timer runs at a time. The old one is stopped here directly rather
        // than through cancelUrlDetect, so no cancel event is sent for the URL it was tracking.
        if (detectTimer != null) {
            LOG.debug("Timer has been created.");
            detectTimer.cancel();
            detectTimer = null;
        }
        AnalyticsReporter.getInstance();
        Logger2 reporterLog = AnalyticsReporter.logger;
        reporterLog.debug("startDetectInSpecialUrl. ");
        // Analytics events go out only for non-empty URLs that have a special host key. Other URLs
        // are still timed, but nothing is reported.
        if (!TextUtils.isEmpty(url)) {
            String hostKey = AnalyticsReporter.getSpecialHostKey(url);
            if (hostKey != null) {
                reporterLog.debug("startDetectInSpecialUrl. send event.");
                EventTracker tracker = EventTracker.getInstance();
                String eventName = "detect_start_v2_".concat(hostKey);
                HashMap<String, String> params = SegmentEventMap.of("web_url", url);
                params.put("host", UrlUtils.getHost(url));
                tracker.trackEvent(eventName, params);
            }
        }

        LOG.debug("Create timer.");
        // Checks every second, for up to 8 seconds, whether videos were detected on the page
        detectTimer = new CountDownTimer(8000, 1000) {
            @Override
            public final void onTick(long millisUntilFinished) {
                LOG.debug("startUrlDetectTrackTimer : onTick.");

                // The first tick that finds a valid entry ends detection early. In that case
                // onFinish never runs, so no failure event is sent.
                if (videoPresenter.countValidEntries(url) > 0) {
                    AnalyticsReporter.getInstance();
                    Logger2 reporterLog = AnalyticsReporter.logger;
                    reporterLog.debug("detectSpecialUrlSuccess. ");
                    if (!TextUtils.isEmpty(url)) {
                        String hostKey = AnalyticsReporter.getSpecialHostKey(url);
                        if (hostKey != null) {
                            reporterLog.debug("detectSpecialUrlSuccess. send event.");
                            EventTracker tracker = EventTracker.getInstance();
                            String eventName = "detect_success_v2_".concat(hostKey);
                            HashMap<String, String> params = SegmentEventMap.of("web_url", url);
                            params.put("host", UrlUtils.getHost(url));
                            tracker.trackEvent(eventName, params);
                        }
                    }
                    LOG.debug("startUrlDetectTrackTimer : cancel");
                    // Passing true skips the cancel event, then stops the timer and clears
                    // detectingUrl.
                    cancelUrlDetect(true);
                }
            }

            @Override
            public final void onFinish() {
                LOG.debug("startUrlDetectTrackTimer : onFinish.");
                AnalyticsReporter.getInstance();
                Logger2 reporterLog = AnalyticsReporter.logger;
                reporterLog.debug("detectSpecialUrlFail. ");
                // The failure report always carries error_code "0" and is sent only for
                // special-host URLs.
                if (!TextUtils.isEmpty(url) && AnalyticsReporter.getSpecialHostKey(url) != null) {
                    String commonJsVersion = AnalyticsReporter.getCommonJsVersion();
                    String hostJsVersion = AnalyticsReporter.getHostJsVersion(url);
                    reporterLog.debug("detectSpecialUrlFail. send event.");
                    EventTracker tracker = EventTracker.getInstance();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("source", "website");
                    params.put("web_url", url);
                    params.put("host", UrlUtils.getHost(url));
                    params.put("common_js_version", commonJsVersion);
                    params.put("host_js_version", hostJsVersion);
                    params.put("app_version_code", AnalyticsReporter.getAppVersionCode());
                    params.put("error_code", String.valueOf(0));
                    tracker.trackEvent("detect_fail_auto_report", params);
                }
                // Clearing the URL means a later cancelUrlDetect(false) does not also send a
                // cancel event for a detection that already ended in failure.
                detectingUrl = null;
            }
        };

        detectTimer.start();

        // The cancel path reads this field, so it must hold the URL for as long as the timer is
        // live.
        detectingUrl = url;
    }

    @Override
    public final void refreshTabCount() {
        LOG.debug("refreshTabCount");
        final RefreshTabCountTask asyncFileDeleteJob = new RefreshTabCountTask(this, 4);
        // The task runs on a background pool, not the calling thread.
        ThreadPoolExecutors.HIGH_PRIORITY.execute(asyncFileDeleteJob);
    }

    @Override
    public final void updateCover(String primitiveUrl, Bitmap bitmap) {
        final WebViewJob asyncFileDeleteJob = new WebViewJob(this,primitiveUrl,bitmap);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(asyncFileDeleteJob);
    }

    @Override
    public final void onCreate() {
        bookmarkDao = BookmarkRepository.getInstance(AppContext.context);
        faviconStore = new BrowserHistoryDao(AppContext.context);
    }

    @Override
    public final void onViewBound(MvpView view) {
        // Paired with the unregister in onDetach; the @Subscribe handlers below receive events
        // only between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDetach() {
        // The thumbnail task is cancelled even when no view is bound, because this happens before
        // the view check.
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        BrowserView browserView = (BrowserView) view;
        if (browserView == null) {
            return;
        }

        cancelUrlDetect(false);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void cancelUrlDetect(boolean success) {
        if (!success && detectingUrl != null) {
            AnalyticsReporter.getInstance();
            String url = detectingUrl;
            Logger2 reporterLog = AnalyticsReporter.logger;
            reporterLog.debug("detectSpecialUrlCancel. ");
            if (!TextUtils.isEmpty(url)) {
                String hostKey = AnalyticsReporter.getSpecialHostKey(url);
                if (hostKey != null) {
                    reporterLog.debug("detectSpecialUrlCancel. send event.");
                    EventTracker tracker = EventTracker.getInstance();
                    String eventName = "detect_cancel_v2_".concat(hostKey);
                    HashMap<String, String> params = SegmentEventMap.of("web_url", url);
                    params.put("host", UrlUtils.getHost(url));
                    tracker.trackEvent(eventName, params);
                }
            }
        }

        if (detectTimer != null) {
            LOG.debug("Timer has been cancel");
            detectTimer.cancel();
            detectTimer = null;
        }

        detectingUrl = null;
    }

    @Override
    public final void deleteBookmark(long id) {
        // Without a bound view nothing is deleted.
        BrowserView browserView = (BrowserView) view;
        if (browserView == null) {
            return;
        }
        BookmarkRepository repository = bookmarkDao;
        // The row delete runs synchronously on the calling thread.
        repository.database.helper.getWritableDatabase().delete("bookmark", "_id=?", new String[]{String.valueOf(id)});
        // The per-bookmark color preference is keyed by the bookmark id, so it is reset together
        // with the row.
        String colorKey = Strings.withPrefix(id, "BookmarkFavColor_");
        repository.prefs.setInt(repository.context, 0, colorKey);
        browserView.refreshBookmarks();
    }

    @Override
    public final void saveBitmap(Bitmap bitmap, String url, String title) {
        final BrowserView browserView = (BrowserView) view;
        if (browserView == null) {
            return;
        }
        // The task is kept in a field so onDetach can cancel it.
        saveTask = new BookmarkThumbnailTask(browserView.getContext(), url, title, bitmap);
        // The listener lets the task reach this presenter's current view when it completes.
        saveTask.presenterRef = presenterRef;
        AsyncTaskHighPriority.executeParallel(saveTask, new Void[0]);
    }

    @Override
    public final void saveThumbnail(String url, Bitmap bitmap) {
        CacheFaviconTask asyncFileDeleteJob = new CacheFaviconTask(this,url,bitmap);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(asyncFileDeleteJob);
    }

    @Override
    public final void updateTitle(String url, String title) {
        UpdateBookmarkVisitTask recordTask = new UpdateBookmarkVisitTask(this,url,title);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(recordTask);
    }

    /**
     * Inserts a bookmark off the main thread and refreshes the bookmark list afterwards if a view
     * is still bound.
     */
    public static final class BookmarkThumbnailTask extends AsyncTaskBase {
        public final BookmarkRepository bookmarkDao;
        public final String pageUrl;
        public final String pageTitle;
        public final Bitmap thumbnail;
        public DownloadFromWebListener presenterRef;

        public BookmarkThumbnailTask(Context context, String url, String title, Bitmap bitmap) {
            bookmarkDao = BookmarkRepository.getInstance(context);
            pageUrl = url;
            pageTitle = title;
            thumbnail = bitmap;
        }

        @Override
        public final Object runInBackground(Object[] params) {
            final MediaFileInfo bookmark = new MediaFileInfo();
            bookmark.title = pageUrl;
            byte[] faviconData = null;
            // A null bitmap stores the bookmark with no image data.
            if (thumbnail != null) {
                faviconData = BitmapUtils.bitmap2Bytes(thumbnail);
            }
            bookmark.path = pageTitle;
            // The same timestamp is written to both fields.
            final long now = System.currentTimeMillis();
            bookmark.duration = now;
            bookmark.size = now;
            bookmark.type = 1;
            bookmarkDao.insertBookmark(bookmark, faviconData);
            return null;
        }

        @Override
        public final void onTaskComplete(Object result) {
            final DownloadFromWebListener presenter = presenterRef;
            if (presenter != null) {
                BasePresenter owner = (WebBrowserPresenter) presenter.fragment;
                // The view may have been detached while the task ran; in that case no refresh
                // happens.
                BrowserView view = (BrowserView) owner.view;
                if (view != null) {
                    view.refreshBookmarks();
                }
            }
        }
    }

    /**
     * MAIN mode delivers this on the UI thread, so it can touch the view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
        BrowserView browserView = (BrowserView) view;
        if (browserView == null) {
            return;
        }
        browserView.onLicenseChanged();
    }

    /**
     * These subscriptions use the default thread mode and run on the posting thread, so each one
     * hands its work to the UI thread.
     */
    @Subscribe
    public void onValidFileDownloadedEvent(ImagePreDownloadController.TaskKey event) {
        AppContext.runOnUiThread(new m0_2(2, this, event));
    }

    @Subscribe
    public void onVideoDetectedEvent(VideoPreDownloadController.CacheHolder event) {
        AppContext.runOnUiThread(new l0_2(1, this, event));
    }

    @Subscribe
    public void onVideoResultRemovedEvent(VideoPreDownloadController.ClearCacheEvent event) {
        AppContext.runOnUiThread(new UiRunnable(2, this, event));
    }

    @Subscribe
    public void onVideoUrlUpdatedEvent(VideoPreDownloadController.DownloadHolder event) {
        AppContext.runOnUiThread(new n0_2(1, this, event));
    }
}
