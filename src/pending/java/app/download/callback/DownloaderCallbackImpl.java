/*
 * Turns download-engine callbacks, each keyed by a task id, into persisted task state and listener
 * events. Most callbacks look the task up through downloadManager.downloadDao and return early
 * when it is missing. They write state, progress or metadata to the download_task table through
 * dbHelper, mirror each successful write into dbHelper.taskCache under its lock, and then dispatch
 * a TaskEvent through downloadManager. onComplete is the longest path: it moves the temp file into
 * place and re-keys subtitles and bookmarks. It then fixes sizes, thumbnail, dimensions and
 * duration, marks the task complete and assigns an album, then either media-scans the file or
 * moves it into the vault. Many callbacks re-issue a pause when the stored state is already paused
 * or pausing, so late engine callbacks do not overwrite a user's pause.
 */
package app.download.callback;

import static app.download.callback.AccelerateStorage.TaskEvent.InQueue;
import static app.download.callback.AccelerateStorage.TaskEvent.LocalPathChanged;
import static app.download.callback.AccelerateStorage.TaskEvent.PostProcessing;
import static app.download.callback.AccelerateStorage.TaskEvent.PreProcessing;
import static app.download.callback.AccelerateStorage.TaskEvent.ProgressChange;
import static app.download.callback.AccelerateStorage.TaskEvent.Start;
import static app.download.callback.AccelerateStorage.TaskEvent.onComplete;
import static app.download.callback.AccelerateStorage.TaskEvent.onError;
import static app.download.callback.AccelerateStorage.TaskEvent.onMimeTypeAvailable;
import static app.download.callback.AccelerateStorage.TaskEvent.onPaused;
import static app.download.callback.AccelerateStorage.TaskEvent.onPausing;
import static app.download.callback.AccelerateStorage.TaskEvent.onStopped;
import static app.download.callback.AccelerateStorage.TaskEvent.onStopping;
import static app.download.callback.AccelerateStorage.TaskEvent.onTotalSizeAvailable;
import static app.download.callback.AccelerateStorage.TaskEvent.onVaultComplete;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.Album;
import com.selsarel.main.model.VaultFileInfo;
import com.welvelix.thvideoplayer.model.SubtitleStyle;

import app.music.ui.MusicAnalytics;

import bookmark.BookmarkManager;

import app.database.ManuallyAddedFileDao;
import app.database.VaultFileDao;
import app.database.VaultFolderDao;

import app.download.DownloadListener;
import downloader.TaskInfo;

import app.media.helper.AnalyticsTracker;
import app.media.helper.Directories;
import app.media.helper.DownloadDatabase;

import app.media3.BitmapUtils;
import app.media3.MediaQuery;
import app.media3.MediaUtils;

import com.music.utils.MediaStoreHelper;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import subtitle.SubtitleBindTask;
import com.welvelix.thvideoplayer.business.subtitle.SubtitleManager;

import subtitle.SubtitleUpdateCallback;

import task.CompleteTask;

import app.download.db.DownloadTaskDao;

import analytics.EventTracker;

import app.util2.AppUtils;
import app.util2.FileUtils;
import app.util2.FormatUtils;
import app.view.callback.MediaScanUtils;
import app.util2.MimeTypes;

import app.web.WebConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is set once in the constructor and shared by all callbacks; none of the callbacks
 * keeps per-call state of its own beyond the task record it reads.
 */
public class DownloaderCallbackImpl implements DownloadListener {
    public static final Logger2 log = new Logger2("DownloaderCallbackImpl");
    /**
     * Written directly by several callbacks (raw table updates plus taskCache and cachedTasks
     * maintenance), while task lookups go through downloadManager.downloadDao instead.
     */
    public final DownloadTaskDao dbHelper;
    public final VaultFileShareHelper vaultDao;
    public final Context context;
    /**
     * Supplies the task lookup DAO, event dispatch, pauseAgain, shouldSkip, the engine dispatcher
     * and album refreshes used throughout the callbacks.
     */
    public final AccelerateStorage downloadManager;

    public DownloaderCallbackImpl(Context context, AccelerateStorage downloadManager, DownloadTaskDao downloadTaskDbHelper) {
        // Keeps the application context rather than the passed one, so this long-lived callback
        // never pins a shorter-lived context such as an Activity.
        this.context = context.getApplicationContext();
        dbHelper = downloadTaskDbHelper;
        this.downloadManager = downloadManager;
        vaultDao = VaultFileShareHelper.getInstance();
    }

    /**
     * Moves a task to the queued state: missing tasks are ignored, paused or pausing tasks are
     * paused again, audio tasks keep their state, and the InQueue event fires only when the state
     * write reports a change.
     */
    @Override
    public final void onInQueue(long id) {
        log.info("onInQueue, id: " + id);
        // 可能这个任务已经被删除
        DownloadTaskData dri = downloadManager.downloadDao.getById(id);
        if (dri == null) {
            log.info("Task data " + id + " is missing");
            return;
        }

        // 7: 已暂停，6: 正在暂停
        if (dri.state == 7 ||
                dri.state == 6) {
            log.info("onInQueue. Task already paused, pause again.  taskId: " + id);
            downloadManager.pauseAgain(id);
            return;
        }

        // Audio tasks skip both the state write and the event, so listeners see no queue
        // transition for them.
        if (dri.isAudio) {
            log.info("Task data is audio, don't change state");
            return;
        }

        // 2: 排队中
        boolean updated = dbHelper.updateState(2, id);
        if (updated) {
            downloadManager.dispatchEvent(id, InQueue, null);
        }
    }

    /**
     * Follows the same gate order as onInQueue (missing, paused or pausing, audio) but writes
     * state 3 and dispatches PreProcessing.
     */
    public void onPreProcessing(long id) {
        log.info("onPreProcessing, id: " + id);

        // 可能这个任务已经被删除
        DownloadTaskData dri = downloadManager.downloadDao.getById(id);
        if (dri == null) {
            log.info("Task data " + id + " is missing");
            return;
        }

        if (dri.state == 7 ||
                dri.state == 6) {
            log.info("onPreProcessing. Task already paused, pause again.  taskId: " + id);
            downloadManager.pauseAgain(id);
            return;
        }

        if (dri.isAudio) {
            log.info("Task data is audio, don't change state");
            return;
        }

        // 3: 预处理中
        boolean updated = dbHelper.updateState(3, id);
        if (updated) {
            downloadManager.dispatchEvent(id, PreProcessing, null);
        }
    }

    /**
     * Same gate order as onInQueue; on success the task becomes state 4 and listeners receive
     * Start.
     */
    @Override
    public final void onStartDownload(long id) {
        log.info("onStartDownload, id:" + id);

        // 可能这个任务已经被删除
        DownloadTaskData dri = downloadManager.downloadDao.getById(id);
        if (dri == null) {
            log.info("Task data " + id + " is missing");
            return;
        }

        if (dri.state == 7 ||
                dri.state == 6) {
            log.info("onStartDownload. Task already paused, pause again.  taskId: " + id);
            downloadManager.pauseAgain(id);
            return;
        }

        if (dri.isAudio) {
            log.info("Task data is audio, don't change state");
            return;
        }

        // 4: 下载中
        boolean updated = dbHelper.updateState(4, id);
        if (updated) {
            downloadManager.dispatchEvent(id, Start, null);
        }
    }

    /**
     * Writes is_audio straight to the table and only touches the cached entry when at least one
     * row changed; for an unknown id zero rows match and the cache is left alone.
     */
    public final void updateIsAudio(long id, boolean isAudioFile) {
        ContentValues values = new ContentValues();
        values.put("is_audio", Boolean.valueOf(isAudioFile));
        if (dbHelper.database.getWritableDatabase().update("download_task", values, "_id=?",
                new String[]{String.valueOf(id)}) > 0) {
            // taskCache is locked for the read-modify of the cached entry so concurrent callbacks
            // updating other fields of the same task do not interleave.
            synchronized (dbHelper.taskCache) {
                DownloadTaskData cached = dbHelper.taskCache.get(id);
                if (cached != null) {
                    cached.isAudio = isAudioFile;
                }
            }
        }
    }

    @Override
    public final void updateFilePath(long id, String localPath) {
        dbHelper.updatePreDownloadPath(id, localPath);
    }

    @Override
    public final void updateTempFilePath(long id, String path) {
        // 可能这个任务已经被删除
        DownloadTaskData dri = downloadManager.downloadDao.getById(id);
        if (dri == null) {
            log.info("Task data " + id + " is missing");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("temp_file_path", path);
        if (dbHelper.database.getWritableDatabase().update("download_task", values, "_id=?",
                new String[]{String.valueOf(id)}) > 0) {
            synchronized (dbHelper.taskCache) {
                DownloadTaskData cached = dbHelper.taskCache.get(id);
                if (cached != null) {
                    cached.tempFilePath = path;
                }
            }
        }
    }

    @Override
    public void onProgressUpdate(long id, final long totalSize, final long downloadedSize, long speed, final long progress) {

        DownloadTaskData data = downloadManager.downloadDao.getById(id);

        if (data == null) {
            log.info("Task data " + id + " is missing");
            return;
        }

        if (data.state == 7 ||
                data.state == 6) {
            log.info("onProgressUpdate. Task already paused, pause again.  taskId: " + id);
            downloadManager.pauseAgain(id);
            return;
        }

        // 10: 出错
        if (data.state == 10) {
            log.info("onProgressUpdate. Task is error, pause again.  taskId: " + id);
            TaskInfo taskInfo = AccelerateStorage.toTaskInfo(data);
            downloadManager.dispatcher.submit(taskInfo);
            return;
        }

        // 进度变化时，先设置为下载中
        if (data.state != 4) {
            DownloadTaskDao downloadDbHelper = dbHelper;
            downloadDbHelper.updateState(4, data.id);
        }

        // When the manager asks to skip this task, the progress, total size and ProgressChange
        // event are all dropped for this call.
        if (downloadManager.shouldSkip(id)) {
            return;
        }

        // A negative speed is stored as 0, e.g. an engine speed of -1 is saved as 0.
        long _speed = speed;
        if (_speed < 0) {
            _speed = 0;
        }

        DownloadTaskDao downloadDbHelper = dbHelper;
        // Progress and total size are two separate writes; the event carries the progress value,
        // not a byte count.
        downloadDbHelper.updateProgress(id, downloadedSize, _speed, progress);
        downloadDbHelper.updateTotalSize(id, totalSize);

        downloadManager.dispatchEvent(id, ProgressChange, progress);

        log.info("onProgressUpdate, " + progress + ", taskId: " + id);
    }

    /**
     * Note the argument order differs from the other callbacks: percentage comes first and the id
     * second.
     */
    public void onPostProcessing(int percentage, long id) {
        log.info("onPostProcessing, id: " + id + ". processingProgress: " + percentage);

        // 可能这个任务已经被删除
        DownloadTaskData dri = downloadManager.downloadDao.getById(id);
        if (dri == null) {
            log.info("Task data " + id + " is missing");
            return;
        }

        // 12: 后处理中
        if (dri.state != 12) {
            dbHelper.updateState(12, id);
        }

        // Only an upper clamp is applied, e.g. 130 becomes 100; negative values pass through
        // unchanged.
        if (percentage > 100) {
            percentage = 100;
        }

        DownloadTaskDao.LOG.info("updateProcessingProgress, id: " + id + ", processingProgress:" + percentage);
        ContentValues values = new ContentValues();
        values.put("processing_progress", Integer.valueOf(percentage));
        boolean updated = dbHelper.database.getWritableDatabase().update("download_task", values, "_id=?",
                new String[]{String.valueOf(id)}) > 0;
        if (updated) {
            // 使列表缓存失效
            dbHelper.cachedCount = -1;
            // cachedTasks is cleared under cachedTasksLock and the per-task entry under taskCache;
            // the two locks are taken one after the other, never nested.
            synchronized (dbHelper.cachedTasksLock) {
                dbHelper.cachedTasks = null;
            }
            synchronized (dbHelper.taskCache) {
                DownloadTaskData cached = dbHelper.taskCache.get(id);
                if (cached != null) {
                    cached.processingProgress = percentage;
                }
            }
        }
        if (updated) {
            // The event payload is the clamped percentage, e.g. 100 for an input of 130.
            downloadManager.dispatchEvent(id, PostProcessing, percentage);
        }
    }

    @Override
    public final void onTotalSizeAvailable(long id, long totalSize) {

        log.info("onTotalSizeAvailable, id:" + id + ", totalSize:" + totalSize);

        // 可能这个任务已经被删除
        DownloadTaskData dri = downloadManager.downloadDao.getById(id);
        if (dri == null) {
            log.info("Task data " + id + " is missing");
            return;
        }

        if (dri.totalSize == totalSize) {
            return;
        }

        boolean updated = dbHelper.updateTotalSize(id, totalSize);
        if (updated) {
            downloadManager.dispatchEvent(id, onTotalSizeAvailable, totalSize);
        }

        // Uses the downloaded size read before the total was updated, e.g. 1200 downloaded against
        // a new total of 1000 stores 1000 and dispatches ProgressChange with 1000.
        if (dri.downloadedSize > totalSize) {
            DownloadTaskDao downloadDbHelper = dbHelper;
            ContentValues values = new ContentValues();
            values.put("downloaded_size", Long.valueOf(totalSize));
            boolean updated2 = downloadDbHelper.database.getWritableDatabase().update("download_task", values,
                    "_id=?", new String[]{String.valueOf(id)}) > 0;
            if (updated2) {
                synchronized (downloadDbHelper.taskCache) {
                    DownloadTaskData cached = downloadDbHelper.taskCache.get(id);
                    if (cached != null) {
                        cached.downloadedSize = totalSize;
                    }
                }
            }
            if (updated2) {
                // Unlike onProgressUpdate, this ProgressChange payload is a byte count rather than
                // a percentage.
                downloadManager.dispatchEvent(id, ProgressChange, totalSize);
            }
        }
    }

    @Override
    public final void onMimeTypeAvailable(long id, @Nullable String mimeType) {
        log.info("onMimeTypeAvailable, id:" + id + ", mimeType:" + mimeType);

        if (mimeType == null) {
            log.info("MimeType is null");
            return;
        }


        // application/mp4 is matched case-sensitively while binary/octet-stream is matched
        // ignoring case; both are stored as video/mp4.
        if (mimeType.equals("application/mp4")) {
            mimeType = "video/mp4";
        }
        if (mimeType.equalsIgnoreCase("binary/octet-stream")) {
            mimeType = "video/mp4";
        }

        // 可能这个任务已经被删除
        DownloadTaskData dri = downloadManager.downloadDao.getById(id);
        if (dri == null) {
            log.info("Task data " + id + " is missing");
            return;
        }

        // The comparison runs after normalization, so a report of application/mp4 for a task
        // already holding video/mp4 causes no write.
        if (mimeType.equals(dri.mimeType)) {
            return;
        }

        // 如果是音频，就不更新 MimeType
        if (dri.isAudio) {
            return;
        }

        // The looked-up object gets the new type before the write, so it carries it even when the
        // update matches no row.
        dri.mimeType = mimeType;
        DownloadTaskDao.LOG.info("updateMimeType, id: " + id + ", mimeType:" + mimeType);
        ContentValues values = new ContentValues();
        values.put("mime_type", mimeType);
        boolean updated = dbHelper.database.getWritableDatabase().update("download_task", values, "_id=?",
                new String[]{String.valueOf(id)}) > 0;
        if (updated) {
            synchronized (dbHelper.taskCache) {
                DownloadTaskData cached = dbHelper.taskCache.get(id);
                if (cached != null) {
                    cached.mimeType = mimeType;
                }
            }
        }
        if (updated) {
            downloadManager.dispatchEvent(id, onMimeTypeAvailable, mimeType);
        }
    }

    @Override
    public final void onStopping(long id) {

        log.info("onPausing, id:" + id);

        DownloadTaskData dri = downloadManager.downloadDao.getById(id);

        if (dri == null) {
            log.info("Cannot find task data of task id:" + id);
            return;
        }

        // 13: 已完成
        if (dri.state == 13) {
            log.info("Already complete. Ignore");
            return;
        }

        if (dri.state == 6) {
            log.info("Already pausing. Ignore");
            return;
        }

        if (dri.state == 7) {
            log.info("Already paused. Ignore");
            return;
        }

        DownloadTaskDao downloadDbHelper = dbHelper;
        boolean updated = downloadDbHelper.updateState(6, id);
        if (updated) {
            downloadManager.dispatchEvent(id, onPausing, null);
        }

        // ScanRunnableB is posted whenever the state checks pass, whether or not the state write
        // reported a change.
        AppContext.post(new ScanRunnableB(this, id));
    }

    @Override
    public final void onCancelling(long id) {
        log.info("onCancelling, id:" + id);

        DownloadTaskData dri = downloadManager.downloadDao.getById(id);
        if (dri == null) {
            log.info("Task data " + id + " is missing");
            return;
        }

        // 8: 正在取消
        DownloadTaskDao downloadDbHelper = dbHelper;
        downloadDbHelper.updateState(8, id);
        downloadManager.dispatchEvent(id, onStopping, null);

        AppContext.post(new ScanRunnableA(this, id));
    }

    @Override
    public final void onPaused(long id) {
        log.info("onPaused, id:" + id);

        DownloadTaskData dri = downloadManager.downloadDao.getById(id);
        if (dri == null) {
            log.info("Task data " + id + " is missing");
            return;
        }

        if (dri.state == 13) {
            log.info("Already complete. Ignore onPaused callback. Id: " + id);
            return;
        }

        DownloadTaskDao downloadDbHelper = dbHelper;
        boolean updated = downloadDbHelper.updateState(7, id);
        if (updated) {
            downloadManager.dispatchEvent(id, onPaused, null);
        }

        AppContext.post(new ScanRunnableC(this, id));

    }

    @Override
    public final void onCancelled(long id) {
        log.info("onCancelled, id:" + id);

        DownloadTaskData dri = downloadManager.downloadDao.getById(id);
        if (dri == null) {
            log.info("Task data " + id + " is missing");
            return;
        }

        // 9: 已取消
        DownloadTaskDao downloadDbHelper = dbHelper;
        downloadDbHelper.updateState(9, id);
        downloadManager.dispatchEvent(id, onStopped, null);

        AppContext.post(new ScanRunnableD(this, id));
    }

    @Override
    public void onComplete(long id, @Nullable List<String> subtitles) {
        log.info("onComplete. Id:" + id);

        // The key is the prefix followed by the id, e.g. id 42 removes the key ending in
        // notification42; it runs before the lookup, so it is cleared even for a missing task.
        AnalyticsTracker.preferenceManager.remove(context, "should_show_download_fail_notification" + id);

        DownloadTaskData dri = downloadManager.downloadDao.getById(id);
        if (dri == null) {
            log.info("Task data " + id + " is missing");
            return;
        }

        String tempPath = dri.downloadFilePath;
        // With no recorded temp path the task's default path is used instead.
        if (tempPath == null) {
            tempPath = dri.getDefaultPath();
        }
        File tempFile = new File(tempPath);
        // If the temp file is gone, the task is failed with code 6 and nothing is moved or
        // updated.
        if (!tempFile.exists()) {
            // 6: 临时文件不存在
            onError(6, id);
            return;
        }

        String localPath = dri.localPath;
        File targetFile = new File(localPath);
        // An existing file at the target is never overwritten: a non-conflicting name is chosen
        // and saved, and localPath follows it so subtitles, bookmarks, duration, scanning and
        // vault moves all use the real file.
        if (targetFile.exists()) {
            targetFile = FileUtils.getNonConflictingFile(targetFile);
            dbHelper.updateLocalPath(id, targetFile.getAbsolutePath());
            localPath = targetFile.getAbsolutePath();
        }

        try {
            FileUtils.moveFile(tempFile, targetFile, true);
        } catch (IOException e) {
            log.error(null, e);
            // A failed move is reported as error code 7 and the rest of completion is skipped.
            log.error("Unable to rename file, tempFile:" + tempFile.getAbsolutePath()
                    + ", targetFile:" + targetFile.getAbsolutePath(), null);
            // 7: 重命名失败
            onError(7, id);
            return;
        }
        // When the engine supplies subtitle URLs, only the first one is bound, on the
        // normal-priority pool; the bookmark and subtitle re-keying in the else branch does not
        // run in this case.
        if (subtitles != null && !subtitles.isEmpty()) {// 绑定字幕
            String videoPath = targetFile.getAbsolutePath();
            String subtileUrl = subtitles.get(0);
            try {
                SubtitleManager subtitleManager = new SubtitleManager();
                SubtitleBindCallback subtitleCallback = new SubtitleBindCallback(subtileUrl, videoPath);
                ThreadPoolExecutors.NORMAL_PRIORITY.execute(new SubtitleBindTask(subtitleManager.repository, videoPath, subtileUrl,
                        new SubtitleStyle(), subtitleCallback));
            } catch (Exception e) {
                log.error("Failed to bind subtitle file: " + subtileUrl + " to video: " + videoPath, e);
            }
        } else {
            long groupId = dri.getGroupId();
            String url = dri.mediaUrl;
            String localUrl = dri.localUrl;
            String videoPath;
            // The lookup key is localUrl only when both mediaUrl and localUrl are non-empty;
            // otherwise it falls back to videoPath, which may be null.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(localUrl)) {
                videoPath = localUrl;
            } else {
                videoPath = dri.videoPath;
            }

            // For grouped tasks the key becomes a JSON string, e.g. group 5 with path p gives
            // {"groupId":5,"videoPath":"p"}; if a put throws, videoPath keeps its previous value.
            if(groupId > 0){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("groupId", groupId);
                    if (videoPath != null) {
                        jsonObject.put("videoPath", videoPath);
                    }
                    videoPath = jsonObject.toString();
                } catch (JSONException ignored) {
                }
                log.info("extractVideoPath: jsonObject = " + jsonObject);
            }

            if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(localPath)) {
                try {
                    SubtitleManager subtitleManager = new SubtitleManager();
                    // Existing subtitle settings stored under the source key are moved to the
                    // local file only when SubtitleManager reports them available; any exception
                    // is logged and completion continues.
                    if (SubtitleManager.isAvailable(context, videoPath)) {
                        SubtitleUpdateCallback callback = new SubtitleUpdateCallback(videoPath, localPath);
                        subtitleManager.updateSubtitle(videoPath, localPath, callback);
                    }
                } catch (Exception e) {
                    log.error("Failed to update subtitle settings from URL: " + videoPath + " to local path: "
                            + localPath, e);
                }
            } else {
                log.info("updateSubtitleSettingsUrlToLocalPath , url or localPath is null");
            }

            if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(localPath)) {
                try {
                    // The bookmark stored under the same source key is re-keyed to the local file;
                    // failures are logged and do not stop completion.
                    BookmarkManager.INSTANCE.updateBookmark(videoPath, localPath, new BookmarkUpdateCallback(videoPath, localPath));
                } catch (Exception e) {
                    log.error("Failed to update bookmark video path from URL: " + videoPath + " to local path: "
                            + localPath, e);
                }
            } else {
                log.info("updateBookmarkUrlToLocalPath , url or localPath is null");
            }
        }

        // 完成时，此值是真实的已下载值
        long _downloadedSize = targetFile.length();
        long totalSize = _downloadedSize;


        // dri is the snapshot read at the start, so post-processing is reported as 100 percent
        // unless the task was already in state 12.
        if (dri.state != 12) {
            onPostProcessing(100, id);
        }
        // Runs only when the stored sizes differ from the file length; onProgressUpdate sets state
        // 4 when it runs, which is why the state-13 write must come after both calls.
        if (dri.totalSize != totalSize || dri.downloadedSize != _downloadedSize) {
            onProgressUpdate(id, totalSize, _downloadedSize, 0, 100);
        }

        if (!TextUtils.isEmpty(dri.url) &&
                (dri.url.startsWith("http://") || dri.url.startsWith("https://") || dri.url.startsWith("file:///android_asset"))) {
            String thumbnailSaveDir = Directories.getThumbnailDir(this.context);
            String thumbFileName = id + "_" + dri.thumbnailFileName;
            File thumbnailFile = new File(thumbnailSaveDir, thumbFileName);
            // Deleting first means a failed download leaves no stale thumbnail from an earlier
            // attempt under the same name.
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }
            saveThumbnailFile(dri.url, thumbnailFile,dri.referer);
        }

        int width = 0;
        int height = 0;
        // Dimensions are read only for image MIME types; every other task stores 0 for both width
        // and height.
        if (MimeTypes.isImage(dri.mimeType)) {
            if (!TextUtils.isEmpty(localPath)) {
                BitmapUtils.ImageSize imageSize = BitmapUtils.getImageSize(localPath);
                width = imageSize.width;
                height = imageSize.height;
            }
        }

        DownloadTaskDao downloadDbHelper = dbHelper;

        // Duration is computed only for video tasks that have none yet and only when the file
        // yields a positive length, e.g. 61500 ms becomes 61 s plus 1, so 62 s is formatted and
        // stored.
        if (TextUtils.isEmpty(dri.duration) && dri.isVideoTask()) {
            long durationMs = MediaUtils.getVideoDuration(localPath);
            if (durationMs > 0) {
                // 在实际列表显示时，1s以下按 0:01 显示
                durationMs = durationMs / 1000;
                durationMs = durationMs + 1;
                String duration = FormatUtils.formatDurationHms(durationMs);
                ContentValues values = new ContentValues();
                values.put("duration", duration);
                if (downloadDbHelper.database.getWritableDatabase().update("download_task", values, "_id=?",
                        new String[]{String.valueOf(id)}) > 0) {
                    synchronized (downloadDbHelper.taskCache) {
                        DownloadTaskData cached = downloadDbHelper.taskCache.get(id);
                        if (cached != null) {
                            cached.duration = duration;
                        }
                    }
                }
            }
        }
        // The result is kept so the onComplete event fires only when this state write succeeded.
        boolean updated = downloadDbHelper.updateState(13, id);

        long endTime = System.currentTimeMillis();
        // End time and dimensions are two further direct writes, each mirrored into the cache only
        // when a row changed.
        ContentValues endTimeValues = new ContentValues();
        endTimeValues.put("end_time", Long.valueOf(endTime));
        if (downloadDbHelper.database.getWritableDatabase().update("download_task", endTimeValues, "_id=?",
                new String[]{String.valueOf(id)}) > 0) {
            synchronized (downloadDbHelper.taskCache) {
                DownloadTaskData cached = downloadDbHelper.taskCache.get(id);
                if (cached != null) {
                    cached.endTime = endTime;
                }
            }
        }

        ContentValues sizeValues = new ContentValues();
        sizeValues.put("width", Integer.valueOf(width));
        sizeValues.put("height", Integer.valueOf(height));
        if (downloadDbHelper.database.getWritableDatabase().update("download_task", sizeValues, "_id=?",
                new String[]{String.valueOf(id)}) > 0) {
            synchronized (downloadDbHelper.taskCache) {
                DownloadTaskData cached = downloadDbHelper.taskCache.get(id);
                if (cached != null) {
                    cached.width = width;
                    cached.height = height;
                }
            }
        }

        if(dri.isVideoTask()) {
            // Video tasks are appended to the unread list once; the contains check prevents
            // duplicate ids when completion runs more than once.
            ArrayList<Long> unreadTasks = AnalyticsTracker.getLongList(context, "new_unread_task_list");
            if (!unreadTasks.contains(id)) {
                AnalyticsTracker.LOG.info("addUnreadTaskIntoNewUnreadTaskList, taskId:" + id);
                unreadTasks.add(id);
                AnalyticsTracker.putLongList(context, "new_unread_task_list", unreadTasks);
            }
        }
        // 2: 来自浏览器直接下载
        if (dri.sourceType == 2) {
            // Tasks with source type 2 also go into a separate unread list, again without
            // duplicates.
            ArrayList<Long> unreadTasks = AnalyticsTracker.getLongList(context, "new_unread_direct_browser_task_list");
            if (!unreadTasks.contains(id)) {
                unreadTasks.add(id);
                AnalyticsTracker.putLongList(context, "new_unread_direct_browser_task_list", unreadTasks);
            }
        }

        // Runs before the vault move, so the album is assigned while the task still points at its
        // local path.
        addToAlbum(id);

        // Built once and then either handed to the media-scan listener or run directly at the end
        // of the vault branch.
        CompleteTask onEverythingComplete = new CompleteTask(3, this, dri);

        if (!dri.saveToVault){
            if (updated) {
                downloadManager.dispatchEvent(id, onComplete, null);
            }

            // Outside the vault, listeners hear onComplete first and the completion task waits for
            // the media scan of localPath.
            MediaScanUtils.scanFile(this.context, new MediaScanListener(onEverythingComplete), localPath);
        } else {
            VaultFolderDao folderDao = new VaultFolderDao(context);
            // The destination folder is looked up by the localized name of the newly-added folder,
            // and its file count is read before the insert so it can be raised by one afterwards.
            String vaultCategory = Directories.DEFAULT_FOLDER;
            long folderId = folderDao.getFolderIdByName(context.getString(R.string.new_added_folder_name));
            Logger2 vaultLog = VaultFileShareHelper.LOG;
            VaultFileDao vaultFileDao = new VaultFileDao(context);
            VaultFolderDao vaultFolderDao = new VaultFolderDao(context);
            int fileCount = vaultFolderDao.getFileCount(folderId);
            // Each vault file gets a fresh random UUID that names both its vault path and its
            // record.
            String uuid = UUID.randomUUID().toString();
            String vaultPath = Directories.getVaultFilePath(context, uuid);
            File sourceFile = new File(localPath);
            File vaultFile = new File(vaultPath);
            // If ensureParentDir fails, a single-level mkdir is tried; a failure there is only
            // logged and the insert still proceeds.
            if (!FileUtils.ensureParentDir(vaultFile)) {
                File parentFile = vaultFile.getParentFile();
                Objects.requireNonNull(parentFile);
                if (!parentFile.mkdir()) {
                    vaultLog.error("make dest dir failed", null);
                }
            }
            MediaStoreHelper.MediaInfo mediaInfo = MediaQuery.queryMediaInfo(context, localPath);
            VaultFileInfo info = new VaultFileInfo();
            // Without a MediaStore entry, name, duration, MIME type and size are derived from the
            // file itself.
            if (mediaInfo == null) {
                info.name = sourceFile.getName();
                info.duration = String.valueOf(FileUtils.getDuration(context, Uri.fromFile(sourceFile)));
                info.mimeType = FileUtils.getMimeType(sourceFile.getName());
                info.size = sourceFile.length();
            } else {
                info.name = mediaInfo.displayName;
                info.duration = String.valueOf(mediaInfo.duration);
                info.mimeType = mediaInfo.mimeType;
                info.size = mediaInfo.size;
            }
            info.folderId = folderId;
            info.path = vaultPath;
            info.originalPath = localPath;
            info.uuid = uuid;
            info.lastModifyTime = sourceFile.lastModified();
            info.addTime = System.currentTimeMillis();
            ManuallyAddedFileDao manuallyAddedFileDao = new ManuallyAddedFileDao(context, 0);
            manuallyAddedFileDao.context = context;
            // isManual is 1 only when the original path is in the manually-added file list.
            if (manuallyAddedFileDao.contains(localPath)) {
                info.isManual = 1;
            } else {
                info.isManual = 0;
            }
            // A return of -1 means the insert failed.
            boolean inserted = vaultFileDao.insert(info) != -1L;
            if (inserted) {
                try {
                    // The move and all re-keying happen only when the source still exists; an
                    // IOException is rethrown unchecked and escapes onComplete, so nothing after
                    // it runs.
                    if (sourceFile.exists()) {
                        FileUtils.moveFile(sourceFile, vaultFile, false);
                        // 迁移播放进度到新路径
                        SharedPreferences progressPrefs = context.getSharedPreferences("ThVideoPlayProgress", 0);
                        // Saved playback position is copied from the old path key to the vault
                        // path key in ThVideoPlayProgress, defaulting to 0 when none was stored.
                        int playProgress = progressPrefs == null ? 0 : progressPrefs.getInt(localPath, 0);
                        SharedPreferences progressPrefs1 = context.getSharedPreferences("ThVideoPlayProgress", 0);
                        SharedPreferences.Editor editor;
                        if (progressPrefs1 == null) {
                            editor = null;
                        } else {
                            editor = progressPrefs1.edit();
                        }
                        if (editor != null) {
                            editor.putInt(vaultPath, playProgress);
                            editor.apply();
                        }
                        // Subtitle settings and bookmarks are re-keyed from the local path to the
                        // vault path, and the folder cover is pointed at the new file.
                        new SubtitleManager().updateSubtitle(localPath, vaultPath, null);
                        BookmarkManager.INSTANCE.updateBookmark(localPath, vaultPath, null);
                        if (vaultFolderDao.updateCoverFileId(folderId, vaultFileDao.getFileIdByPath(vaultPath)) == 0) {
                            vaultLog.error("update cover file id failed", null);
                        }
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } else {
                vaultLog.error("insert vault videos error", null);
            }
            // The folder count and the task's localPath are updated only if the insert worked.
            if (inserted) {
                if (vaultFolderDao.updateFileCount(fileCount + 1, folderId) == 0) {
                    vaultLog.error("update video count failed", null);
                }
                // The task now points at the vault copy and listeners receive LocalPathChanged;
                // onVaultComplete is dispatched whether or not the insert succeeded.
                downloadManager.downloadDao.updateLocalPath(id, vaultPath);
                downloadManager.dispatchEvent(id, LocalPathChanged, null);
            }
            downloadManager.dispatchEvent(id, onVaultComplete, null);

            MusicAnalytics.logEvent("source", "download", EventTracker.getInstance(), "add_file_to_vault");
            // In the vault branch onComplete fires after the vault events, and the completion task
            // runs directly with no media scan.
            if (updated) {
                downloadManager.dispatchEvent(id, onComplete, null);
            }
            onEverythingComplete.run();
        }


        // Every completion that gets this far sets this flag; onError sets the same flag.
        AnalyticsTracker.preferenceManager.putBoolean(context, "if_show_exit_app_confirm", true);

    }

    /**
     * Fetches the thumbnail with referer and user-agent headers and moves the downloaded temp file
     * into place; a null download result or a failed move leaves no thumbnail and only logs.
     */
    private void saveThumbnailFile(String url, File thumbnailFile, String referer) {
        log.info("saveThumbnailFile:" + url);
        FileUtils.ensureParentDir(thumbnailFile);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("referer", referer);
        headers.put("user-agent", WebConfig.getUserAgent());
        String tempDownloadFile = AppUtils.downloadFile(url, headers);
        if (tempDownloadFile != null) {
            try {
                FileUtils.moveFile(new File(tempDownloadFile), thumbnailFile, true);
                log.info("create thumbnail path " + thumbnailFile + ", tempDownloadFile: " + tempDownloadFile);
            } catch (IOException e) {
                log.error(null, e);
            }
        }
    }

    @Override
    public final void onError(int errorCode, long id) {

        log.info("onError, id:" + id + ", errorCode:" + errorCode);
        DownloadTaskDao taskDao = downloadManager.downloadDao;
        DownloadTaskData dri = taskDao.getById(id);
        if (dri == null) {
            log.info("Task data " + id + " is missing");
            return;
        }

        if (dri.state == 13) {
            log.info("Already complete. Ignore");
            return;
        }

        String preDownloadPath = dri.localPath;
        // 7: 存储根目录变化
        if (errorCode == 7 &&
                preDownloadPath != null && !preDownloadPath.startsWith("/storage/emulated/0")) {
            File redirectedStoragePath = Directories.getStorageDir(0);
            File originalFile = new File(preDownloadPath);
            File originalStoragePath = originalFile.getParentFile();
            if (originalStoragePath != null) {
                String redirectedFilePath = redirectedStoragePath.getAbsolutePath() + File.separator +
                        originalStoragePath.getName() + File.separator + originalFile.getName();

                taskDao.updatePreDownloadPath(dri.id, redirectedFilePath);
                downloadManager.markRedirected(dri.id, true);
            }
        }

        // The redirect above is applied before this check, so a paused task still gets its new
        // path; only state 7 is checked here, so a pausing task carries on into error handling.
        if (dri.state == 7) {
            log.info("onError. Task already paused, pause again.  taskId: " + id);
            downloadManager.pauseAgain(id);
            return;
        }

        // Any code, including the redirect code 7, is replaced by 5 when the network is down.
        if (!AppUtils.isNetworkAvailable(context)) {
            log.info("Network not available, change error code to NetworkUnavailable");
            // 5: 网络不可用
            errorCode = 5;
        }

        // A skip happens after the path redirect, so the redirect is kept even though no error
        // state is written.
        if (downloadManager.shouldSkip(id)) {
            return;
        }

        dri.errorCode = errorCode;
        dbHelper.updateState(10, id);

        // The onError event fires only when the error-code write reports a change.
        boolean updated = taskDao.updateErrorCode(errorCode, id);
        if (updated) {
            downloadManager.dispatchEvent(id, onError, errorCode);
        }

        AnalyticsTracker.preferenceManager.putBoolean(context, "if_show_exit_app_confirm", true);
    }

    /**
     * Album priority: an album already on the task is only refreshed; otherwise later_album_id is
     * used if it exists; otherwise later_album_name is looked up, or created when absent.
     */
    private void addToAlbum(long taskId) {
        AccelerateStorage.LOG.info("handleAlbum, taskId: " + taskId);
        DownloadTaskData downloadTaskData = downloadManager.downloadDao.getById(taskId);

        if (downloadTaskData == null) {
            AccelerateStorage.LOG.error("downloadTaskData is null", null);
        } else {
            if (downloadTaskData.albumId > 0) {
                AccelerateStorage.LOG.info("Album already exist in task. Skip.");
                downloadManager.refreshAlbum(downloadTaskData.albumId);
                return;
            }
            long albumId = -1L;
            String extraJson = downloadTaskData.extraJson;
            if (!TextUtils.isEmpty(extraJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(extraJson);
                    // optLong yields 0 when the key is absent, which the albumId > 0 check treats
                    // as no album.
                    albumId = jsonObject.optLong("later_album_id");
                } catch (JSONException e) {
                    DownloadTaskData.LOG.error(null, e);
                }
            }

            DownloadDatabase downloadDatabase = DownloadDatabase.getInstance(downloadManager.context);
            Album album;
            // An id that names no existing album falls through to the name-based lookup.
            if (albumId > 0) {
                album = downloadDatabase.getAlbumById(albumId);
                if (album != null) {
                    downloadManager.downloadDao.updateAlbumId(taskId, album.id);
                    downloadManager.refreshAlbum(album.id);
                    return;
                }
            }
            String albumName = null;
            String extraJson2 = downloadTaskData.extraJson;
            if (!TextUtils.isEmpty(extraJson2)) {
                try {
                    JSONObject jsonObject = new JSONObject(extraJson2);
                    // optString yields an empty string when the key is absent, so no album is
                    // looked up or created.
                    albumName = jsonObject.optString("later_album_name");
                } catch (JSONException e) {
                    DownloadTaskData.LOG.error(null, e);
                }
            }
            if (!TextUtils.isEmpty(albumName)) {
                album = downloadDatabase.getAlbumByName(albumName, false);
                long finalAlbumId;
                if (album != null) {
                    finalAlbumId = album.id;
                } else {
                    finalAlbumId = downloadDatabase.createAlbum(albumName, false);
                }
                // A non-positive id from createAlbum is treated as failure and the task is left
                // without an album.
                if (finalAlbumId > 0) {
                    downloadManager.downloadDao.updateAlbumId(taskId, finalAlbumId);
                    downloadManager.refreshAlbum(finalAlbumId);
                }
            }
        }
    }
}
