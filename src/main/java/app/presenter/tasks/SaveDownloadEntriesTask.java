package app.presenter.tasks;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.download.model.VideoDownloadItem;
import logging.LogHelper;
import app.media.MediaEntry;
import app.media.SourceHelper;
import app.media.helper.AnalyticsTracker;
import app.media.helper.Directories;
import app.mvp.base.BasePresenter;
import app.prefs.SharedPreferencesHelper;
import app.util2.FileUtils;
import app.view.callback.DownloadSelectView;
import com.selsarel.main.business.download.model.DownloadEntryData;
import com.selsarel.main.business.mediadownload.model.MediaDownloadInfo;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns selected downloads into DownloadEntryData records and queues their creation on the
 * DownloadTaskController executor. It then bumps the daily download count and posts back to the
 * presenter. sparseArray holds VideoDownloadItem values and list holds MediaEntry values.
 */
public final class SaveDownloadEntriesTask implements Runnable {
    /**
     * Its view is read twice in run, once per phase, so each phase stops on its own if the view
     * has been detached.
     */
    public final ImageAndVideoDownloadSelectPresenter presenter;

    public final SparseArray sparseArray;
    /**
     * Copied into each VideoDownloadItem record's priority; the value 1 also enables the
     * website-download flag check.
     */
    public final int mode;

    public final List list;
    /**
     * Used only for the daily count at the end; the two queueing phases read presenter.view
     * instead.
     */
    public final DownloadSelectView view;

    public SaveDownloadEntriesTask(ImageAndVideoDownloadSelectPresenter presenter,
                                   SparseArray sparseArray, int mode,
                                   List list, DownloadSelectView view) {
        this.presenter = presenter;
        this.sparseArray = sparseArray;
        this.mode = mode;
        this.list = list;
        this.view = view;
    }

    @Override
    public void run() {
        Logger2 logger = ImageAndVideoDownloadSelectPresenter.logger;

        DownloadSelectView video;

        BasePresenter<DownloadSelectView> presenter = this.presenter;


        // Gates the daily count; it starts false and becomes true whenever the run is not the
        // guide video.
        boolean internal = false;

        video = presenter.view;
        DownloadTaskController singleton;
        List<DownloadEntryData> thread;
        DownloadEntryData data;
        SparseArray results = this.sparseArray;

        // Phase one runs only with a bound view and at least one entry in sparseArray.
        if (video != null && results != null && results.size() != 0) {
            thread = new ArrayList<>();
            int index2 = 0;
            for (; index2 < results.size(); index2++) {
                // Values are reached through keyAt, so the keys themselves do not matter; a null
                // value is logged with its index and skipped.
                VideoDownloadItem info = (VideoDownloadItem) results.get(results.keyAt(index2));
                if (info == null) {
                    logger.error("downloadResult is null, index:" + index2, null);
                } else {
                    String filePath = info.fileName;
                    data = new DownloadEntryData();
                    data.coverUrl = info.quality;
                    // coverUrl carries the mime type here, taken from info.quality and defaulting
                    // to "video/mp4".
                    if (TextUtils.isEmpty(data.coverUrl)) {
                        data.coverUrl = "video/mp4";
                    }
                    // File name choice: a videoId containing a dot is used as is; otherwise the
                    // title plus the mime type's extension, with ".mp4" when the lookup gives
                    // null; otherwise a millisecond timestamp plus ".mp4". Example: videoId "abc"
                    // and title "Trip" with coverUrl "video/mp4" give "Trip" followed by that
                    // extension.
                    if (!TextUtils.isEmpty(info.videoId) && info.videoId.contains(".")) {
                        data.id = info.videoId;
                    } else {
                        if (!TextUtils.isEmpty(info.title)) {
                            String ext = FileUtils.getExtensionForMimeType(data.coverUrl);
                            if (ext == null) {
                                ext = ".mp4";
                            }
                            data.id = info.title + ext;
                        } else {
                            data.id = System.currentTimeMillis() + ".mp4";
                        }
                    }

                    // The field pairing below matches the one phase two uses for VideoDownloadItem
                    // tags: title from id, mirrorUrl from name, mimeType from thumbnailUrl,
                    // quality from format, extension from language, localPath from fileName, tag
                    // from coverUrl, finishedTime from duration.
                    data.title = info.id;

                    data.url = info.filePath;
                    data.mimeType = info.thumbnailUrl;
                    data.quality = info.format;
                    data.extension = info.language;
                    data.localPath = info.fileName;
                    data.mirrorUrl = info.name;
                    data.savePath = info.subtitleLanguage;

                    data.downloadedSize = info.totalBytes;
                    data.paused = info.isPaused;

                    data.selected = info.isChecked;
                    data.tag = info.coverUrl;
                    data.retryCount = info.percent;

                    data.priority = this.mode;
                    // All three record builders in this run set createdTime to -1.
                    data.createdTime = -1;
                    data.finishedTime = info.duration;

                    data.referer = null;
                    data.checksum = info.localPath;

                    data.subtitleUrls = info.subtitles;
                    thread.add(data);

                    if (this.mode == 1 && filePath != null && !filePath.startsWith("file://")) {
                        Context context = video.getContext();
                        SharedPreferencesHelper preferencesHelper = AnalyticsTracker.PREFS;
                        boolean hasEverDownloaded = preferencesHelper.getBoolean(context, "has_ever_download_video_from_website", false);
                        if (!hasEverDownloaded) {
                            if (TextUtils.isEmpty(filePath)) {
                                preferencesHelper.putBoolean(video.getContext(), "has_ever_download_video_from_website", true);
                            } else if (SourceHelper.detectSourceFromUrl(filePath) == 5) {
                                preferencesHelper.putBoolean(video.getContext(), "has_ever_download_video_from_website", true);
                            }
                        }
                    }
                }
            }

            // One submission covers the whole batch after the loop; if every value was null the
            // list is empty and is still submitted.
            singleton = DownloadTaskController.getInstance(video.getContext());
            singleton.submitDownloadAsync(thread);

        }


        // Re-read because the view may have been detached while phase one ran; phase two needs a
        // context from it and a non-empty list.
        video = presenter.view;
        Context context = video == null ? null : video.getContext();
        if (context != null) {
            List<MediaEntry> results2 = this.list;
            if (results2 != null && results2.size() != 0) {
                thread = new ArrayList<>();
                for (MediaEntry result : results2) {
                    LogHelper.appendAndLog(new StringBuilder("downloadImages, path: ").append(result.path).append(", mimeType:"), result.uri, logger);
                    // Entries whose tag is neither VideoDownloadItem nor MediaDownloadInfo are
                    // logged above but add no record.
                    if (result.tag instanceof VideoDownloadItem) {
                        VideoDownloadItem item = (VideoDownloadItem) result.tag;
                        String mimeType = TextUtils.isEmpty(result.uri) ? "image/*" : result.uri;
                        String mimeExt = FileUtils.getExtensionForMimeType(mimeType);
                        VideoDownloadItem taggedItem = (VideoDownloadItem) result.tag;
                        // The name is settled on the tag item itself, so the VideoDownloadItem is
                        // changed in place: album first, then a timestamp if both are null.
                        if (taggedItem.videoId == null && result.album != null) {
                            taggedItem.videoId = result.album;
                        }
                        if (taggedItem.videoId == null) {
                            taggedItem.videoId = String.valueOf(System.currentTimeMillis());
                        }
                        // Example: videoId "photo" with extension ".jpg" becomes "photo.jpg"; a
                        // dotted videoId such as "a.b" is replaced by the last name segment of
                        // result.path, e.g. "pic.png" for "/x/pic.png".
                        if (!taggedItem.videoId.contains(".")) {
                            if (mimeExt != null) {
                                taggedItem.videoId += mimeExt;
                            }
                        } else {
                            taggedItem.videoId = new File(result.path).getName();
                        }
                        String title = FileUtils.sanitizeFileName(taggedItem.videoId);
                        // After sanitising, the extension is added again only when the name has
                        // none and the mime type maps to one.
                        if (TextUtils.isEmpty(FileUtils.getFileExtension(title)) && mimeExt != null) {
                            title = new StringBuilder(title).append(mimeExt).toString();
                        }
                        // The target path is the download folder for the mime type plus the
                        // sanitised title.
                        String position = Directories.getDownloadDirForUrl(video.getContext(), mimeType) + File.separator + FileUtils.sanitizeFileName(title);
                        logger.debug("newPath: " + position);
                        DownloadEntryData data2 = new DownloadEntryData();
                        data2.id = title;
                        data2.coverUrl = mimeType;
                        data2.title = item.id;
                        data2.mirrorUrl = item.name;
                        data2.mimeType = item.thumbnailUrl;
                        data2.quality = item.format;
                        data2.extension = item.language;
                        data2.localPath = item.fileName;
                        data2.sourceUrl = position;


                        data2.paused = result.pinned;

                        data2.format = result.path;

                        data2.tag = item.coverUrl;
                        data2.progress = item.retryCount;
                        data2.status = item.totalSize;
                        data2.createdTime = -1;
                        data2.finishedTime = item.duration;
                        data2.referer = null;
                        thread.add(data2);
                    } else if (result.tag instanceof MediaDownloadInfo) {
                        DownloadEntryData data1 = new DownloadEntryData();
                        String cat = !TextUtils.isEmpty(result.uri)
                                ? result.uri
                                : result.media.ordinal() == 0
                                ? "image/*"
                                : result.media.ordinal() == 1 ? "video/mp4" : null;
                        // The extension is added only when the album is set and the mime type has
                        // a known extension, and this changes result.album in place.
                        if (!TextUtils.isEmpty(result.album) && FileUtils.getExtensionForMimeType(cat) != null) {
                            result.album = result.album + FileUtils.getExtensionForMimeType(cat);
                        }
                        String newPath = Directories.getDownloadDirForUrl(video.getContext(), cat);
                        String position = newPath + File.separator + FileUtils.sanitizeFileName(result.album);
                        MultiCallbackAdapter.appendAndLog("newPath: ", position, logger);

                        data1.id = result.album;
                        data1.coverUrl = cat;
                        data1.title = result.title;
                        data1.url = result.thumbnail;
                        data1.sourceUrl = position;
                        data1.mimeType = result.mimeType;
                        data1.paused = result.pinned;

                        data1.localPath = ((MediaDownloadInfo) result.tag).id;
                        data1.mirrorUrl = ((MediaDownloadInfo) result.tag).thumbnailUrl;
                        data1.tag = ((MediaDownloadInfo) result.tag).path;
                        data1.referer = null;
                        data1.createdTime = -1;
                        // state comes from the source code detected for localPath, which holds the
                        // MediaDownloadInfo id.
                        int type = SourceHelper.detectSourceFromUrl(data1.localPath);
                        data1.state = SourceHelper.fromSourceCode(type);

                        thread.add(data1);
                    }
                }

                // Phase two submits separately, so one run can make up to two submitDownloadAsync
                // calls.
                singleton = DownloadTaskController.getInstance(context);
                singleton.submitDownloadAsync(thread);

            }
        }


        // Uses the view passed to the constructor, not presenter.view, so the count step runs
        // whatever the two phases did.
        Context context2 = this.view.getContext();
        if (context2 != null) {
            SparseArray results3 = this.sparseArray;
            boolean isGuide;
            // The bundled guide video is not counted as a download
            if (results3 == null || (results3.size() != 1 ? true : results3.get(0) == null ? true : !"file:///android_asset/guide/assets/guide.mp4".equals(((VideoDownloadItem) results3.get(0)).id))) {
                isGuide = false;
            } else {
                isGuide = true;
            }
            if (!isGuide) {
                logger.debug("daily download count ++");
                internal = true;
            }
            if (internal) {
                SharedPreferencesHelper presente = AnalyticsTracker.PREFS;
                // The stored count goes up by one per run, not per item; e.g. a stored 3 becomes 4
                // whether one or ten entries were queued.
                long fresent = presente.getLong(context2, "daily_download_count", 0) + 1L;
                presente.putLong(context2, "daily_download_count", fresent);
            }
        }
        BasePresenter<DownloadSelectView> presenter1 = this.presenter;
        // This is posted on every run, even when nothing was queued.
        // The queued items now count as downloading, so the view refreshes its selection state.
        AppContext.post(() -> {
            DownloadSelectView view = presenter1.view;
            if (view != null) {
                view.updateSelectState();
            }
        });

    }
}
