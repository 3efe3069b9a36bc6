package app.news;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.applovin.impl.yb_2;
import com.selsarel.main.business.download.model.DownloadEntryData;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.business.mediadownload.model.VideoDownloadData;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;
import com.welvelix.thcommon_newsui.ui.activity.ConcatLogger;

import analytics.EventTracker;
import app.common.Constants;
import app.view.callback.DownloadSelectView;
import app.debug.ValueLogger;
import app.download.DownloadDispatcher;
import app.download.DownloadRequest;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.download.callback.SpeedLimitDownloadCallback;
import app.download.db.DownloadTaskDao;
import app.download.db.TaskCursor;
import app.logging.BuilderLogger;
import app.media.SourceHelper;
import app.media.helper.AnalyticsTracker;
import app.media.helper.Directories;
import app.music.ui.MusicAnalytics;
import app.mvp.base.BasePresenter;
import app.callback2.CommentCallback;
import error.ApiError;
import app.prefs.SharedPreferencesHelper;
import app.strings.StringConcat;
import app.text.StringBuilderUtil;
import app.util2.FileUtils;
import app.util2.FormatUtils;
import app.util2.MimeTypes;
import app.web.AnalyticsReporter;
import app.worker.Worker;
import app.logging.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of several jobs picked by mode; target and data are cast by mode, so they must match
 * the case being run.
 */
public final class DownloadCreateRunnable implements Runnable {

    public final int mode;
    public final Object target;
    public final Object data;

    public DownloadCreateRunnable(int mode, Object target, Object data) {
        this.mode = mode;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {


        switch (this.mode) {
            case 0: {
                // 请求失败回调
                final CommentCallback listener = (CommentCallback) this.target;
                final IOException error = (IOException) this.data;

                // A null exception message becomes an empty string so ApiError always gets text.
                ApiError apiError = new ApiError(
                        10001,
                        error.getMessage() == null ? "" : error.getMessage()
                );
                listener.onLoaded(apiError);
                return;
            }

            case 1: {
                // 将媒体列表交给下载选择界面
                final BasePresenter desc = (ImageAndVideoDownloadSelectPresenter) this.target;
                final ArrayList mediaUrlsResult = (ArrayList) this.data;

                Logger2 unusedLogger = ImageAndVideoDownloadSelectPresenter.logger;

                // The view may already be detached; the items are dropped in that case.
                DownloadSelectView view = (DownloadSelectView) desc.view;
                if (view != null) {
                    view.showMediaItems(mediaUrlsResult);
                }
                return;
            }

            case 2: {
                // 批量创建下载任务，随后启动新建的任务
                final DownloadTaskController manager = (DownloadTaskController) this.target;
                final List entries = (List) this.data;
                ArrayList<Long> createdIds = new ArrayList<>();
                int size = entries.size();

                for (int i = 0; i < size; i++) {
                    DownloadEntryData entry = (DownloadEntryData) entries.get(i);
                    String fileName = entry.name;
                    // A blank name is taken from the URL; if both are blank, fileName stays null
                    // and no extension or name is set below.
                    if (TextUtils.isEmpty(fileName)) {
                        if (!TextUtils.isEmpty(entry.url)) {
                            fileName = FileUtils.getFileNameFromUrl(entry.url);
                        }
                    } else {
                        fileName = entry.name;
                    }
                    // Adds an extension from the MIME type only when the name has no dot, so
                    // "clip" with a video type gets one but "a.b" does not.
                    if (fileName != null && !fileName.contains(".")) {
                        String extension = FileUtils.getExtensionFromMimeType(entry.mimeType);
                        if (extension != null) {
                            fileName = fileName.concat(extension);
                        }
                    }
                    entry.name = fileName;
                    if (TextUtils.isEmpty(entry.localPath)) {
                        // The default path is the download folder for this MIME type plus the
                        // name; a null name gives ".../null".
                        entry.localPath = Directories.getDownloadDir(manager.context, entry.mimeType) + "/" + fileName;
                    }
                    File file = new File(entry.localPath);
                    String name = file.getName();
                    String normalizedName = FileUtils.normalizeFileName(name);
                    DownloadTaskController.logger.info("normalizeDestFileName, old name: " + name + ", new name: " + normalizedName);
                    // Only the last path part is normalized; the folder is kept.
                    if (!normalizedName.equals(name)) {
                        entry.localPath = new File(file.getParentFile(), normalizedName).getAbsolutePath();
                    }

                    DownloadTaskData task = new DownloadTaskData();
                    task.url = entry.url;
                    task.audioUrl = entry.audioUrl;
                    task.webUrl = entry.webUrl;
                    task.groupM3u8Url = entry.groupM3u8Url;
                    task.name = entry.name;
                    task.thumbnailUrl = entry.thumbnailUrl;
                    task.mimeType = entry.mimeType;
                    task.localPath = entry.localPath;
                    task.preDownloadPath = entry.preDownloadPath;
                    task.duration = entry.duration;
                    task.totalSize = entry.totalSize;
                    task.isM3u8 = entry.isM3u8;
                    task.markAfterCreate = entry.markAfterCreate;
                    task.quality = entry.quality;
                    task.source = entry.source;
                    task.width = entry.width;
                    task.height = entry.height;
                    task.requestHeader = entry.requestHeader;
                    task.runtimeOption = entry.runtimeOption;
                    task.runtimeExtra = entry.runtimeExtra;
                    task.refererListStr = entry.refererListStr;
                    long laterAlbumId = entry.laterAlbumId;
                    String laterAlbumName = entry.laterAlbumName;
                    long groupId = entry.groupId;
                    // Album and group fields travel as one JSON string in extra; on a JSON error
                    // extra stays unset and the task is still created.
                    JSONObject extra = new JSONObject();
                    try {
                        extra.put("later_album_id", laterAlbumId);
                        extra.put("later_album_name", laterAlbumName);
                        extra.put("group_id", groupId);
                        task.extra = extra.toString();
                    } catch (JSONException e) {
                        DownloadTaskData.logger.error(null, e);
                    }
                    task.mediaSourceType = entry.mediaSourceType;
                    List<VideoDownloadData.SubtitleUrlData> subtitles = entry.subtitles;
                    if (subtitles != null && !subtitles.isEmpty()) {
                        try {
                            task.subtitleJson = DownloadTaskController.toSubtitleJson(subtitles);
                        } catch (JSONException e) {
                            DownloadTaskController.logger.error("json error:" + e.getMessage(), null);
                        }
                    }
                    task.beginTime = System.currentTimeMillis();

                    // 查找同一链接且未处于状态 9 的已有任务
                    String url = task.url;
                    DownloadTaskData existingTask = null;
                    if (url != null) {
                        DownloadTaskDao dao = manager.taskDao;
                        Cursor cursor = null;
                        try {
                            cursor = dao.dbHelper.getReadableDatabase()
                                    .query("download_task", null, "url = ? AND state != ?",
                                            new String[]{url, String.valueOf(9)}, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                existingTask = new TaskCursor(cursor).getTaskData();
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }

                    long createdId = -1L;
                    long insertedId;
                    if (existingTask != null) {
                        BuilderLogger.appendAndLog(new StringBuilder("Task is already in downloading task list, cancel creating task`. Url: "),
                                task.url, DownloadTaskController.logger);
                        // The existing task is restarted unless its state passes this check, and
                        // no new row is created.
                        if (!androidx.datastore.preferences.protobuf.x0_2.a(existingTask.state)) {
                            manager.restartTask(existingTask.id, true);
                        }
                        // The event is sent with the new, uninserted task's id, not the existing
                        // task's id.
                        DownloadTaskController.notifyTaskEvent(task.id, DownloadTaskController.DownloadTaskUpdateType.onError, 4);
                        insertedId = -1L;
                    } else {
                        DownloadTaskDao dao = manager.taskDao;
                        ContentValues values = new ContentValues();
                        // data: URLs are never stored; insertedId 0 marks them as failed below.
                        if (task.url.startsWith("data:")) {
                            insertedId = 0L;
                        } else {
                            values.put("url", task.url);
                            values.put("web_url", task.webUrl);
                            values.put("group_m3u8_url", task.groupM3u8Url);
                            values.put("audio_url", task.audioUrl);
                            values.put("name", task.name);
                            values.put("local_path", task.localPath);
                            values.put("pre_download_path", task.preDownloadPath);
                            values.put("downloaded_size", Long.valueOf(task.downloadedSize));
                            values.put("total_size", Long.valueOf(task.totalSize));
                            values.put("pre_total_size", Integer.valueOf(0));
                            values.put("quality", Integer.valueOf(task.quality));
                            values.put("state",
                                    Integer.valueOf(androidx.datastore.preferences.protobuf.x0_2.c(task.state)));
                            values.put("thumbnail_url", task.thumbnailUrl);
                            values.put("duration", task.duration);
                            values.put("error_code", Integer.valueOf(task.errorCode));
                            values.put("speed", Long.valueOf(task.speed));
                            values.put("mime_type", task.mimeType);
                            values.put("begin_time", Long.valueOf(task.beginTime));
                            values.put("end_time", Long.valueOf(task.endTime));
                            values.put("is_m3u8", Integer.valueOf(task.isM3u8 ? 1 : 0));
                            values.put("download_percentage", Long.valueOf(task.downloadPercentage));
                            values.put("request_header", task.requestHeader);
                            values.put("source", Integer.valueOf(task.source));
                            values.put("album_id", Long.valueOf(task.albumId));
                            values.put("width", Integer.valueOf(task.width));
                            values.put("height", Integer.valueOf(task.height));
                            values.put("referer_list_str", task.refererListStr);
                            values.put("extra", task.extra);
                            values.put("is_audio", Integer.valueOf(task.isAudio ? 1 : 0));
                            values.put("processing_progress", Long.valueOf(task.processingProgress));
                            values.put("video_path", task.videoPath);
                            values.put("audio_path", task.audioPath);
                            values.put("media_source_type", Integer.valueOf(task.mediaSourceType));
                            String subtitleJson = task.subtitleJson;
                            if (subtitleJson == null) {
                                subtitleJson = "";
                            }
                            values.put("subtitle_json_str", subtitleJson);
                            DownloadTaskDao.logger.info("Insert");
                            // insert returns -1 on failure, so only a positive id counts as
                            // created.
                            insertedId = dao.dbHelper.getWritableDatabase().insert("download_task", null, values);
                            if (insertedId > 0L) {
                                // 插入成功后使缓存失效
                                dao.cachedCount = -1;
                                synchronized (dao.cacheLock) {
                                    dao.cachedTasks = null;
                                }
                            }
                        }
                        Boolean isM3u8 = task.isM3u8;
                        Logger2.logValue(isM3u8);
                        if (insertedId > 0L) {
                            DownloadTaskController.notifyTaskEvent(insertedId, DownloadTaskController.DownloadTaskUpdateType.Create, null);
                        }
                    }

                    if (insertedId <= 0L) {
                        DownloadTaskController.logger.error("Create download task failed.", null);
                    } else {
                        String webUrl = entry.webUrl;
                        // The audio URL is made unique only for web sources whose type is not 2.
                        if (webUrl != null && SourceHelper.getType(SourceHelper.fromUrl(webUrl)) != 2) {
                            String audioUrl = task.audioUrl;
                            if (!TextUtils.isEmpty(audioUrl)) {
                                // 给音频链接追加任务 id，使其唯一
                                String uniqueAudioUrl = yb_2.a(audioUrl).append(audioUrl.contains("?") ? "&" : "?").append("id=")
                                        .append(insertedId).toString();
                                ConcatLogger.log("uniqueAudioUrl :", uniqueAudioUrl, DownloadTaskController.logger);
                                DownloadTaskDao dao = manager.taskDao;
                                ContentValues values = new ContentValues();
                                values.put("audio_url", uniqueAudioUrl);
                                if (dao.dbHelper.getWritableDatabase()
                                        .update("download_task", values, "_id=?",
                                                new String[]{String.valueOf(insertedId)}) > 0) {
                                    // The cached copy is updated under the cache lock so readers
                                    // do not keep the old audio URL.
                                    synchronized (dao.taskCache) {
                                        DownloadTaskData cachedTask = dao.taskCache.get(insertedId);
                                        if (cachedTask != null) {
                                            cachedTask.audioUrl = uniqueAudioUrl;
                                        }
                                    }
                                }
                            }
                        }
                        createdId = insertedId;
                    }

                    if (createdId > 0L) {
                        if (entry.markAfterCreate) {
                            // Marking runs only for tasks that were really inserted, so a failed
                            // or duplicate entry is never marked.
                            manager.markTasks(new long[]{createdId}, true);
                        }
                        createdIds.add(Long.valueOf(createdId));
                    }

                    // Analytics are sent for every video entry, even when no task was created.
                    String interval = FormatUtils.getDurationRange(entry.duration);
                    if (MimeTypes.isVideo(entry.mimeType)) {
                        AnalyticsReporter.getInstance();
                        String webUrl = entry.webUrl;
                        String host = FormatUtils.getHost2(webUrl);
                        int quality = entry.quality;
                        int source = entry.source;
                        Logger2 reporterLogger = AnalyticsReporter.logger;
                        StringBuilder builder = StringConcat.builderOf("createDownloadTask. web_url = ", webUrl, ". host = ", host,
                                ". quality = ");
                        StringBuilderUtil.appendValues(quality, source, ". source = ", ". duration_interval = ", builder);
                        BuilderLogger.appendAndLog(builder, interval, reporterLogger);
                        // The built-in guide page sends a navigation event instead of the normal
                        // create event.
                        if (webUrl != null && webUrl.endsWith("file:///android_asset/guide/index.html")) {
                            reporterLogger.info("sendNavigationTryDownload");
                            EventTracker.getInstance().trackEvent("navigation_download_create", null);
                            reporterLogger.info("navigationUrl. Needn't send event");
                        } else {
                            EventTracker tracker = EventTracker.getInstance();
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("web_url", FormatUtils.orDefault(webUrl, ""));
                            params.put("web_url_host", FormatUtils.orDefault(host, ""));
                            params.put("quality", quality);
                            params.put("interval", interval);
                            params.put("source", String.valueOf(source));
                            tracker.trackEvent("download_video_create_v2", params);
                        }
                    }
                }

                // Tasks start only after the whole batch is inserted, in insertion order.
                if (!createdIds.isEmpty()) {
                    int count = createdIds.size();
                    int index = 0;
                    while (index < count) {
                        Object item = createdIds.get(index);
                        index++;
                        long taskId = (Long) item;
                        Logger2 logger = DownloadTaskController.logger;
                        ValueLogger.log("startTask:", taskId, logger);
                        // getById may return null; the host check allows that, but the
                        // preDownloadPath read below does not.
                        DownloadTaskData task = manager.taskDao.getById(taskId);
                        AnalyticsReporter.getInstance();
                        AnalyticsReporter.logger.info("videoDownloadStart");
                        String startHost;
                        if (task != null && !TextUtils.isEmpty(task.webUrl)
                                && !TextUtils.isEmpty(startHost = FormatUtils.getHost2(task.webUrl))) {
                            MusicAnalytics.logEvent("host", startHost, EventTracker.getInstance(), "download_start");
                        } else {
                            MusicAnalytics.logEvent("host", "", EventTracker.getInstance(), "download_start");
                        }
                        SpeedLimitDownloadCallback callback = manager.downloadCallback;
                        // When a pre-downloaded file exists it is copied and the task is completed
                        // without any network download; continue skips enqueuing.
                        copyPreDownload: {
                            // 已有预下载文件时直接复制并标记完成
                            if (!TextUtils.isEmpty(task.preDownloadPath)) {
                                File preDownloadFile = new File(task.preDownloadPath);
                                if (preDownloadFile.exists()) {
                                    File localFile = new File(task.localPath);
                                    if (localFile.exists()) {
                                        // An existing file is never overwritten; a free name is
                                        // chosen and saved to the task first.
                                        localFile = FileUtils.getNonConflictingFile(localFile);
                                        callback.updateLocalPath(task.id, localFile.getAbsolutePath());
                                    }
                                    try {
                                        FileUtils.copyFile(preDownloadFile, localFile, false, null);
                                        long length = localFile.length();
                                        DownloadRequest request = DownloadTaskController.toRequest(task);
                                        callback.onDownloaded(request.id, length);
                                        callback.onComplete(request.id, null);
                                    } catch (IOException e) {
                                        logger.error(null, e);
                                        // If the copy fails, the labeled break falls through to a
                                        // normal download.
                                        break copyPreDownload;
                                    }
                                    BuilderLogger.appendAndLog(new StringBuilder("Exist pre download path. Just copy and  call onComplete. Pre Download Path: "),
                                            task.preDownloadPath, logger);
                                    continue;
                                }
                            }
                        }
                        // A task that is already running is not queued again.
                        if (!manager.isRunning(taskId)) {
                            DownloadRequest request = DownloadTaskController.toRequest(task);
                            DownloadDispatcher dispatcher = manager.dispatcher;
                            // M3U8 and plain file requests go to separate downloaders.
                            if (request.isM3u8) {
                                DownloadDispatcher.logger.info("start m3u8Url");
                                dispatcher.m3u8Downloader.enqueue(request);
                            } else {
                                dispatcher.fileDownloader.enqueue(request);
                            }
                            if (task.isVideo()) {
                                String interval = FormatUtils.getDurationRange(task.duration);
                                AnalyticsReporter.getInstance();
                                String webUrl = task.webUrl;
                                String host = FormatUtils.getHost2(webUrl);
                                int quality = task.quality;
                                int source = task.source;
                                AnalyticsReporter.reportDownloadVideoStart(quality, source, webUrl, host, interval);
                            }
                        }
                    }
                    // Runs once per batch, not per task, and only when at least one task was
                    // created.
                    manager.onTasksStarted();
                    Context context = manager.context;
                    SharedPreferencesHelper preferences = AnalyticsTracker.PreferenceManager;
                    // The flag is only written while it is false; once it is set, it stays true.
                    if (!preferences.getBoolean(context, "has_ever_make_a_download", false)) {
                        preferences.putBoolean(manager.context, "has_ever_make_a_download", true);
                    }
                }
                return;
            }

            // Every other mode forwards a worker error to the worker that owns the callback.
            default: {
                Worker.Callback listener = (Worker.Callback) this.target;
                Exception error = (Exception) this.data;
                Worker owner = listener.owner;
                String tag = Constants.TAG;
                owner.onError(error);
                return;
            }
        }
    }
}
