/*
 * Coordinates download tasks: it stores them through DownloadTaskDao, drives the Downloader,
 * announces every change as an EventBus event, and keeps album cover, highlight and child counts
 * in step with the task rows. A new download goes from submitDownloadAsync to createTask, where
 * the name and path are worked out, duplicates found by URL and the row inserted. It then goes to
 * startTask, which copies a pre-downloaded file or hands a DownloadInput to the Downloader, and
 * finally to startService. Pause, resume and delete read the row first, update its state, and then
 * call the Downloader or SpeedLimitDownloadCallback. The *Async methods run on a shared
 * three-thread pool and post their callbacks back to the main UI thread.
 */
package com.selsarel.main.business.download.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selsarel.common.Constants;
import com.selsarel.common.EasyTrackHelper;
import com.selsarel.common.util.WifiUtils;
import com.selsarel.main.business.AlbumController;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.PathHelper;
import com.selsarel.main.business.download.business.downloader.DownloadInput;
import com.selsarel.main.business.download.business.downloader.Downloader;
import com.selsarel.main.business.download.db.DownloadTaskDao;
import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.business.download.model.DownloadEntryData;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.business.download.model.QueryFileType;
import com.selsarel.main.business.download.service.DownloadService;
import com.selsarel.main.business.mediadownload.model.VideoDownloadData;
import com.selsarel.main.model.Album;
import com.selsarel.main.model.AppType;
import com.selsarel.main.model.SortType;
import com.selsarel.main.ui.nofication.NotificationHelper;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.MimeTypeUtils;
import com.welvelix.common.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTaskController {

    private static final ThLog gDebug = ThLog.createCommonLogger("DownloadTaskController");

    private final Downloader mDownloader;
    private final DownloadTaskDao mDao;
    private final Context mAppContext;
    /**
     * Holds the single instance. It is volatile so the double-checked locking in getInstance never
     * hands another thread a partly constructed controller.
     */
    private static volatile DownloadTaskController gDownloadController = null;
    /**
     * Receives the Downloader's progress and completion events and also holds the speed-limit
     * switch. resumeTask asks it first whether it can resume a task by itself.
     */
    private final SpeedLimitDownloadCallback mDownloaderCallback;
    /**
     * All *Async work shares these three threads, so two calls made one after the other can run at
     * the same time, and their order is not fixed.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    /**
     * The first caller creates the instance under the class lock. Only the application context is
     * kept, so an Activity passed in is not held for the life of the process.
     */
    public static DownloadTaskController getInstance(Context context) {
        if (gDownloadController == null) {
            synchronized (DownloadTaskController.class) {
                if (gDownloadController == null) {
                    gDownloadController = new DownloadTaskController(context.getApplicationContext());
                }
            }
        }
        return gDownloadController;
    }

    public Context getContext() {
        return mAppContext;
    }

    /**
     * Acceleration is the inverse of the speed limit: the result is true exactly when the
     * callback's limit is off.
     */
    public boolean isAccelerateEnabled() {
        return !mDownloaderCallback.isSpeedLimitEnabled();
    }

    /**
     * Enabling acceleration switches the callback's speed limit off, and disabling it switches the
     * limit on.
     */
    public void setAccelerateEnabled(boolean isEnabled) {
        mDownloaderCallback.setSpeedLimitEnabled(!isEnabled);
    }

    /**
     * The callback needs this controller and the DAO. It is attached to the Downloader here,
     * before any download can start, so events from the first startDownload reach it.
     */
    private DownloadTaskController(Context context) {
        mAppContext = context.getApplicationContext();
        mDao = new DownloadTaskDao(context);
        mDownloader = new Downloader();
        mDownloaderCallback = new SpeedLimitDownloadCallback(context, this, mDao);
        mDownloader.setCallback(mDownloaderCallback);
    }

    /**
     * The whole batch runs on one pool thread. Every entry is inserted before any is started, and
     * entries whose creation fails (id ≤ 0, for example an unfinished task with the same URL) are
     * skipped for starting but still counted for video analytics.
     */
    public void submitDownloadAsync(List<DownloadEntryData> taskList) {
        mExecutor.execute(() -> {
            List<Long> createdTaskIds = new ArrayList<>();
            for (int i = 0, taskListSize = taskList.size(); i < taskListSize; i++) {
                DownloadEntryData task = taskList.get(i);
                long createdTaskId = createTask(task);
                if (createdTaskId > 0) {
                    // Vault marking needs the row id, so it can only happen after the insert. It
                    // also sets the new-file-in-vault flag and broadcasts MoveToVault for the
                    // task.
                    if (task.isMoveIntoVault()) {
                        markAsVaultOrNot(new long[]{createdTaskId}, true);
                    }
                    createdTaskIds.add(createdTaskId);
                }
                String interval = StringUtils.getDurationInterval(task.getDuration());

                if (MimeTypeUtils.isVideo(task.getMimeType())) {
                    EasyTrackHelper.getInstance().createDownloadTask(task.getReferrerUrl(), StringUtils.getHost(task.getReferrerUrl()), task.getQuality(), interval, task.getSource());
                }
            }
            // The service is started, and the first-download flag set, only when at least one task
            // was created. A batch made only of duplicates starts nothing.
            if (!createdTaskIds.isEmpty()) {
                for (Long id : createdTaskIds) {
                    startTask(id);
                }
                startService();
                if (!ConfigHost.hasEverMakeADownloader(mAppContext)) {
                    ConfigHost.setMakeADownloader(mAppContext, true);
                }
            }
        });
    }

    /**
     * Passes startService=true, so resumeTask starts the service itself. The callback runs on the
     * main thread only after the resume has finished on the worker.
     */
    public void resumeTaskAsync(long taskId, CompleteCallback callback) {
        mExecutor.execute(() -> {
            resumeTask(taskId, true);
            if (callback != null) {
                AppContext.runOnMainUiThread(() -> callback.onComplete());
            }
        });

    }

    public void downloadTaskAgainAsync(long taskId, CompleteCallback callback) {
        mExecutor.execute(() -> {

            // The task leaves the new-unread list before it is restarted, because its earlier
            // result is being thrown away.
            ConfigHost.removeTaskIdFromNewUnreadTaskListIfNeeded(mAppContext, taskId);
            downloadTaskAgain(taskId);
            if (callback != null) {
                AppContext.runOnMainUiThread(() -> callback.onComplete());
            }
        });

    }

    /**
     * Each task is resumed with startService=false, and the service is started once after the
     * loop. This also happens when the array is empty.
     */
    public void resumeTaskAsync(long[] taskIdList, CompleteCallback callback) {
        mExecutor.execute(() -> {
            for (long task : taskIdList) {
                resumeTask(task, false);
            }
            startService();
            if (callback != null) {
                AppContext.runOnMainUiThread(() -> callback.onComplete());
            }
        });
    }

    /**
     * Runs pauseTask on the pool. The callback fires on the main thread even when the task was
     * missing or already complete.
     */
    public void pauseTaskAsync(long taskId, CompleteCallback callback) {
        mExecutor.execute(() -> {
            pauseTask(taskId);
            if (callback != null) {
                AppContext.runOnMainUiThread(() -> callback.onComplete());
            }
        });

    }

    /**
     * Pauses the tasks one after another on a single worker. There is no service call, because
     * pausing does not need the service running.
     */
    public void pauseTaskAsync(long[] taskIdList, CompleteCallback callback) {
        mExecutor.execute(() -> {
            for (long task : taskIdList) {
                pauseTask(task);
            }
            if (callback != null) {
                AppContext.runOnMainUiThread(() -> callback.onComplete());
            }
        });

    }

    /**
     * Album ids are read before deletion because the row is gone afterwards. Passing
     * refreshAlbum=false and using a set means each album is refreshed once, for example five
     * deleted tasks in album 7 refresh album 7 once.
     */
    public void deleteTaskAsync(long[] taskIdList, CompleteCallback callback) {
        mExecutor.execute(() -> {
            Set<Long> albumIdList = new HashSet<>();
            for (long task : taskIdList) {
                DownloadTaskData downloadTaskData = getTask(task);
                if (downloadTaskData != null) {
                    long albumId = downloadTaskData.getAlbumId();
                    if (albumId > 0) {
                        albumIdList.add(albumId);
                    }
                }
                deleteTask(task, false);
            }
            if (!albumIdList.isEmpty()) {
                for (long albumId : albumIdList) {
                    refreshAlbum(albumId);
                }
            }
            if (callback != null) {
                AppContext.runOnMainUiThread(() -> callback.onComplete());
            }
        });
    }

    /**
     * Works like deleteTaskAsync, but finished downloads lose only their history row and keep
     * their file on disk.
     */
    public void clearDownloadHistoryAsync(long[] taskIdList, CompleteCallback callback) {
        mExecutor.execute(() -> {
            Set<Long> albumIdList = new HashSet<>();
            for (long task : taskIdList) {
                DownloadTaskData downloadTaskData = getTask(task);
                if (downloadTaskData != null) {
                    long albumId = downloadTaskData.getAlbumId();
                    if (albumId > 0) {
                        albumIdList.add(albumId);
                    }
                }

                // A completed task is deleted with deleteLocalFile=false, which keeps the file.
                // Any other task, including one whose row is missing, goes through the
                // two-argument overload, which deletes the partial file.
                if (downloadTaskData != null && downloadTaskData.getState().isDownloadCompleted()) {
                    deleteTask(task, false, false);
                } else {
                    deleteTask(task, false);
                }
            }
            if (!albumIdList.isEmpty()) {
                for (long albumId : albumIdList) {
                    refreshAlbum(albumId);
                }
            }
            if (callback != null) {
                // The success event is sent only when a callback was given.
                EasyTracker.getInstance().sendEvent("delete_all_downloaded_history_success", null);

                AppContext.runOnMainUiThread(() -> callback.onComplete());
            }
        });
    }

    /**
     * Runs on the caller's thread. Each finished task goes through the public deleteTask, which
     * deletes its file and refreshes the album once per task. The cursor is closed by
     * try-with-resources.
     */
    public void deleteAllTaskWithinAlbum(long albumId) {
        try (DownloadTaskDataCursorHolder cursorHolder = getAllFinishedTask(albumId)) {
            if (cursorHolder.moveToFirst()) {
                do {
                    deleteTask(cursorHolder.getId());
                } while (cursorHolder.moveToNext());
            }
        }
    }

    /**
     * States are reconciled with the Downloader first, so the resume passes that follow see
     * corrected states. Interrupted tasks and then failed tasks are resumed only when a network is
     * available.
     */
    public void fixAndResumeInterruptFailedTasksAsync() {
        mExecutor.execute(() -> {
            refreshStateOfAllTasks();

            if (AndroidUtils.isNetworkAvailable(mAppContext)) {
                resumeAllInterruptTasks();
                resumeAllFailedTasks();
            }

        });
    }

    public List<DownloadTaskData> getDownloadingTaskList() {
        return mDao.getDownloadingTasks();
    }

    /**
     * Filters on the completed state only. No lock, album, file-type or sort option is set.
     */
    public DownloadTaskDataCursorHolder getAllFinishedTask() {
        DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
        param.states = new DownloadState[]{DownloadState.DownloadComplete};
        return mDao.getAllTask(param);
    }

    /**
     * The boolean is turned into the DAO's 1/0 locked filter, and the global sort setting is
     * applied.
     */
    public DownloadTaskDataCursorHolder getAllFinishedTask(boolean locked) {
        DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
        param.states = new DownloadState[]{DownloadState.DownloadComplete};
        param.locked = locked ? 1 : 0;
        param.sortType = ConfigHost.getSortType(mAppContext);

        return mDao.getAllTask(param);
    }


    /**
     * Uses the album's own sort order when the album exists; getSortType falls back to the global
     * order.
     */
    public DownloadTaskDataCursorHolder getAllFinishedTask(long albumId) {
        DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
        param.states = new DownloadState[]{DownloadState.DownloadComplete};
        param.albumId = albumId;
        param.sortType = getSortType(albumId);

        return mDao.getAllTask(param);
    }

    /**
     * Combines the state, lock, file-type and app-type filters and sorts by the global setting.
     */
    public DownloadTaskDataCursorHolder getAllFinishedTask(QueryFileType queryFileType, boolean locked, AppType appType) {
        DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
        param.states = new DownloadState[]{DownloadState.DownloadComplete};
        param.locked = locked ? 1 : 0;
        param.fileType = queryFileType;
        param.sortType = ConfigHost.getSortType(mAppContext);
        param.appType = appType;
        return mDao.getAllTask(param);
    }

    /**
     * The album-scoped variant: the sort comes from the album, and no lock filter is set.
     */
    public DownloadTaskDataCursorHolder getAllFinishedTask(QueryFileType queryFileType, long albumId, AppType appType) {
        DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
        param.sortType = getSortType(albumId);
        param.states = new DownloadState[]{DownloadState.DownloadComplete};
        param.fileType = queryFileType;
        param.albumId = albumId;
        param.appType = appType;
        return mDao.getAllTask(param);
    }

    /**
     * An album id of 0 or less, or an album that cannot be found, falls back to the global sort.
     * For example, id 0 returns ConfigHost's sort type without an album lookup.
     */
    public @SortType
    int getSortType(long albumId) {
        Album album = null;
        if (albumId > 0) {
            album = AlbumController.getInstance(mAppContext).getAlbum(albumId);
        }
        if (album != null) {
            return album.getSortType();
        } else {
            return ConfigHost.getSortType(mAppContext);
        }
    }

    /**
     * Counts completed video tasks that match the lock, album and app-type filters.
     */
    public int getAllDownloadedVideoCount(boolean locked, long albumId, AppType appType) {
        DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
        param.states = new DownloadState[]{DownloadState.DownloadComplete};
        param.locked = locked ? 1 : 0;
        param.albumId = albumId;
        param.fileType = QueryFileType.Video;
        param.appType = appType;
        return mDao.getAllDownloadedCount(param);
    }


    /**
     * Same filters as the video count, with the image file type instead.
     */
    public int getAllDownloadedImageCount(boolean locked, long albumId, AppType appType) {
        DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
        param.locked = locked ? 1 : 0;
        param.states = new DownloadState[]{DownloadState.DownloadComplete};
        param.albumId = albumId;
        param.fileType = QueryFileType.Image;
        param.appType = appType;

        return mDao.getAllDownloadedCount(param);
    }

    public int getAllDownloadedUnreadCount(boolean locked, long albumId, AppType appType) {
        DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
        param.states = new DownloadState[]{DownloadState.DownloadComplete};
        param.locked = locked ? 1 : 0;
        param.albumId = albumId;
        // opened=0 selects completed tasks that have never been opened, which is what the class
        // treats as unread.
        param.opened = 0;
        param.appType = appType;
        return mDao.getAllDownloadedCount(param);
    }

    /**
     * Counts completed tasks of any file type that match the lock, album and app-type filters.
     */
    public int getAllDownloadedCount(boolean locked, long albumId, AppType appType) {
        DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
        param.states = new DownloadState[]{DownloadState.DownloadComplete};
        param.locked = locked ? 1 : 0;
        param.albumId = albumId;
        param.appType = appType;

        return mDao.getAllDownloadedCount(param);

    }

    /**
     * Unread completed tasks of one file type, filtered by lock state and sorted by the global
     * setting.
     */
    public DownloadTaskDataCursorHolder getAllUnreadFinishedTask(@NonNull QueryFileType fileType, boolean locked, AppType appType) {
        DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
        param.states = new DownloadState[]{DownloadState.DownloadComplete};
        param.opened = 0;
        param.fileType = fileType;
        param.locked = locked ? 1 : 0;
        param.sortType = ConfigHost.getSortType(mAppContext);
        param.appType = appType;

        return mDao.getAllTask(param);
    }

    /**
     * Unread completed tasks in one album, sorted by that album's order.
     */
    public DownloadTaskDataCursorHolder getAllUnreadFinishedTask(@NonNull QueryFileType fileType, long albumId, AppType appType) {
        DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
        param.states = new DownloadState[]{DownloadState.DownloadComplete};
        param.opened = 0;
        param.fileType = fileType;
        param.albumId = albumId;
        param.sortType = getSortType(albumId);
        param.appType = appType;
        return mDao.getAllTask(param);
    }

    public DownloadTaskDataCursorHolder getAllTasksExcludeLockedComplete() {
        return mDao.getAllTasksExcludeLockedComplete();
    }

    /**
     * Can return null. Every method in this class that uses the result checks for null before
     * using it.
     */
    public DownloadTaskData getTask(long taskId) {
        return mDao.get(taskId);
    }

    public long getTaskIdByPath(String localPath) {
        return mDao.getIdByPath(localPath);
    }

    public int getRunningTaskCount() {
        return mDao.getRunningTaskCount();
    }

    public int getDownloadingTaskCount() {
        // Counts only rows whose state is exactly Downloading.
        return mDao.getCount(new DownloadState[]{DownloadState.Downloading});
    }

    public int getUnfinishedTaskCount() {
        // Counts every row whose state is anything other than DownloadComplete.
        return mDao.getCountExclude(new DownloadState[]{DownloadState.DownloadComplete});
    }

    public long getErrorTaskCount() {
        return mDao.getCount(new DownloadState[]{DownloadState.Error});
    }

    public long getMaxUnreadVideoTaskId() {
        return mDao.getMaxUnreadVideoTaskId();
    }

    public long getMaxUnreadImageTaskId() {
        return mDao.getMaxUnreadImageTaskId();
    }

    public long getUnreadImageCountExceptVault() {
        return mDao.getUnreadImageCountExceptVault();
    }

    public long getLatestDownloadBeginTime() {
        return mDao.getLatestDownloadBeginTime();
    }

    /**
     * Only the first open has an effect: the opened flag is written, the task leaves the unread
     * list, Opened is broadcast, and the album's highlight is cleared once it has no unread files
     * left. Later calls do nothing.
     */
    public void updateAlreadyOpened(long taskId) {
        gDebug.d("updateAlreadyOpened, task id: " + taskId);
        DownloadTaskData downloadTaskData = mDao.get(taskId);
        if (downloadTaskData != null && !downloadTaskData.hasOpened()) {
            mDao.updateOpened(taskId);
            ConfigHost.removeTaskIdFromNewUnreadTaskListIfNeeded(mAppContext, taskId);
            broadcastTaskUpdate(taskId, DownloadTaskUpdateType.Opened);

            if (downloadTaskData.getAlbumId() > 0) {
                Album album = AlbumController.getInstance(mAppContext).getAlbum(downloadTaskData.getAlbumId());
                if (album != null) {
                    gDebug.d("Update album highlight to false, album id: " + album.getId());
                    refreshAlbumHighlight(album);
                }
            }
        }
    }

    /**
     * Finds a completed task by its old file name and parent folder and rewrites both. Unlike
     * updateFile, it broadcasts no event.
     */
    public void updatePathAndName(String oldFileName, String oldParentFolder, String newParentFolder, String newFileName) {
        DownloadTaskData downloadTaskData = mDao.queryCompleteTaskWithNameAndLocalPath(oldFileName, oldParentFolder);
        if (downloadTaskData != null) {
            mDao.updateNameAndLocalPath(downloadTaskData.getId(), newFileName, newParentFolder);
        }
    }

    /**
     * The task whose file was at oldPath now has its file at newPath, named newName.
     */
    public void updateFile(String oldPath, String newPath, String newName) {
        // An id of 0 or less means no row has that path, so nothing is updated or broadcast.
        long taskId = mDao.getIdByPath(oldPath);
        if (taskId > 0) {
            mDao.updateNameAndLocalPath(taskId, newName, newPath);
            broadcastTaskUpdate(taskId, DownloadTaskUpdateType.LocalPathChanged);
        }
    }

    /**
     * Writes the display name only. No event is broadcast.
     */
    public void updateName(long taskId, String name) {
        mDao.updateName(taskId, name);
    }

    /**
     * Remembers each task's previous album, moves the tasks, then refreshes every old album and
     * the target. refreshAlbum ignores ids of 0 or less, so moving tasks out of all albums
     * (albumId 0) refreshes only the old ones.
     */
    public void updateAlbumId(long[] taskIdList, long albumId) {

        Set<Long> albumList = new HashSet<>();
        for (long taskId : taskIdList) {
            DownloadTaskData downloadTaskData = mDao.get(taskId);
            if (downloadTaskData != null) {
                if (downloadTaskData.getAlbumId() > 0) {
                    albumList.add(downloadTaskData.getAlbumId());
                }
            }

            mDao.updateAlbumId(taskId, albumId);
        }

        for (Long value : albumList) {
            refreshAlbum(value);
        }
        refreshAlbum(albumId);
    }

    /**
     * The old album id comes from the caller and is not checked against the rows. Both albums are
     * refreshed after all the rows are moved.
     */
    public void updateAlbumId(long[] taskIdList, long oldAlbumId, long newAlbumId) {
        for (long taskId : taskIdList) {
            mDao.updateAlbumId(taskId, newAlbumId);
        }
        refreshAlbum(oldAlbumId);
        refreshAlbum(newAlbumId);
    }

    /**
     * The new-file-in-vault flag is set whenever lock is true, before the update and whatever its
     * result. MoveToVault is broadcast for each id only when the DAO reports success.
     */
    public boolean markAsVaultOrNot(long[] taskIdList, boolean lock) {
        if (lock) {
            ConfigHost.setHaveNewFileInVault(mAppContext, true);
        }

        // This is a list, not a set, so an album shared by several of the tasks is refreshed once
        // per task. The refreshes run before the locked flag is written.
        List<Long> albumIdList = new ArrayList<>();
        for (long taskId : taskIdList) {
            DownloadTaskData downloadTaskData = getTask(taskId);
            if (downloadTaskData != null) {
                long albumId = downloadTaskData.getAlbumId();
                if (albumId > 0) {
                    albumIdList.add(albumId);
                }
            }
        }

        for (long albumId : albumIdList) {
            refreshAlbum(albumId);
        }
        boolean result = mDao.updateLocked(taskIdList, lock);
        if (result) {
            for (long taskId : taskIdList) {
                broadcastTaskUpdate(taskId, DownloadTaskUpdateType.MoveToVault);
            }
        }
        return result;
    }


    /**
     * LocalPathChanged is broadcast without checking whether the DAO update succeeded.
     */
    public void updateLocalPath(long id, String localPath) {
        mDao.updateLocalPath(id, localPath);
        broadcastTaskUpdate(id, DownloadTaskUpdateType.LocalPathChanged);

    }

    public void updatePreDownloadPath(long id, String preDownloadPath) {
        mDao.updatePreDownloadPath(id, preDownloadPath);
    }

    public long createTask(DownloadEntryData downloadEntryData) {
        // Get name
        String name;
        // The name falls back to the last part of the URL. If there is no dot in it, an extension
        // derived from the MIME type is appended, for example "clip" with video/mp4 might become
        // "clip.mp4". A wildcard type ("image/*") gives none: the file is named from the type
        // the server sends when it completes.
        if (TextUtils.isEmpty(downloadEntryData.getName())) {
            // When both the name and the URL are empty, the name stays whatever the entry held,
            // possibly null, and the extension step below is skipped.
            if (!TextUtils.isEmpty(downloadEntryData.getUrl())) {
                name = FileUtils.getFileNameFromUrl(downloadEntryData.getUrl());
            } else {
                name = downloadEntryData.getName();
            }
        } else {
            name = downloadEntryData.getName();
        }

        if (name != null && !name.contains(".")) {
            String extension = FileUtils.getExtensionFromMimeType(downloadEntryData.getMimeType());
            if (extension != null && !downloadEntryData.getMimeType().endsWith("/*")) {
                name = name + extension;
            }
        }
        // The resolved name is written back to the entry so the default path below and the task
        // mapping use the same value.
        downloadEntryData.setName(name);
        // Get path
        if (TextUtils.isEmpty(downloadEntryData.getDestLocalPath())) {
            // The folder depends on the MIME type. For example, name "clip.mp4" becomes
            // "<folder>/clip.mp4". A path the caller already set is kept as it is.
            String destFolderPath = PathHelper.getDownloadFolderPath(mAppContext, downloadEntryData.getMimeType());
            String destFilePath = destFolderPath + "/" + name;
            downloadEntryData.setDestLocalPath(destFilePath);
        }
        // Normalizing comes after the path is set because it rewrites only the file-name part of
        // that path.
        normalizeDestFileName(downloadEntryData);
        DownloadTaskData downloadTaskData = downloadEntryDataToDownloadTaskData(downloadEntryData);
        // The begin time is set here, not in the mapping, so it records when the task was created.
        downloadTaskData.setBeginTime(System.currentTimeMillis());
        // Insertion returns -1 for a duplicate URL and an id ≤ 0 when the insert fails. Both are
        // reported to the caller as -1.
        long taskId = createTask(downloadTaskData);
        if (taskId <= 0) {
            gDebug.e("Create download task failed.");
            return -1L;
        }


        // Set audio url as unique
        String appType = downloadEntryData.getReferrerUrl();
        // The referrer URL is parsed into an AppType. The audio URL is tagged for every type
        // except Twitter and left alone when the referrer is null. The tag needs the new row id,
        // so it has to run after the insert.
        if(appType != null&& AppType.parseFrom(appType).getValue() != AppType.Twitter.getValue()){
            uniqueAudioUrl(taskId, downloadTaskData.getAudioUrl());
        }
        return taskId;


    }

    /**
     * Only the last path element is normalized, and the parent folder is never changed. The
     * entry's path is replaced only when normalizing actually changed the name.
     */
    private void normalizeDestFileName(DownloadEntryData downloadEntryData) {
        File destFile = new File(downloadEntryData.getDestLocalPath());
        String fileName = destFile.getName();
        String normalizedName = FileUtils.normalizeFileName(fileName);
        gDebug.d("normalizeDestFileName, old name: " + fileName + ", new name: " + normalizedName);
        if (!normalizedName.equals(fileName)) {
            destFile = new File(destFile.getParentFile(), normalizedName);
            downloadEntryData.setDestLocalPath(destFile.getAbsolutePath());
        }
    }

    @NonNull
    private DownloadTaskData downloadEntryDataToDownloadTaskData(DownloadEntryData downloadEntryData) {
        // Most fields are copied across unchanged. The exceptions: the referrer becomes the web
        // URL, the destination becomes the local path, and moveIntoVault becomes hasLocked. The
        // later-album id and name copied here are what updateAlbumDataOnNewTaskComplete reads when
        // the download finishes.
        DownloadTaskData downloadTaskData = new DownloadTaskData();
        downloadTaskData.setUrl(downloadEntryData.getUrl());
        downloadTaskData.setAudioUrl(downloadEntryData.getAudioUrl());
        downloadTaskData.setWebUrl(downloadEntryData.getReferrerUrl());
        downloadTaskData.setGroupM3u8Url(downloadEntryData.getGroupM3u8Url());
        downloadTaskData.setName(downloadEntryData.getName());
        downloadTaskData.setThumbnailUrl(downloadEntryData.getThumbnailUrl());
        downloadTaskData.setMimeType(downloadEntryData.getMimeType());
        downloadTaskData.setLocalPath(downloadEntryData.getDestLocalPath());
        downloadTaskData.setPreDownloadPath(downloadEntryData.getPreDownloadPath());
        downloadTaskData.setDuration(downloadEntryData.getDuration());
        downloadTaskData.setTotalSize(downloadEntryData.getTotalSize());
        downloadTaskData.setM3u8(downloadEntryData.isM3u8());
        downloadTaskData.setHasLocked(downloadEntryData.isMoveIntoVault());
        downloadTaskData.setQuality(downloadEntryData.getQuality());
        downloadTaskData.setSource(downloadEntryData.getSource());
        downloadTaskData.setWidth(downloadEntryData.getWidth());
        downloadTaskData.setHeight(downloadEntryData.getHeight());
        downloadTaskData.setRequestHeader(downloadEntryData.getRequestHeader());
        downloadTaskData.setUserAgent(downloadEntryData.getUserAgent());
        downloadTaskData.setCookie(downloadEntryData.getCookie());
        downloadTaskData.setRefererListStr(downloadEntryData.getRefererListStr());
        downloadTaskData.setExtraParam(downloadEntryData.getLaterAlbumId(), downloadEntryData.getLaterAlbumName(), downloadEntryData.getGroupId());
        downloadTaskData.setAppType(downloadEntryData.getAppType());
        // Subtitles are stored as a JSON string. If serializing fails, the error is logged and the
        // task is still created, only without subtitles.
        List<VideoDownloadData.SubtitleUrlData> subtitleUrlDataList = downloadEntryData.getSubtitleUrlDataList();
        if (subtitleUrlDataList != null && !subtitleUrlDataList.isEmpty()) {
            try {
                downloadTaskData.setSubtitleJsonStr(getString(subtitleUrlDataList));
            } catch (JSONException e) {
                gDebug.e("json error:" + e.getMessage());
            }
        }

        return downloadTaskData;
    }

    @NonNull
    private static String getString(List<VideoDownloadData.SubtitleUrlData> subtitleUrlDataList) throws JSONException {
        JSONArray subtitleDataArray = new JSONArray();
        for (VideoDownloadData.SubtitleUrlData subtitleUrlData : subtitleUrlDataList) {
            String language = subtitleUrlData.language;
            String url = subtitleUrlData.url;
            JSONObject subtitleData = new JSONObject();
            subtitleData.put("subtitle_language", language);
            subtitleData.put("subtitle_url", url);
            subtitleDataArray.put(subtitleData);
        }
        return subtitleDataArray.toString();
    }

    /**
     * Appends the task id as a query parameter so each task's audio URL is different. For example,
     * task 12 turns "a.m4a" into "a.m4a?id=12" and "a?x=1" into "a?x=1&id=12". Only the stored row
     * changes; the in-memory task object keeps the original URL.
     */
    private void uniqueAudioUrl(long taskId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        boolean isBaseUrl = url.contains("?");
        if (isBaseUrl) {
            urlBuilder.append("&");
        } else {
            urlBuilder.append("?");
        }
        urlBuilder.append("id=");
        urlBuilder.append(taskId);
        url = urlBuilder.toString();
        gDebug.d("uniqueAudioUrl :" + url);
        mDao.updateAudioUrl(taskId, url);


    }

    /**
     * A task is a duplicate when an unfinished task already has the same URL. A null URL skips
     * this check, so such tasks are always inserted.
     */
    private long createTask(DownloadTaskData downloadTaskData) {
        DownloadTaskData downloadTaskData1 = null;
        if (downloadTaskData.getUrl() != null) {
            downloadTaskData1 = mDao.queryNotCompleteTaskByUrl(downloadTaskData.getUrl());
        }

        if (downloadTaskData1 != null) {
            gDebug.d("Task is already in downloading task list, cancel creating task`. Url: " + downloadTaskData.getUrl());

            // If existing task state is not active, start it.
            if (!downloadTaskData1.getState().isActive()) {
                // The existing task is restarted if it is not active, with startService=true,
                // instead of creating a second row for the same URL.
                resumeTask(downloadTaskData1.getId(), true);
            }
            // The duplicate is reported as an onError event with value 4, and -1 tells the caller
            // that nothing was created.
            broadcastTaskUpdate(downloadTaskData.getId(), DownloadTaskUpdateType.onError, 4);
            return -1;
        }

        long id = mDao.insert(downloadTaskData);
        gDebug.d(String.valueOf(downloadTaskData.isM3u8()));
        if (id > 0) {
            // Create is broadcast only for a successful insert.
            broadcastTaskUpdate(id, DownloadTaskUpdateType.Create);
        }

        return id;
    }

    /**
     * The row is read again so the audio URL tagged by uniqueAudioUrl is used. The start analytics
     * event is sent before the pre-download and Wi-Fi checks, so it is sent even when no download
     * starts.
     */
    private void startTask(long taskId) {
        gDebug.d("startTask:" + taskId);
        final DownloadTaskData downloadTaskData = mDao.get(taskId);
        EasyTrackHelper.getInstance().sendDownloadStart(downloadTaskData);

        // When a pre-downloaded file exists it is copied into place and completion is reported,
        // and the Downloader is not used at all.
        if (handlePreDownloadCase(downloadTaskData)) {
            gDebug.d("Exist pre download path. Just copy and  call onComplete. Pre Download Path: " + downloadTaskData.getPreDownloadPath());
            return;
        }
        // If Wi-Fi-only mode blocks the task, it is left in WaitingForNetwork and nothing is
        // started here.
        if (!handleNoWifi(taskId)) {
            DownloadInput input = convertDownloadTaskDataToDownloadInput(downloadTaskData);
            mDownloader.startDownload(input);
            if (downloadTaskData.isVideo()) {
                String interval = StringUtils.getDurationInterval(downloadTaskData.getDuration());
                EasyTrackHelper.getInstance().startDownloadVideo(downloadTaskData.getWebUrl(), StringUtils.getHost(downloadTaskData.getWebUrl()), interval, downloadTaskData.getQuality(), downloadTaskData.getSource());
            }
        }

    }


    @NonNull
    private DownloadInput convertDownloadTaskDataToDownloadInput(DownloadTaskData downloadTaskData) {
        DownloadInput input = new DownloadInput();
        input.url = downloadTaskData.getUrl();
        input.audioUrl = downloadTaskData.getAudioUrl();
        if (downloadTaskData.getPreDownloadPath() != null) {
            input.destLocalPath = downloadTaskData.getPreDownloadPath();
        } else {
            input.destLocalPath = downloadTaskData.getTempTargetPath();
        }
        input.localPath = downloadTaskData.getLocalPath();
        input.videoPath = downloadTaskData.getVideoPath();
        input.audioPath = downloadTaskData.getAudioPath();
        input.id = downloadTaskData.getId();
        input.userAgent = downloadTaskData.getUserAgent();
        input.referrerUrl = downloadTaskData.getWebUrl();
        input.groupM3u8Url = downloadTaskData.getGroupM3u8Url();
        input.cookie = downloadTaskData.getCookie();
        input.isM3u8 = downloadTaskData.isM3u8();
        input.moveIntoVault = downloadTaskData.hasLocked();
        input.requestHeader = downloadTaskData.getRequestHeader();
        input.source = downloadTaskData.getSource();
        if (downloadTaskData.getMimeType() != null) {
            if (downloadTaskData.getMimeType().contains("image")) {
                input.isImage = true;
            }

        }
        input.width = downloadTaskData.getWidth();
        input.height = downloadTaskData.getHeight();
        input.refererListStr = downloadTaskData.getRefererListStr();
        input.isDownloadingAudio = downloadTaskData.isDownloadingAudio();
        input.subtitleJsonStr = downloadTaskData.getSubtitleJsonStr();
        return input;
    }

    /**
     * Returns false, which means download normally, when there is no pre-download path, when the
     * file no longer exists, or when the copy fails. Returning true means the task has been
     * completed through the callback.
     */
    private boolean handlePreDownloadCase(DownloadTaskData downloadTaskData) {
        if (TextUtils.isEmpty(downloadTaskData.getPreDownloadPath())) {
            return false;
        }

        File originFile = new File(downloadTaskData.getPreDownloadPath());
        if (!originFile.exists()) {
            return false;
        }
        File destFile = new File(downloadTaskData.getLocalPath());
        if (destFile.exists()) {
            // A free name is chosen and reported to the callback before copying, so an existing
            // file at the destination is never overwritten.
            destFile = FileUtils.getNewNameIfExists(destFile);
            mDownloaderCallback.onTargetFilePathUpdate(downloadTaskData.getId(), destFile.getAbsolutePath());
        }
        try {
            FileUtils.copyFile(originFile, destFile);
            long totalSize = destFile.length();

            DownloadInput downloadInput = convertDownloadTaskDataToDownloadInput(downloadTaskData);
            // The copied file's length is reported as the total size before onComplete, which runs
            // with a null second argument.
            mDownloaderCallback.onTotalSizeUpdate(downloadInput.id, totalSize);
            mDownloaderCallback.onComplete(downloadInput.id, null);
        } catch (IOException e) {
            gDebug.e(e);
            return false;
        }
        return true;
    }

    /**
     * Complete and post-processing tasks are left alone. The state moves to Pausing and is
     * broadcast before the Downloader is asked. It becomes Paused only if the Downloader confirms
     * and the row update succeeds; otherwise the row stays in Pausing.
     */
    public void pauseTask(long taskId) {
        gDebug.d("pauseTask:" + taskId);
        DownloadTaskData downloadTaskData = mDao.get(taskId);

        if (downloadTaskData == null) {
            gDebug.d("Cannot find task data of task id:" + taskId);
            return;
        }

        if (downloadTaskData.getState() == DownloadState.DownloadComplete) {
            gDebug.d("Task already complete. Ignore. TaskId: " + taskId);
            return;
        }

        if (downloadTaskData.getState() == DownloadState.PostProcessing) {
            gDebug.d("Task already PostProcessing. Ignore. TaskId: " + taskId);
            return;
        }

        mDao.updateState(taskId, DownloadState.Pausing);
        broadcastTaskUpdate(taskId, DownloadTaskUpdateType.onPausing);

        NotificationHelper.dismissNotification(mAppContext, Constants.NotificationIds.getTaskResultNotificationId(taskId));

        DownloadInput input = convertDownloadTaskDataToDownloadInput(downloadTaskData);
        if (mDownloader.pauseDownloader(input)) {
            if (mDao.updateState(downloadTaskData.getId(), DownloadState.Paused)) {
                broadcastTaskUpdate(downloadTaskData.getId(), DownloadTaskUpdateType.onPaused);
            }
        }
    }

    /**
     * Asks the Downloader to pause but leaves the stored state and events unchanged; pauseTask
     * handles those.
     */
    public void pauseDownloader(DownloadTaskData downloadTaskData) {
        DownloadInput input = convertDownloadTaskDataToDownloadInput(downloadTaskData);
        mDownloader.pauseDownloader(input);
    }

    /**
     * Missing rows, rows with no state, and completed rows are skipped. If Wi-Fi-only mode blocks
     * the task, it goes to WaitingForNetwork. Otherwise the speed is reset to 0 while the
     * downloaded size and percentage are kept.
     */
    public void resumeTask(long taskId, boolean startService) {
        gDebug.d("resumeTask:" + taskId);
        DownloadTaskData downloadTaskData = mDao.get(taskId);

        if (downloadTaskData == null) {
            gDebug.d("Cannot find task data of task id:" + taskId);
            return;
        }

        // If state is invalid, skip handling
        if (downloadTaskData.getState() == null) {
            return;
        }

        if (downloadTaskData.getState() == DownloadState.DownloadComplete) {
            gDebug.d("Task already complete. Ignore. TaskId: " + taskId);
            return;
        }
        // This notification is dismissed only for a single resume that also starts the service.
        // The batch resume paths dismiss it themselves.
        if (startService && downloadTaskData.getState() == DownloadState.Error) {
            AppContext.runOnMainUiThread(() -> NotificationHelper.dismissNotification(mAppContext, 1004));
        }
        if (!handleNoWifi(taskId)) {
            mDao.updateState(taskId, DownloadState.Resuming);
            broadcastTaskUpdate(taskId, DownloadTaskUpdateType.onResuming);
            mDao.updateDownloadedSizeAndSpeed(taskId, downloadTaskData.getDownloadedSize(), 0, downloadTaskData.getDownloadPercentage());
            NotificationHelper.dismissNotification(mAppContext, Constants.NotificationIds.getTaskResultNotificationId(taskId));

            // The callback is asked first. It returns true when it has taken care of the resume,
            // and only when it returns false is the Downloader asked to resume from the stored
            // input.
            if(!mDownloaderCallback.resumeTask(taskId)){
                gDebug.d("Resume downloader");
                DownloadInput input = convertDownloadTaskDataToDownloadInput(downloadTaskData);
                mDownloader.resumeDownload(input);
            }else{
                gDebug.d("mDownloaderCallback already handle resume task and there is no need to real resume downloader");
            }

            if (downloadTaskData.isVideo()) {
                String interval = StringUtils.getDurationInterval(downloadTaskData.getDuration());
                EasyTrackHelper.getInstance().startDownloadVideo(downloadTaskData.getWebUrl(), StringUtils.getHost(downloadTaskData.getWebUrl()), interval, downloadTaskData.getQuality(), downloadTaskData.getSource());
            }
            if (startService) {
                startService();
            }
        }
    }

    /**
     * Unlike resumeTask, this does not skip completed tasks. It resets the percentage to 0,
     * dismisses the error notification whenever the state is Error, and always starts the service.
     */
    public void downloadTaskAgain(long taskId) {
        gDebug.d("resumeTask:" + taskId);
        DownloadTaskData downloadTaskData = mDao.get(taskId);

        if (downloadTaskData == null) {
            gDebug.d("Cannot find task data of task id:" + taskId);
            return;
        }

        // If state is invalid, skip handling
        if (downloadTaskData.getState() == null) {
            return;
        }
        if (downloadTaskData.getState() == DownloadState.Error) {
            AppContext.runOnMainUiThread(() -> NotificationHelper.dismissNotification(mAppContext, 1004));

        }
        if (!handleNoWifi(taskId)) {
            mDao.updateState(taskId, DownloadState.Resuming);
            broadcastTaskUpdate(taskId, DownloadTaskUpdateType.onResuming);
            mDao.updateDownloadedSizeAndSpeed(taskId, downloadTaskData.getDownloadedSize(), 0, 0);
            NotificationHelper.dismissNotification(mAppContext, Constants.NotificationIds.getTaskResultNotificationId(taskId));
            if(!mDownloaderCallback.resumeTask(taskId)){
                gDebug.d("Resume downloader");
                DownloadInput input = convertDownloadTaskDataToDownloadInput(downloadTaskData);
                mDownloader.resumeDownload(input);
            }else{
                gDebug.d("mDownloaderCallback already handle resume task and there is no need to real resume downloader");
            }

            if (downloadTaskData.isVideo()) {
                String interval = StringUtils.getDurationInterval(downloadTaskData.getDuration());
                EasyTrackHelper.getInstance().startDownloadVideo(downloadTaskData.getWebUrl(), StringUtils.getHost(downloadTaskData.getWebUrl()), interval, downloadTaskData.getQuality(), downloadTaskData.getSource());
            }

            startService();

        }
    }

    /**
     * Tasks left in any in-progress or transitional state are resumed without starting the
     * service, and the service is started once if the cursor had at least one row. taskId is a
     * fresh local variable on each pass, so each lambda dismisses its own task's notification.
     */
    private void resumeAllInterruptTasks() {
        gDebug.d("resumeAllInterruptTasks");
        try (DownloadTaskDataCursorHolder it = mDao.queryAll(
                new DownloadState[]{
                        DownloadState.WaitingForNetwork,
                        DownloadState.Downloading,
                        DownloadState.InQueue,
                        DownloadState.PreProcessing,
                        DownloadState.PostProcessing,
                        DownloadState.Resuming,
                        DownloadState.Pausing
                })) {
            if (it.moveToFirst()) {
                do {
                    long taskId = it.getId();
                    resumeTask(taskId, false);
                    AppContext.runOnMainUiThread(() -> NotificationHelper.dismissNotification(mAppContext, Constants.NotificationIds.getTaskResultNotificationId(taskId)));
                } while (it.moveToNext());
                startService();
            }
        }
    }

    /**
     * Every task in the Error state is resumed the same way. The notification with id 1004 is
     * dismissed even when no task failed.
     */
    private void resumeAllFailedTasks() {
        gDebug.d("resumeAllFailedTasks");
        try (DownloadTaskDataCursorHolder it = mDao.queryAll(
                new DownloadState[]{
                        DownloadState.Error
                })) {
            if (it.moveToFirst()) {
                do {
                    long taskId = it.getId();
                    resumeTask(taskId, false);
                    AppContext.runOnMainUiThread(() -> NotificationHelper.dismissNotification(mAppContext, Constants.NotificationIds.getTaskResultNotificationId(taskId)));
                } while (it.moveToNext());
                startService();
            }
            AppContext.runOnMainUiThread(() -> NotificationHelper.dismissNotification(mAppContext, 1004));
        }
    }

    /**
     * Only stops the Downloader's work for the task; the row and its state are left as they are.
     */
    private void stopTask(long taskId) {
        gDebug.d("stopTask:" + taskId);

        DownloadTaskData downloadTaskData = mDao.get(taskId);
        if (downloadTaskData != null) {
            DownloadInput input = convertDownloadTaskDataToDownloadInput(downloadTaskData);
            mDownloader.stopDownload(input);
        }

    }

    /**
     * The public form deletes the local file and refreshes the task's album.
     */
    public void deleteTask(long taskId) {
        deleteTask(taskId, true);
    }

    private void deleteTask(long taskId, boolean refreshAlbum) {
        deleteTask(taskId, refreshAlbum, true);
    }

    /**
     * Order matters: the file is removed first, then the running download is stopped, then the row
     * is deleted. The album is refreshed after the row deletion so its count and cover no longer
     * include the task. A file that cannot be deleted is only logged.
     */
    private void deleteTask(long taskId, boolean refreshAlbum, boolean deleteLocalFile) {
        gDebug.d("deleteTask:" + taskId);

        DownloadTaskData downloadTaskData = mDao.get(taskId);
        if (downloadTaskData == null) {
            return;
        }

        // Delete file
        if (deleteLocalFile) {
            if (downloadTaskData.getLocalPath() != null) {
                File localFile = new File(downloadTaskData.getLocalPath());
                try {
                    if (!localFile.delete()) {
                        gDebug.e("Failed to delete file: " + localFile.getAbsolutePath());
                    }
                } catch (SecurityException e) {
                    gDebug.e(e);
                }
            }
        }

        ConfigHost.removeTaskIdFromNewUnreadTaskListIfNeeded(mAppContext, taskId);

        // Stop task
        if (downloadTaskData.getState() != DownloadState.DownloadComplete) {
            // Completed tasks have nothing running, so only unfinished ones are stopped.
            stopTask(taskId);
        }

        mDao.delete(taskId);

        if (refreshAlbum) {
            if (downloadTaskData.getAlbumId() > 0) {
                refreshAlbum(downloadTaskData.getAlbumId());
            }
        }

        NotificationHelper.dismissNotification(mAppContext, Constants.NotificationIds.getTaskResultNotificationId(taskId));


        broadcastTaskUpdate(taskId, DownloadTaskUpdateType.Delete);
        AppContext.runOnMainUiThread(() -> NotificationHelper.cancelDownloadResultNotification(mAppContext, taskId));
    }

    /**
     * Brings stored states back in line with what the Downloader is really running. Init, Pausing
     * and Stopping rows with no running work are paused, and rows that look active but have
     * nothing running are resumed. The cursor starts before the first row, so each while
     * (moveToNext) loop visits every row.
     */
    private void refreshStateOfAllTasks() {
        try (DownloadTaskDataCursorHolder it = mDao.queryAll(
                new DownloadState[]{
                        DownloadState.Init,
                        DownloadState.Pausing,
                        DownloadState.Stopping,
                })) {
            while (it.moveToNext()) {
                if (!mDownloader.hasRunningTasks((it.getId()))) {
                    pauseTask(it.getId());
                }
            }
        }
        try (DownloadTaskDataCursorHolder it = mDao.queryAll(
                new DownloadState[]{
                        DownloadState.Downloading,
                        DownloadState.InQueue,
                        DownloadState.PostProcessing,
                        DownloadState.PreProcessing,
                })) {
            while (it.moveToNext()) {
                if (!mDownloader.hasRunningTasks((it.getId()))) {
                    resumeTask(it.getId(), false);
                }
            }
            // The service is started after the second pass even if no row was resumed.
            startService();
        }

    }


    public void broadcastTaskUpdate(long taskId, DownloadTaskUpdateType updateType) {
        broadcastTaskUpdate(taskId, updateType, null);
    }

    /**
     * Every change goes out on the default EventBus. The value carries extra data, such as the
     * error codes 4, 5 and 8 used in this class.
     */
    public void broadcastTaskUpdate(long taskId, DownloadTaskUpdateType updateType, Object value) {
        EventBus.getDefault().post(new DownloadTaskUpdateEvent(updateType, taskId, value));
    }

    /**
     * The service is always started from the main thread, whichever worker asks.
     */
    private void startService() {
        AppContext.runOnMainUiThread(() -> DownloadService.start(mAppContext));
    }

    /**
     * The album is chosen in order. First, a task already in an album just highlights that album.
     * Next, an existing album with the later-album id is used. Then an album with the later-album
     * name is found or created. Otherwise the task is left without an album. For example, a
     * deleted album 9 with the name "Trips" falls through to the name lookup.
     */
    public void updateAlbumDataOnNewTaskComplete(long taskId) {
        gDebug.d("handleAlbum, taskId: " + taskId);
        DownloadTaskData downloadTaskData = getTask(taskId);
        if (downloadTaskData == null) {
            gDebug.e("downloadTaskData is null");
            return;
        }
        if (downloadTaskData.getAlbumId() > 0) {
            gDebug.d("Album already exist in task. Skip.");
            onNewFileDownloadedIntoAlbum(downloadTaskData.getAlbumId());
            return;
        }

        long pathId = downloadTaskData.getLaterAlbumId();
        AlbumController albumController = AlbumController.getInstance(mAppContext);
        if (pathId > 0) {
            Album album = albumController.getAlbum(pathId);
            if (album != null) {
                mDao.updateAlbumId(taskId, album.getId());
                onNewFileDownloadedIntoAlbum(album.getId());
                return;
            }
        }

        String pathName = downloadTaskData.getLaterAlbumName();
        if (!TextUtils.isEmpty(pathName)) {
            Album album = albumController.getAlbumByName(pathName, false);
            long albumId;
            if (album != null) {
                albumId = album.getId();
            } else {
                albumId = albumController.createAlbum(pathName, false);
            }
            if (albumId > 0) {
                mDao.updateAlbumId(taskId, albumId);
                onNewFileDownloadedIntoAlbum(albumId);
            }
            return;
        }

    }

    /**
     * Returns the id of the first finished task in the album's own sort order, or 0 when the album
     * has no finished task.
     */
    public long getFirstTaskInAlbum(long albumId) {
        try (DownloadTaskDataCursorHolder it = getAllFinishedTask(albumId)) {
            if (it.moveToFirst()) {
                return it.getId();
            }
        }
        return 0;
    }

    /**
     * The cover is written only when it differs from the first task. An album that has become
     * empty gets cover id 0.
     */
    private void updateAlbumCover(final Album album) {
        if (album != null) {
            long firstTaskInAlbum = getFirstTaskInAlbum(album.getId());
            if (album.getCoverTaskId() != firstTaskInAlbum) {
                AlbumController.getInstance(mAppContext).updateAlbumCoverTaskId(album.getId(), firstTaskInAlbum);
            }
        }
    }

    /**
     * The count includes only completed tasks. Ids of 0 or less are ignored.
     */
    private void updateAlbumChildCount(long albumId) {
        if (albumId <= 0) {
            return;
        }
        int count = mDao.getCount(new DownloadState[]{DownloadState.DownloadComplete}, albumId);
        AlbumController.getInstance(mAppContext).updateAlbumChildFileCount(albumId, count);
    }

    /**
     * Marks the album as highlighted in both the stored list and the album row, then refreshes it.
     * refreshAlbum reads the album again, so the highlight is cleared at once if the album has no
     * unread finished task.
     */
    private void onNewFileDownloadedIntoAlbum(long albumId) {

        ConfigHost.addAlbumIdToNewHighlightAlbumList(mAppContext, albumId);
        EventBus.getDefault().post(new NewFileDownloadedIntoAlbumEvent());
        AlbumController.getInstance(mAppContext).updateAlbumHighlight(albumId, true);

        refreshAlbum(albumId);
    }

    /**
     * Albums with id 0 or less, or that cannot be found, are skipped. Otherwise the cover,
     * highlight and child count are recomputed from the current rows.
     */
    private void refreshAlbum(long albumId) {
        if (albumId > 0) {
            Album album = AlbumController.getInstance(mAppContext).getAlbum(albumId);
            if (album != null) {
                updateAlbumCover(album);
                refreshAlbumHighlight(album);
                updateAlbumChildCount(albumId);
            }
        }
    }

    /**
     * This can only switch a highlight off, and it does so when the highlighted album has no
     * unread downloaded task left. Turning a highlight on is done in onNewFileDownloadedIntoAlbum.
     */
    private void refreshAlbumHighlight(Album album) {
        if (album != null) {
            if (album.isHighlight()) {
                int count = mDao.getUnreadDownloadedTaskCount(album.getId());
                if (count == 0) {
                    gDebug.d("Update album highlight to false, album id: " + album.getId());
                    AlbumController.getInstance(mAppContext).updateAlbumHighlight(album.getId(), false);
                }
            }
        }
    }

    /**
     * Returns true when there is no network, after moving the task to WaitingForNetwork. Error
     * code 5 is broadcast only if the DAO stored it.
     */
    public boolean handleNoNetwork(long taskId) {
        if (!AndroidUtils.isNetworkAvailable(mAppContext)) {
            mDao.updateState(taskId, DownloadState.WaitingForNetwork);

            if (mDao.updateErrorCode(taskId, 5)) {
                broadcastTaskUpdate(taskId, DownloadTaskUpdateType.onError, 5);
            }
            return true;
        }
        return false;
    }

    /**
     * Applies only when the Wi-Fi-only setting is on. Wi-Fi must be both enabled and connected;
     * otherwise the task waits with error code 8 and the method returns true, so callers do not
     * start it.
     */
    public boolean handleNoWifi(long taskId) {
        if (ConfigHost.isOnlyWiFi(AppContext.get())) {
            boolean wifiEnabled = WifiUtils.isWifiEnabled(AppContext.get());
            boolean isConnectedToWifi = WifiUtils.isConnectedToWifi(AppContext.get());

            if (!(wifiEnabled && isConnectedToWifi)) {
                gDebug.d("onStartDownload. WifiEnabled is " + wifiEnabled + ", isConnectedToWifi is " + isConnectedToWifi);

                mDao.updateState(taskId, DownloadState.WaitingForNetwork);

                if (mDao.updateErrorCode(taskId, 8)) {
                    broadcastTaskUpdate(taskId, DownloadTaskUpdateType.onError, 8);
                }
                return true;
            }
        }
        return false;
    }

    public boolean updateErrorCode(long taskId, int error) {
        return mDao.updateErrorCode(taskId, error);
    }

    /**
     * Tells subscribers what changed for the task whose id travels with the event.
     */
    public enum DownloadTaskUpdateType {
        Unknown,
        Create,
        InQueue,
        Start,
        onResuming,
        onPausing,
        onPaused,
        onStopping,
        onStopped,
        onComplete,
        onVaultComplete,
        PreProcessing,
        PostProcessing,
        ProgressChange,
        onTotalSizeAvailable,
        onMimeTypeAvailable,
        onError,
        Delete,
        FileAdded,
        MoveToVault,
        Opened,
        MoveOutOfVault,
        LocalPathChanged,
    }

    /**
     * The event object posted by broadcastTaskUpdate. value is null unless the caller passes extra
     * data.
     */
    public static class DownloadTaskUpdateEvent {

        public DownloadTaskUpdateType updateType;
        public long taskId;
        public Object value;

        public DownloadTaskUpdateEvent(DownloadTaskUpdateType updateType, long taskId, Object extraObj) {
            this.updateType = updateType;
            this.taskId = taskId;
            this.value = extraObj;
        }
    }

    /**
     * A marker event with no fields, posted whenever a finished download is added to an album.
     */
    public static class NewFileDownloadedIntoAlbumEvent {

    }

    /**
     * Invoked on the main UI thread after the async operation's work has finished.
     */
    public interface CompleteCallback {
        void onComplete();
    }

}
