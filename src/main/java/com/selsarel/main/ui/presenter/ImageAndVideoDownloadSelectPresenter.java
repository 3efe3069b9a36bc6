package com.selsarel.main.ui.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.news.CommentOrDownloadTask;

import analytics.EventTracker;

import app.view.callback.DownloadSelectView;
import contract.ImageAndVideoDownloadContract;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.download.callback.ImagePreDownloadController;
import app.download.callback.VideoPreDownloadController;
import app.media.helper.AnalyticsTracker;
import logging.LogUtils;
import app.download.model.DownloadCounter;
import app.download.model.VideoDownloadItem;
import app.mvp.base.BasePresenter;
import app.presenter.tasks.DownloadCheckTask;
import app.presenter.tasks.DownloadClickTrackTask;
import app.presenter.tasks.SaveDownloadEntriesTask;
import app.mvp.MvpView;
import app.util2.FormatUtils;

import com.selsarel.main.business.download.model.DownloadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageAndVideoDownloadSelectPresenter extends BasePresenter implements ImageAndVideoDownloadContract {

    public static final class ItemGroup {

        public final ArrayList<DownloadItemHolder> items = new ArrayList<>();

        /**
         * Group id comes from parsing the first item's subtitleLanguage with
         * FormatUtils.parseDuration; an empty group or empty value gives 0.
         */
        public final long getGroupId() {
            if (this.items.size() != 0) {
                String subtitleLanguages = this.items.get(0).item.subtitleLanguage;

                if (!TextUtils.isEmpty(subtitleLanguages)) {
                    return FormatUtils.parseDuration(subtitleLanguages);
                }
            }

            return 0;
        }
    }

    public static final class DownloadItemHolder {

        public VideoDownloadItem item;
    }

    /**
     * One detected download result as the select dialog's video adapter lists it.
     */
    public static final class DownloadResultData {

        private final DownloadResult downloadResult;

        public DownloadResultData(DownloadResult downloadResult) {
            this.downloadResult = downloadResult;
        }

        public DownloadResult getDownloadResult() {
            return downloadResult;
        }
    }

    /**
     * The results of one video (its variants), shown as one row of the video adapter; the first
     * result stands for the row.
     */
    public static final class DownloadVideoItems {

        private final List<DownloadResultData> downloadResultList;

        public DownloadVideoItems(List<DownloadResultData> downloadResultList) {
            this.downloadResultList = downloadResultList;
        }

        public List<DownloadResultData> getDownloadResultList() {
            return downloadResultList;
        }
    }

    public static final Logger2 logger = Logger2.forClass(ImageAndVideoDownloadSelectPresenter.class);
    /**
     * Set of selected item keys; loadImages can clear it.
     */
    public final CopyOnWriteArraySet<String> selectedKeys = new CopyOnWriteArraySet<>();

    public VideoPreDownloadController imageManager;
    public ImagePreDownloadController downloadCache;

    @Override
    public final void onDestroyed() {
        // Paired with onCreate, so the subscription follows the presenter's lifetime rather than
        // the view's.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onViewBound(MvpView mvpView) {
        // Both controllers are only set here, so loadVideos, detectImage and loadImages do nothing
        // before the first bindView.
        DownloadSelectView view = (DownloadSelectView) mvpView;
        this.imageManager = VideoPreDownloadController.getInstance();
        this.downloadCache = ImagePreDownloadController.getInstance(view.getContext());
    }

    @Override
    public final void startDownload(ArrayList items, SparseArray states, boolean isFromDirector, String cookie, String userAgent) {
        DownloadSelectView view = (DownloadSelectView) this.view;

        // Download tracking is skipped when there is no context as well as when there is no view.
        if (view == null || view.getContext() == null) {
            return;
        }

        DownloadClickTrackTask task = new DownloadClickTrackTask(isFromDirector, items, states, cookie, userAgent);
        ThreadPoolExecutors.LOW_PRIORITY.execute(task);
    }

    @Override
    public final void loadVideos(String url) {
        logger.debug("loadVideoData");
        if (this.imageManager == null) {
            return;
        }
        CommentOrDownloadTask task = new CommentOrDownloadTask(1, this, url);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    /**
     * Shows the not-downloaded items while the URL's counter has total > 0, otherwise refreshes
     * selection. A null URL or an unknown URL changes nothing.
     */
    public final void refreshDownloadState(String url) {
        if (this.view == null) {
            return;
        }
        ImagePreDownloadController downloadCacheLocal = this.downloadCache;
        DownloadCounter counter;

        if (url == null) {
            counter = null;
        } else {
            counter = downloadCacheLocal.groupMap.get(url);
        }

        if (counter != null) {
            if (counter.total > 0) {
                ((DownloadSelectView) this.view).showNotDownloadedItems();
            } else {
                ((DownloadSelectView) this.view).updateSelectState();
            }
        }
    }

    @Override
    public final void detectImage(int what, String url, String key) {
        if (this.view == null || this.downloadCache == null) {
            return;
        }

        DownloadCheckTask task = new DownloadCheckTask(this, url, key, what);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(task);
    }

    @Override
    public final void loadImages(int what, String url, boolean clearSelectedKeys) {
        logger.debug("loadImageData");
        if (this.view == null || this.downloadCache == null) {
            return;
        }
        // With a null URL only the refresh runs, and that refresh finds no counter, so nothing
        // changes on screen.
        if (url == null) {
            refreshDownloadState(url);
            return;
        }
        ConcurrentHashMap<String, VideoDownloadItem> itemMap = this.downloadCache.taskMap.get(url);

        if (itemMap == null || this.downloadCache == null) {
            return;
        }

        if (clearSelectedKeys) {
            this.selectedKeys.clear();
        }

        // One DownloadCheckTask is started per item key on the high-priority pool. The refresh
        // below runs right away, without waiting for those checks.
        for (String key : itemMap.keySet()) {
            if (key == null) {
                return;
            }
            detectImage(what, url, key);
        }

        refreshDownloadState(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageDetectFinish(ImagePreDownloadController.EmptyHolder holder) {
        logger.debug("onImageDetectFinish");
        DownloadSelectView view = (DownloadSelectView) this.view;
        if (view == null) {
            return;
        }
        view.updateSelectState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotDownloadedCountUpdate(ImagePreDownloadController.NotDownloadedEvent event) {
        LogUtils.log(new StringBuilder("onNotDownloadedCountUpdate, notDownloadedCount: "), event.count, logger);
        if (this.view == null) {
            return;
        }
        // The event's groupId is used as the URL key for the counter lookup.
        refreshDownloadState(event.groupId);
    }

    @Override
    public final void clickDownload(SparseArray states, ArrayList entries, int position) {
        DownloadSelectView view = (DownloadSelectView) this.view;

        if (view == null) {
            return;
        }

        Context context = view.getContext();
        // The click count is persisted, so each milestone event fires once per stored count. For
        // example, the 3rd click stores 3 and tracks start_download_3rd, and clicks 4 to 9 track
        // nothing.
        int clickCount = AnalyticsTracker.PREFS.getInt(context, 0, "click_download_pictures_or_videos_count") + 1;

        AnalyticsTracker.PREFS.putInt(view.getContext(), clickCount, "click_download_pictures_or_videos_count");

        switch (clickCount) {
            case 1:
                EventTracker.getInstance().trackEvent("start_download_1st", null);
                break;
            case 10:
                EventTracker.getInstance().trackEvent("start_download_10th", null);
                break;
            case 3:
                EventTracker.getInstance().trackEvent("start_download_3rd", null);

                break;
        }

        // Entries are saved after the tracking update on the high-priority pool; the task receives
        // the view directly.
        SaveDownloadEntriesTask task = new SaveDownloadEntriesTask(this, states, position, entries, view);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(task);
    }
}
