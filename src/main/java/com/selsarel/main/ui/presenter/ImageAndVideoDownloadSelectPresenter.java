/*
 * Presents the sheet where the user picks detected videos and images to download. Video rows come
 * from loadVideoData, grouped by groupId. Images come from the image pre-downloader, all at once
 * through loadImageData or one by one through addImageData, and both paths apply a size filter.
 * download turns the picked videos and items into DownloadEntryData and submits them as one batch,
 * after checkStoragePermissionAndStartDownload has let the sheet start. Between onCreate and
 * onDestroyed the presenter listens on EventBus for detection and not-downloaded-count events that
 * refresh the select state, and sendEvent reports the counts through EasyTrackHelper.
 */
package com.selsarel.main.ui.presenter;

import android.os.Build;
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

import com.selsarel.common.EasyTrackHelper;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadEntryData;
import com.selsarel.main.business.download.model.DownloadResult;
import com.selsarel.main.business.download.model.DownloadResultCount;
import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.selsarel.main.model.AppType;
import com.selsarel.main.model.FileType;
import com.selsarel.main.model.OutsideFileItem;
import com.selsarel.main.ui.contract.ImageAndVideoDownloadSelectContract;
import com.welvelix.common.AppContext;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageAndVideoDownloadSelectPresenter extends BasePresenter
        implements ImageAndVideoDownloadContract, ImageAndVideoDownloadSelectContract.P {

    public static final class ItemGroup {

        public final ArrayList<DownloadItemHolder> items = new ArrayList<>();

        /**
         * Read from the first item's subtitleLanguage through FormatUtils.parseDuration; an empty
         * group or an empty string gives 0.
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
     * Cleared by loadImages when clearSelectedKeys is true; the copy-on-write set allows iteration
     * while it changes.
     */
    public final CopyOnWriteArraySet<String> selectedKeys = new CopyOnWriteArraySet<>();

    public VideoPreDownloadController imageManager;
    /**
     * refreshDownloadState reads its groupMap and loadImages reads its taskMap, both keyed by page
     * url.
     */
    public ImagePreDownloadController downloadCache;

    @Override
    public final void onDestroyed() {
        // Must pair with the register call in onCreate, because EventBus throws when a subscriber
        // that is already registered registers again.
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
        // The select sheet (contract V) is the view this presenter is bound to.
        ImageAndVideoDownloadSelectContract.V view = (ImageAndVideoDownloadSelectContract.V) mvpView;
        this.imageManager = VideoPreDownloadController.getInstance();
        this.downloadCache = ImagePreDownloadController.getInstance(view.getContext());
    }

    @Override
    public final void startDownload(ArrayList items, SparseArray states, boolean isFromDirector, String cookie, String userAgent) {
        DownloadSelectView view = (DownloadSelectView) this.view;

        if (view == null || view.getContext() == null) {
            return;
        }

        // The click is handed, with its cookie and user agent, to DownloadClickTrackTask on the
        // low-priority pool.
        DownloadClickTrackTask task = new DownloadClickTrackTask(isFromDirector, items, states, cookie, userAgent);
        ThreadPoolExecutors.LOW_PRIORITY.execute(task);
    }

    @Override
    public final void loadVideos(String url) {
        logger.debug("loadVideoData");
        if (this.imageManager == null) {
            return;
        }
        // Runs CommentOrDownloadTask with this presenter and the url on the normal-priority pool.
        CommentOrDownloadTask task = new CommentOrDownloadTask(1, this, url);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    public final void refreshDownloadState(String url) {
        // Does nothing without a view, a url, or a counter for that url. A counter with total
        // above 0 shows the not-downloaded items; a total of 0 or below only refreshes the select
        // state.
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
        // A null url reaches refreshDownloadState, which returns at once for it.
        if (url == null) {
            refreshDownloadState(url);
            return;
        }
        // A page url with no entry in taskMap returns without any change.
        ConcurrentHashMap<String, VideoDownloadItem> itemMap = this.downloadCache.taskMap.get(url);

        if (itemMap == null || this.downloadCache == null) {
            return;
        }

        if (clearSelectedKeys) {
            this.selectedKeys.clear();
        }

        // Each key starts its own DownloadCheckTask on the high-priority pool. The download state
        // is refreshed once, after all tasks are queued, not after they finish.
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
        // Runs on the main thread after an image detection finishes, so the select controls match
        // the new results.
        view.updateSelectState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotDownloadedCountUpdate(ImagePreDownloadController.NotDownloadedEvent event) {
        LogUtils.log(new StringBuilder("onNotDownloadedCountUpdate, notDownloadedCount: "), event.count, logger);
        if (this.view == null) {
            return;
        }
        // event.groupId is used as the groupMap key, the same key that loadImages passes as url.
        refreshDownloadState(event.groupId);
    }

    @Override
    public final void clickDownload(SparseArray states, ArrayList entries, int position) {
        DownloadSelectView view = (DownloadSelectView) this.view;

        if (view == null) {
            return;
        }

        Context context = view.getContext();
        // The count is kept in AnalyticsTracker.PREFS. E.g. a stored 2 becomes 3 and sends
        // start_download_3rd; only counts 1, 3 and 10 send events.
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

        // The entries are saved by SaveDownloadEntriesTask on the high-priority pool, with the
        // states, position and view.
        SaveDownloadEntriesTask task = new SaveDownloadEntriesTask(this, states, position, entries, view);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(task);
    }

    /**
     * Shows the videos detected on the page, one row per group of variants (same groupId).
     */
    @Override
    public void loadVideoData(String url) {
        ImageAndVideoDownloadSelectContract.V view = (ImageAndVideoDownloadSelectContract.V) this.view;
        if (view == null) {
            return;
        }
        List<DownloadResult> results = com.selsarel.main.business.download.business.VideoPreDownloadController
                .getInstance().getDownloadVideoResultList(url);
        // LinkedHashMap keeps the groups in first-seen order. E.g. results with groupIds 5, 7, 5
        // give two rows: [first, third] then [second]. A null list shows no rows.
        Map<Long, List<DownloadResultData>> groups = new LinkedHashMap<>();
        if (results != null) {
            for (DownloadResult result : results) {
                List<DownloadResultData> group = groups.get(result.groupId);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(result.groupId, group);
                }
                group.add(new DownloadResultData(result));
            }
        }
        List<DownloadVideoItems> items = new ArrayList<>();
        for (List<DownloadResultData> group : groups.values()) {
            items.add(new DownloadVideoItems(group));
        }
        view.showVideoData(items);
    }

    /**
     * Adds one image that finished pre-downloading for the page, if it passes the size filter.
     */
    @Override
    public void addImageData(String url, String fileUrl, int sizeFilter) {
        // The lookup runs on the caller's thread. Only the view update moves to the main thread,
        // where the view is read again.
        DownloadResult result = com.selsarel.main.business.download.business.ImagePreDownloadController
                .getInstance(AppContext.get()).getDownloadImageResult(url, fileUrl);
        // Missing or invalid results, and those that fail the size filter, are dropped without
        // touching the view.
        if (result == null || !result.valid || !matchSizeFilter(result, sizeFilter)) {
            return;
        }
        AppContext.runOnMainUiThread(() -> {
            ImageAndVideoDownloadSelectContract.V view = (ImageAndVideoDownloadSelectContract.V) this.view;
            if (view != null) {
                view.addImageData(result);
            }
        });
    }

    /**
     * Lists the page's pre-downloaded images that pass the size filter; the loading animation
     * stays while images of the page are still being fetched.
     */
    @Override
    public void loadImageData(String url, int sizeFilter, boolean reload) {
        ImageAndVideoDownloadSelectContract.V view = (ImageAndVideoDownloadSelectContract.V) this.view;
        if (view == null) {
            return;
        }
        com.selsarel.main.business.download.business.ImagePreDownloadController controller =
                com.selsarel.main.business.download.business.ImagePreDownloadController.getInstance(view.getContext());
        // The images that are already pre-downloaded for the page are added now, filtered by size.
        ConcurrentHashMap<String, DownloadResult> results = controller.getDownloadImageResults(url);
        if (results != null) {
            for (DownloadResult result : results.values()) {
                if (result.valid && matchSizeFilter(result, sizeFilter)) {
                    view.addImageData(result);
                }
            }
        }
        DownloadResultCount count = controller.getDownloadImageResultCount(url);
        // E.g. 3 images still not downloaded keep the animation; a missing count or a count of 0
        // hides it.
        if (count != null && count.notDownloadedCount > 0) {
            view.showImageAnimation();
        } else {
            view.hideImageAnimation();
        }
    }

    // Size filters of ImageSelectBar: 10 all, 11 over 1000 px, 12 over 500 px (the longer side).
    private static boolean matchSizeFilter(DownloadResult result, int sizeFilter) {
        // E.g. 800x1200 has a longer side of 1200 and passes both 11 and 12; 600x400 passes 12
        // only; any other filter value lets every image pass.
        int longerSide = Math.max(result.width, result.height);
        switch (sizeFilter) {
            case 11:
                return longerSide > 1000;
            case 12:
                return longerSide > 500;
            default:
                return true;
        }
    }

    /**
     * Reports the triggered download: 1 from the web browser ("website"), 2 from another app.
     */
    @Override
    public void sendEvent(List<OutsideFileItem> items, SparseArray<DownloadResult> videos, boolean fromWebBrowser,
                          String referrerUrl, String appName) {
        int imageCount = 0;
        // Picked videos are counted first. Items then add to the image or video count by fileType,
        // and items of other types are not counted. E.g. 2 videos plus items Image, Image, Video
        // give 2 images and 3 videos.
        int videoCount = videos.size();
        for (OutsideFileItem item : items != null ? items : Collections.<OutsideFileItem>emptyList()) {
            if (item.fileType == FileType.Image) {
                imageCount++;
            } else if (item.fileType == FileType.Video) {
                videoCount++;
            }
        }
        int triggerMode = fromWebBrowser ? 1 : 2;
        EasyTrackHelper helper = EasyTrackHelper.getInstance();
        helper.sendTriggerDownloadEvent(imageCount, videoCount, triggerMode, referrerUrl);
        // The per-type events are sent only for a type with at least one file.
        if (imageCount > 0) {
            helper.sendImageEvents(referrerUrl, triggerMode, imageCount);
        }
        if (videoCount > 0) {
            helper.sendVideoEvents(referrerUrl, triggerMode, videoCount);
        }
        // Only downloads from another app also send the JS button event with the app name.
        if (!fromWebBrowser) {
            helper.sendJsButtonDownloadMedia(appName, referrerUrl, imageCount, videoCount);
        }
    }

    /**
     * Hands the picked videos and media items to the download manager as one batch, counts them
     * toward today's downloads and tells the sheet. An album id of -1 adds them to no album.
     */
    @Override
    public void download(SparseArray<DownloadResult> videos, List<OutsideFileItem> items, int source,
                         long albumId, String albumName) {
        ImageAndVideoDownloadSelectContract.V view = (ImageAndVideoDownloadSelectContract.V) this.view;
        if (view == null) {
            return;
        }
        List<DownloadEntryData> entries = new ArrayList<>();
        // Each picked video is copied field by field, including its request header, referer list,
        // cookie, user agent and subtitle list.
        for (int i = 0; i < videos.size(); i++) {
            DownloadResult result = videos.valueAt(i);
            DownloadEntryData entry = new DownloadEntryData();
            entry.setUrl(result.url);
            entry.setAudioUrl(result.audioUrl);
            entry.setReferrerUrl(result.referrerUrl);
            entry.setGroupM3u8Url(result.groupM3u8Url);
            entry.setGroupId(result.groupId);
            entry.setName(result.fileNameWithoutExtension);
            entry.setThumbnailUrl(result.thumbnailUrl);
            entry.setMimeType(result.mimeType);
            entry.setTotalSize(result.totalSize);
            entry.setDuration(result.duration);
            entry.setM3u8(result.isM3u8);
            entry.setMoveIntoVault(result.moveIntoVault);
            entry.setQuality(result.quality);
            entry.setWidth(result.width);
            entry.setHeight(result.height);
            entry.setRequestHeader(result.requestHeaderStr);
            entry.setRefererListStr(result.refererListStr);
            entry.setCookie(result.cookie);
            entry.setUserAgent(result.userAgent);
            entry.setSubtitleUrlDataList(result.subtitleUrlDataList);
            entries.add(entry);
        }
        for (OutsideFileItem item : items != null ? items : Collections.<OutsideFileItem>emptyList()) {
            DownloadEntryData entry = new DownloadEntryData();
            entry.setUrl(item.url);
            entry.setAudioUrl(item.audioUrl);
            entry.setName(item.name);
            entry.setThumbnailUrl(item.thumbnailUrl);
            entry.setWidth(item.width);
            entry.setHeight(item.height);
            entry.setM3u8(item.isM3u8);
            entry.setRequestHeader(item.requestHeaderStr);
            String mimeType = item.mimeType;
            if (mimeType == null && item.fileType == FileType.Video) {
                mimeType = "video/mp4";
            } else if (mimeType == null && item.fileType == FileType.Image) {
                mimeType = "image/*";
            }
            entry.setMimeType(mimeType);
            // MediaDownloadData gives the page url as referrer and the group m3u8 url.
            if (item.extraData instanceof MediaDownloadData) {
                MediaDownloadData data = (MediaDownloadData) item.extraData;
                entry.setReferrerUrl(data.pageUrl);
                entry.setGroupM3u8Url(data.group_m3u8_url);
            } else if (item.extraData instanceof DownloadResult) {
                // An image already fetched by the pre-downloader is moved rather than fetched again.
                DownloadResult result = (DownloadResult) item.extraData;
                entry.setUrl(result.url);
                entry.setReferrerUrl(result.referrerUrl);
                entry.setPreDownloadPath(result.path);
                entry.setTotalSize(result.totalSize);
            }
            entries.add(entry);
        }
        // Source and album are set on every entry; the app type is worked out only when a referrer
        // url is known.
        for (DownloadEntryData entry : entries) {
            entry.setSource(source);
            entry.setLaterAlbumId(albumId);
            entry.setLaterAlbumName(albumName);
            if (entry.getReferrerUrl() != null) {
                entry.setAppType(AppType.parseFrom(entry.getReferrerUrl()).getValue());
            }
        }
        // An empty batch submits nothing and leaves the daily count as it was, but the sheet is
        // still told the download was triggered. E.g. 2 videos and 3 items raise today's count by
        // 5.
        if (!entries.isEmpty()) {
            Context context = view.getContext();
            DownloadTaskController.getInstance(context).submitDownloadAsync(entries);
            ConfigHost.setDailyDownloadCount(context, ConfigHost.getDailyDownloadCount(context) + entries.size());
        }
        view.onAfterTriggerDownload();
    }

    /**
     * Starts the sheet's download once storage may be written, asking for the permissions first
     * below Android 11.
     */
    @Override
    public void checkStoragePermissionAndStartDownload(RuntimePermissionHelper runtimePermissionHelper) {
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE};
        // From Android 11 (R) on, or with both permissions already held, the sheet starts at once.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || runtimePermissionHelper.hasRuntimePermissions(permissions)) {
            ((ImageAndVideoDownloadSelectContract.V) this.view).startDownload();
            return;
        }
        // The sheet starts only if every permission is granted and a view is still attached; if
        // any permission is denied it does not start.
        runtimePermissionHelper.requestRuntimePermissions(permissions, (granted, denied, allGranted) -> {
            if (allGranted && this.view != null) {
                ((ImageAndVideoDownloadSelectContract.V) this.view).startDownload();
            }
        }, true, true);
    }
}
