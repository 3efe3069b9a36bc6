/*
 * Receives the downloader's lifecycle events for each task id and turns them into database writes
 * through the DAO, broadcasts through the task controller, and notification changes on the main
 * thread. Nearly every handler first fetches the task from the controller and drops the event when
 * the task is gone. It then checks the stored state, so a late event cannot undo a pause or a
 * completion. On completion the partial file is moved to its final name and metadata and
 * thumbnails are filled in. The file is then either scanned into the media store or moved into the
 * vault before the complete broadcast goes out. A failed move on completion is routed back through
 * onError, which can relocate the download path and resume the task.
 */
package com.selsarel.main.business.download.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.common.Constants;
import com.selsarel.common.util.BitmapUtils;
import com.selsarel.common.util.VDUtils;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.PathHelper;
import com.selsarel.main.business.download.business.downloader.DownloadCallback;
import com.selsarel.main.business.download.db.DownloadTaskDao;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.nofication.NotificationHelper;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.MediaStoreUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.business.bookmark.BookmarkController;
import com.welvelix.thvideoplayer.business.subtitle.SubtitleController;
import com.welvelix.thvideoplayer.business.subtitle.SubtitleStatusCheckController;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no mutable state of its own. Every handler works from the task the controller returns for
 * that call, so state written by one callback reaches the next only through the controller and the
 * DAO.
 */
public class DownloaderCallbackImpl implements DownloadCallback {
    private static final ThLog gDebug = ThLog.createCommonLogger("DownloaderCallbackImpl");
    private final DownloadTaskController mTaskController;
    private final DownloadTaskDao mDao;
    private final Context mAppContext;
    /**
     * Shared vault instance, used only when a completed task is marked locked.
     */
    private final VaultFilesController mVaultController;

    public DownloaderCallbackImpl(Context context, DownloadTaskController taskController, DownloadTaskDao dao) {
        // Only the application context is kept. It is passed to notifications, path helpers and
        // config writes, some of which run later on the main thread.
        mAppContext = context.getApplicationContext();
        mDao = dao;
        mTaskController = taskController;
        mVaultController = VaultFilesController.getInstance();
    }

    /**
     * Marks the task InQueue unless it is paused or pausing; in that case pauseTask is issued
     * again, so the downloader stops and the row does not move forward. While the separate audio
     * stream is downloading, the state is left alone. The broadcast goes out only when the DAO
     * reports that the row changed.
     */
    @Override
    public void onInQueue(long taskId) {
        gDebug.d("onInQueue, id: " + taskId);
        DownloadTaskData data = mTaskController.getTask(taskId);
        if (data == null) {
            gDebug.d("Task data " + taskId + " is missing");
            return;
        }
        if(data.getState() == DownloadState.Paused || data.getState() == DownloadState.Pausing){
            gDebug.d("onInQueue. Task already paused, pause again.  taskId: " + taskId);
            mTaskController.pauseTask(taskId);
            return;
        }
        if (data.isDownloadingAudio()) {
            gDebug.d("Task data is audio, don't change state");
            return;
        }
        if (mDao.updateState(taskId, DownloadState.InQueue)) {
            mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.InQueue);
        }
    }

    /**
     * Same guard sequence as onInQueue, writing PreProcessing instead, so a pause requested while
     * the task was queued is re-applied here.
     */
    @Override
    public void onPreProcessing(long taskId) {
        gDebug.d("onPreProcessing, id: " + taskId);
        DownloadTaskData data = mTaskController.getTask(taskId);
        if (data == null) {
            gDebug.d("Task data " + taskId + " is missing");
            return;
        }
        if(data.getState() == DownloadState.Paused || data.getState() == DownloadState.Pausing){
            gDebug.d("onPreProcessing. Task already paused, pause again.  taskId: " + taskId);
            mTaskController.pauseTask(taskId);
            return;
        }
        if (data.isDownloadingAudio()) {
            gDebug.d("Task data is audio, don't change state");
            return;
        }
        if (mDao.updateState(taskId, DownloadState.PreProcessing)) {
            mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.PreProcessing);
        }
    }

    /**
     * Idle events are ignored; no state or notification depends on them.
     */
    @Override
    public void onDownloaderIdle() {

    }

    /**
     * Moves the task to Downloading and broadcasts Start, with the same pause and audio guards. A
     * task paused while queued is sent back to pauseTask instead of starting.
     */
    @Override
    public void onStartDownload(long taskId) {
        gDebug.d("onStartDownload, id:" + taskId);
        DownloadTaskData data = mTaskController.getTask(taskId);
        if (data == null) {
            gDebug.d("Task data " + taskId + " is missing");
            return;
        }
        if(data.getState() == DownloadState.Paused || data.getState() == DownloadState.Pausing){
            gDebug.d("onStartDownload. Task already paused, pause again.  taskId: " + taskId);
            mTaskController.pauseTask(taskId);
            return;
        }
        if (data.isDownloadingAudio()) {
            gDebug.d("Task data is audio, don't change state");
            return;
        }
        if (mDao.updateState(taskId, DownloadState.Downloading)) {
            mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.Start);
        }
    }

    /**
     * Enters Pausing only from states other than DownloadComplete, Pausing and Paused, so repeated
     * or late pause events cause no second broadcast. The result notification is cancelled on the
     * main thread even when the DAO write changes nothing.
     */
    @Override
    public void onPausing(long taskId) {
        gDebug.d("onPausing, id:" + taskId);
        DownloadTaskData data = mTaskController.getTask(taskId);
        if(data == null){
            gDebug.d("Cannot find task data of task id:" + taskId);
            return;
        }
        if(data.getState() == DownloadState.DownloadComplete){
            gDebug.d("Already complete. Ignore");
            return;
        }
        if(data.getState() == DownloadState.Pausing){
            gDebug.d("Already pausing. Ignore");
            return;
        }
        if(data.getState() == DownloadState.Paused){
            gDebug.d("Already paused. Ignore");
            return;
        }
        if (mDao.updateState(taskId, DownloadState.Pausing)) {
            mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.onPausing);
        }
        AppContext.runOnMainUiThread(() -> NotificationHelper.cancelDownloadResultNotification(mAppContext, taskId));
    }

    /**
     * Overrides any state except DownloadComplete, so a pause that races a finished download does
     * not reopen it.
     */
    @Override
    public void onPaused(long taskId) {
        gDebug.d("onPaused, id:" + taskId);
        DownloadTaskData data = mTaskController.getTask(taskId);
        if (data == null) {
            gDebug.d("Task data " + taskId + " is missing");
            return;
        }
        //需要判断一下是否已完成
        if(data.getState() == DownloadState.DownloadComplete){
            gDebug.d("Already complete. Ignore onPaused callback. Id: " + taskId);
            return;
        }
        if (mDao.updateState(taskId, DownloadState.Paused)) {
            mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.onPaused);
        }
        AppContext.runOnMainUiThread(() -> NotificationHelper.cancelDownloadResultNotification(mAppContext, taskId));
    }

    /**
     * Unlike the pause handlers, cancelling has no state guard: Stopping is written and onStopping
     * is broadcast whatever the DAO returns.
     */
    @Override
    public void onCancelling(long taskId) {
        gDebug.d("onCancelling, id:" + taskId);
        DownloadTaskData data = mTaskController.getTask(taskId);
        if (data == null) {
            gDebug.d("Task data " + taskId + " is missing");
            return;
        }
        mDao.updateState(taskId, DownloadState.Stopping);
        mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.onStopping);
        AppContext.runOnMainUiThread(() -> NotificationHelper.cancelDownloadResultNotification(mAppContext, taskId));
    }

    /**
     * Writes Stopped and broadcasts onStopped unconditionally once the task exists, then clears
     * the result notification.
     */
    @Override
    public void onCancelled(long taskId) {
        gDebug.d("onCancelled, id:" + taskId);
        DownloadTaskData data = mTaskController.getTask(taskId);
        if (data == null) {
            gDebug.d("Task data " + taskId + " is missing");
            return;
        }
        mDao.updateState(taskId, DownloadState.Stopped);
        mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.onStopped);
        AppContext.runOnMainUiThread(() -> NotificationHelper.cancelDownloadResultNotification(mAppContext, taskId));
    }

    /**
     * Records a failure, but first tries to recover. An IO failure on a path outside the primary
     * storage is moved to the default download folder and resumed. A paused task is paused again.
     * A missing network replaces the code with the network-unavailable one.
     */
    @Override
    public void onError(long taskId, int errorCode) {
        gDebug.d("onError, id:" + taskId + ", errorCode:" + errorCode);
        DownloadTaskData data = mTaskController.getTask(taskId);
        if (data == null) {
            gDebug.d("Task data " + taskId + " is missing");
            return;
        }
        //需要判断一下是否已完成
        if(data.getState() == DownloadState.DownloadComplete){
            gDebug.d("Already complete. Ignore");
            return;
        }
        //本地IO错误且不在默认存储下时, 改到默认下载目录重试
        String localPath = data.getLocalPath();
        // Worked example: a local path of /mnt/ext/Movies/v.mp4 becomes the default download
        // folder plus /Movies/v.mp4. Only the immediate parent folder name and the file name carry
        // over, and a path with no parent is left alone.
        if (errorCode == 7 && localPath != null
                && !localPath.startsWith("/storage/emulated/0")) {
            // 默认下载目录
            File newExternalDir = PathHelper.getDownloadLocationFile(mAppContext, 0);

            // 当前本地化路径
            File oldLocalPathFile = new File(localPath);
            File destParent = oldLocalPathFile.getParentFile();
            if (destParent != null) {
                // 转换本地化路径
                String newLocalPath = newExternalDir.getAbsolutePath() + File.separator + destParent.getName()
                        + File.separator + oldLocalPathFile.getName();

                // 新的本地化路径保存到数据库
                mTaskController.updatePreDownloadPath(data.getId(), newLocalPath);

                // 重试
                mTaskController.resumeTask(data.getId(), true);
            }
        }
        // Only Paused is checked here, not Pausing. A paused task is re-paused and the error is
        // not recorded.
        if(data.getState() == DownloadState.Paused){
            gDebug.d("onError. Task already paused, pause again.  taskId: " + taskId);
            mTaskController.pauseTask(taskId);
            return;
        }
        // The code passed in is replaced whenever the device reports no network, so the stored
        // error reflects connectivity rather than the downloader's own cause.
        if(!AndroidUtils.isNetworkAvailable(mAppContext)){
            gDebug.d("Network not available, change error code to NetworkUnavailable");
            errorCode = 5;
        }

        // When the controller handles the task for the no-Wi-Fi case, it owns the resulting state
        // and no error is written.
        if(mTaskController.handleNoWifi(taskId)){
            return;
        }

        // The error code is set on the in-memory task as well as through the controller. The
        // broadcast carries the code and goes out only if updateErrorCode reports a change, while
        // the result of the Error state write is not checked.
        data.setErrorCode(errorCode);
        mDao.updateState(taskId, DownloadState.Error);
        if (mTaskController.updateErrorCode(taskId, errorCode)) {
            mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.onError, errorCode);
        }
        // The exit confirmation flag is set after every recorded error, as it is after a
        // completion.
        ConfigHost.setIfShowExitAppConfirm(mAppContext, true);
    }

    /**
     * Switches the row to PostProcessing if needed and stores progress capped at 100; for example,
     * 130 is stored and broadcast as 100. Values below zero pass through unchanged. The state
     * write is silent, and only a successful progress write broadcasts.
     */
    @Override
    public void onPostProcessing(long taskId, int processingProgress) {
        gDebug.d("onPostProcessing, id: " + taskId + ". processingProgress: " + processingProgress);
        DownloadTaskData data = mTaskController.getTask(taskId);
        if (data == null) {
            gDebug.d("Task data " + taskId + " is missing");
            return;
        }
        if (data.getState() != DownloadState.PostProcessing) {
            mDao.updateState(taskId, DownloadState.PostProcessing);
        }
        if (processingProgress > 100) {
            processingProgress = 100;
        }
        if (mDao.updateProcessingProgress(taskId, processingProgress)) {
            mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.PostProcessing, processingProgress);
        }
    }

    /**
     * Downloaders complete on their own threads; one completion at a time, so two tasks of one
     * name never both take the same free final name.
     */
    @Override
    public synchronized void onComplete(long taskId, @Nullable List<String> subtitlePaths) {
        // The pending download-fail notification flag is cleared before the task lookup, so it is
        // removed even when the task no longer exists.
        gDebug.d("onComplete. Id:" + taskId);
        ConfigHost.removeShouldShowDownloadFailNotification(mAppContext, taskId);
        DownloadTaskData data = mTaskController.getTask(taskId);
        if (data == null) {
            gDebug.d("Task data " + taskId + " is missing");
            return;
        }
        // 移动文件
        String partialFilePath = data.getPreDownloadPath();
        // The pre-download path, written through onTargetFilePathUpdate, takes priority. The temp
        // target path is the fallback when none was recorded.
        if (partialFilePath == null) {
            partialFilePath = data.getTempTargetPath();
        }
        File partialFile = new File(partialFilePath);
        // A missing partial file is reported through onError with code 6, which still passes
        // through the pause, network and no-Wi-Fi handling there.
        if (!partialFile.exists()) {
            onError(taskId, 6);
            return;
        }
        String localPath = data.getLocalPath();
        // The segments of an M3U8 are joined into one video; no server sends a type for it.
        if (data.isM3u8() && data.getMimeType() == null) {
            // onMimeTypeAvailable stores the type in the row and broadcasts it. The in-memory copy
            // is set as well because the extension step below reads data directly.
            onMimeTypeAvailable(taskId, "video/mp4");
            data.setMimeType("video/mp4");
        }
        // A task created with no type (or a wildcard one, "image/*") has a name without a dot; it
        // gets the extension of the type the server sent, as createTask gives one from a known
        // type ("clip" -> "clip.mp4").
        String extension = FileUtils.getExtensionFromMimeType(data.getMimeType());
        // The row's name gets the extension only when it is non-null and has no dot. For example,
        // name "a.b" with path /d/clip and type video/mp4 gives the path /d/clip.mp4 but keeps the
        // name "a.b".
        if (extension != null && !new File(localPath).getName().contains(".")) {
            String name = data.getName();
            localPath = localPath + extension;
            mDao.updateNameAndLocalPath(taskId, name == null || name.contains(".") ? name : name + extension, localPath);
        }
        File finalFile = new File(localPath);
        // The final name is never overwritten. A fresh name is picked and stored first (the task's
        // name too, which its row shows), so later steps use the real path.
        if (finalFile.exists()) {
            finalFile = FileUtils.getNewNameIfExists(finalFile);
            mDao.updateNameAndLocalPath(taskId, finalFile.getName(), finalFile.getAbsolutePath());
            localPath = finalFile.getAbsolutePath();
        }
        // A move failure is reported with code 7, the local IO code onError checks, so a final
        // path outside the primary storage is relocated and resumed there.
        try {
            FileUtils.moveFile(partialFile, finalFile, true);
        } catch (IOException e) {
            gDebug.e(e);
            gDebug.e("Unable to rename file, tempFile:" + partialFile.getAbsolutePath() + ", targetFile:" + finalFile.getAbsolutePath());
            onError(taskId, 7);
            return;
        }

        // Subtitles delivered with the download are bound to the final file. Otherwise any
        // subtitle settings and bookmarks saved against the source URL are re-keyed to the local
        // path.
        if (subtitlePaths != null && !subtitlePaths.isEmpty()) {
            bindSubtitleFiles(finalFile, subtitlePaths);
        } else {
            long groupId = data.getGroupId();
            String audioURI = data.getAudioUrl();
            String m3u8URI = data.getGroupM3u8Url();
            String startDownloadURI = data.getUrl();
            // The key is the group M3U8 URL only when both the audio URL and the group M3U8 URL
            // are set; otherwise the task's own URL is used.
            String videoPath = (TextUtils.isEmpty(audioURI) || TextUtils.isEmpty(m3u8URI)) ? startDownloadURI : m3u8URI;
            // Grouped tasks are keyed by a JSON string instead. For example, group 12 with URL u
            // gives {"groupId":12,"videoPath":"u"}, and a null path leaves only groupId in it.
            if (groupId > 0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("groupId", groupId);
                    if (videoPath != null) {
                        jsonObject.put("videoPath", videoPath);
                    }
                    videoPath = jsonObject.toString();
                } catch (JSONException e) {
                }
                gDebug.d("extractVideoPath: jsonObject = " + jsonObject);
            }
            updateSubtitleSettingsUrlToLocalPath(videoPath, localPath);
            updateBookmarkUrlToLocalPath(videoPath, localPath);
        }

        // The size is read after the move, from the final file, and drives the progress fix-up
        // below.
        long downloadedSize = finalFile.length();

        // data still holds the state from the start of this call, so a task that skipped
        // post-processing is passed through onPostProcessing at 100 first.
        if (data.getState() != DownloadState.PostProcessing) {
            onPostProcessing(taskId, 100);
        }

        // 完成之后, 更新进度为100
        if (data.getTotalSize() != downloadedSize || data.getDownloadedSize() != downloadedSize) {
            onProgressUpdate(taskId, downloadedSize, downloadedSize, 0, 100);
        }

        // 生成缩略图
        if (!TextUtils.isEmpty(data.getThumbnailUrl()) && (
                data.getThumbnailUrl().startsWith("http://") ||         //on-line image
                        data.getThumbnailUrl().startsWith("https://") ||
                        data.getThumbnailUrl().startsWith("file:///android_asset"))) {
            // Only http, https and bundled asset URLs are fetched. The file is named from the task
            // id and begin time, and any earlier file of that name is deleted first, so a failed
            // fetch leaves none behind.
            File thumbnailFile = new File(PathHelper.getFileThumbnailFolderPath(mAppContext), taskId + "_" + data.getBeginTime());
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }
            saveThumbnailFile(thumbnailFile, data.getThumbnailUrl(), data.getWebUrl());
        }

        int imageWidth = 0;
        int imageHeight = 0;
        // Non-image tasks store 0 x 0 as their image size.
        if (data.isImage() && !TextUtils.isEmpty(localPath)) {
            BitmapUtils.Size size = BitmapUtils.getImageSize(localPath);
            imageWidth = size.width;
            imageHeight = size.height;
        }

        // A duration is probed only for videos that have none stored. The value is divided by 1000
        // and one is added, so 61500 gives 62 and 60000 gives 61 before formatting. Durations of
        // zero or less are not stored.
        if (TextUtils.isEmpty(data.getDuration()) && data.isVideo()) {
            long duration = VDUtils.getVideoDuration(localPath);
            if (duration > 0) {
                String formatDuration = StringUtils.formatDuration((duration / 1000L) + 1, true);
                mDao.updateDuration(taskId, formatDuration);
            }
        }

        // The three writes short-circuit. If the state write fails, the end time and image size
        // are not written and the complete broadcast below is skipped.
        boolean succeeded = mDao.updateState(taskId, DownloadState.DownloadComplete)
                && mDao.updateEndTime(taskId, System.currentTimeMillis())
                && mDao.updateImageSize(taskId, imageWidth, imageHeight);
        if (data.isVideo()) {
            ConfigHost.addUnreadTaskIntoNewUnreadTaskList(mAppContext, taskId);
        }
        mTaskController.updateAlbumDataOnNewTaskComplete(taskId);
        final boolean finalSucceeded = succeeded;
        // Runs once the file is in its final place: for unlocked tasks when the media scan reports
        // back, for locked ones right after the vault move. Only videos bump the completion count
        // and show the single-complete notification, which carries the locked flag.
        Runnable runnable = () -> {
            if (finalSucceeded) {
                mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.onComplete);
            }
            if (data.isVideo()) {
                ConfigHost.addNewVideoDownloadCompleteCount(mAppContext);
                AppContext.runOnMainUiThread(() -> {
                    NotificationHelper.startNotificationWithSingleComplete(mAppContext, data.getId(), data.getName(), data.hasLocked());
                });
            }
        };
        // Unlocked files are scanned into the media store with the runnable as the scan's
        // callback, so the complete broadcast waits on it. Locked files are moved into the vault's
        // default folder, the stored path becomes the vault path, and onVaultComplete is broadcast
        // and tracked before the runnable runs on this thread.
        if (!data.hasLocked()) {
            MediaStoreUtils.scan(mAppContext, (path, uri) -> runnable.run(), new String[]{localPath});
        } else {
            String newPath = mVaultController.moveIntoVault(mAppContext, localPath, mVaultController.getDefaultFolderId(mAppContext));
            mTaskController.updateLocalPath(taskId, newPath);
            mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.onVaultComplete);
            EasyTracker.getInstance().sendEvent("add_file_to_vault",
                    new EasyTracker.EventParamBuilder()
                            .add("source", "download")
                            .build());
            runnable.run();
        }
        ConfigHost.setIfShowExitAppConfirm(mAppContext, true);

    }

    /**
     * Stores a new MIME type after two rewrites to video/mp4: application/mp4 matched exactly, and
     * binary/octet-stream matched ignoring case. Null is dropped before the task is even looked
     * up.
     */
    @Override
    public void onMimeTypeAvailable(long taskId, @Nullable String mimeType) {
        gDebug.d("onMimeTypeAvailable, id:" + taskId + ", mimeType:" + mimeType);
        if(mimeType == null){
            gDebug.d("MimeType is null");
            return;
        }
        //application/mp4 转换为 video/mp4
        if ("application/mp4".equals(mimeType)) {
            mimeType = "video/mp4";
        }
        //无效的mime type转换为 video/mp4
        if (mimeType.equalsIgnoreCase("binary/octet-stream")) {
            mimeType = "video/mp4";
        }
        DownloadTaskData data = mTaskController.getTask(taskId);
        if (data == null) {
            gDebug.d("Task data " + taskId + " is missing");
            return;
        }
        //对于downloading audio情况，不更新mimetype
        if (!mimeType.equals(data.getMimeType()) && !data.isDownloadingAudio()) {
            data.setMimeType(mimeType);
            if (mDao.updateMimeType(taskId, mimeType)) {
                mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.onMimeTypeAvailable, mimeType);
            }
        }
    }

    /**
     * Writes the total only when it differs from the stored one, then keeps the downloaded size
     * within it. For example, downloaded 500 with a new total of 400 is cut to 400 and broadcast
     * as ProgressChange with 400.
     */
    @Override
    public void onTotalSizeUpdate(long taskId, long totalSize) {
        gDebug.d("onTotalSizeAvailable, id:" + taskId + ", totalSize:" + totalSize);
        DownloadTaskData data = mTaskController.getTask(taskId);
        if (data == null) {
            gDebug.d("Task data " + taskId + " is missing");
            return;
        }
        if (data.getTotalSize() != totalSize) {
            if (mDao.updateTotalSize(taskId, totalSize)) {
                mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.onTotalSizeAvailable, totalSize);
            }
            if (data.getDownloadedSize() > totalSize) {
                if (mDao.updateDownloadedSize(taskId, totalSize)) {
                    mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.ProgressChange, totalSize);
                }
            }
        }
    }

    /**
     * Progress events also act as a state check. Paused or pausing tasks are re-paused and Error
     * tasks have their downloader paused, without writing progress. Any other state is moved to
     * Downloading before the write.
     */
    @Override
    public void onProgressUpdate(long taskId, long totalSize, long downloadedSize, long downloadSpeed, long progress) {
        DownloadTaskData data = mTaskController.getTask(taskId);
        if (data == null) {
            gDebug.d("Task data " + taskId + " is missing");
            return;
        }

        //Pausing时也不更新进度
        if(data.getState() == DownloadState.Paused ||  data.getState() == DownloadState.Pausing){
            gDebug.d("onProgressUpdate. Task already paused, pause again.  taskId: " + taskId);
            mTaskController.pauseTask(taskId);
            return;
        }

        if (data.getState() == DownloadState.Error) {
            gDebug.d("onProgressUpdate. Task is error, pause again.  taskId: " + taskId);
            mTaskController.pauseDownloader(data);
            return;
        }

        if (data.getState() != DownloadState.Downloading) {
            mDao.updateState(data.getId(), DownloadState.Downloading);
        }


        // A true result from handleNoWifi means the controller took over the task, so this
        // progress is not stored.
        if(mTaskController.handleNoWifi(taskId)){
            return;
        }

        // Negative speeds are stored as 0, while sizes and progress are stored as given. The
        // ProgressChange broadcast goes out whatever the DAO returns.
        if (downloadSpeed < 0) {
            downloadSpeed = 0;
        }
        mDao.updateDownloadedSizeAndSpeed(taskId, downloadedSize, downloadSpeed, progress);
        mDao.updateTotalSize(taskId, totalSize);
        mTaskController.broadcastTaskUpdate(taskId, DownloadTaskController.DownloadTaskUpdateType.ProgressChange, progress);
        gDebug.d("onProgressUpdate, " + progress + ", taskId: "+taskId);
    }

    /**
     * Records the temporary file path only for a task that still exists; the path writers below
     * skip this check and go straight to the DAO.
     */
    @Override
    public void onTempFilePathGet(long taskId, String tempFilePath) {
        DownloadTaskData taskData = mTaskController.getTask(taskId);
        if(taskData == null){
            gDebug.d("Task data " + taskId + " is missing");
            return;
        }
        mDao.updateTempFilePath(taskId, tempFilePath);
    }

    /**
     * Stores the path onComplete moves from first, ahead of the temp target path.
     */
    @Override
    public void onTargetFilePathUpdate(long taskId, String path) {
        mDao.updatePreDownloadPath(taskId, path);
    }

    /**
     * The separate video and audio stream paths are stored as given, without a task lookup.
     */
    @Override
    public void onVideoFilePathUpdate(long taskId, String path) {
        mDao.updateTempVideoPath(taskId, path);
    }

    @Override
    public void onAudioFilePathUpdate(long taskId, String path) {
        mDao.updateTempAudioPath(taskId, path);
    }

    /**
     * Sets the flag that makes the queue, pre-processing, start and MIME handlers leave the task's
     * state and type alone.
     */
    @Override
    public void onIsDownloadingAudioUpdate(long taskId, boolean isDownloadingAudio) {
        mDao.updateIsDownloadingAudio(taskId, isDownloadingAudio);
    }

    /**
     * 根据文件URL下载到指定位置
     *
     * @param thumbnailFile 指定存放地址
     * @param url           文件URL
     */
    private void saveThumbnailFile(File thumbnailFile, String url, String webUrl) {
        // The download carries the page URL as referer and the app's user agent. The file lands in
        // a temporary path and is then moved over the thumbnail file. A null temp path or a failed
        // move leaves no thumbnail, with only a log entry.
        gDebug.d("saveThumbnailFile:" + url);
        FileUtils.ensureParentDirectoryOfFile(thumbnailFile);
        Map<String, String> map = new HashMap<>();
        map.put("referer", webUrl);
        map.put("user-agent", Constants.getUserAgent());
        String tempDownloadPath = AndroidUtils.downloadFile(url, map);
        if (tempDownloadPath != null) {
            try {
                File fromFile = new File(tempDownloadPath);
                FileUtils.moveFile(fromFile, thumbnailFile, true);
                gDebug.d("create thumbnail path " + thumbnailFile + ", tempDownloadFile: " + tempDownloadPath);
            } catch (IOException e) {
                gDebug.e(e);
            }
        }
    }

    /**
     * 更新字幕设置中的 video path 从 URL 到本地路径
     *
     * @param url       URL 字符串
     * @param localPath 本地路径
     */
    private void updateSubtitleSettingsUrlToLocalPath(String url, String localPath) {
        // Settings move only when the controller has subtitles for the URL. On success the status
        // cache is cleared under both the local path and the URL, so neither serves stale status.
        // Any exception is caught and logged, so completion continues.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(localPath)) {
            try {
                SubtitleController subtitleController = new SubtitleController();
                if (subtitleController.hasSubtitle(mAppContext, url)) {
                    subtitleController.updateVideoPath(url, localPath, success -> {
                        if (success) {
                            gDebug.d("Updated subtitle settings from URL: " + url + " to local path: " + localPath);
                            
                            try {
                                SubtitleStatusCheckController.clearCache(localPath);
                                SubtitleStatusCheckController.clearCache(url);
                                gDebug.d("Cleared subtitle status cache for URL: " + url + " and localPath: " + localPath);
                            } catch (Exception e) {
                                gDebug.d("Cannot clear subtitle status cache (class may not be available): " + e.getMessage());
                            }
                        } else {
                            gDebug.w("Failed to updated subtitle settings from URL: " + url + " to local path: " + localPath);
                        }
                    });
                }
            } catch (Exception e) {
                gDebug.e("Failed to update subtitle settings from URL: " + url + " to local path: " + localPath, e);
            }
        } else {
            gDebug.d("updateSubtitleSettingsUrlToLocalPath , url or localPath is null");
        }
    }

    /**
     * 更新 bookmark 中的 video path 从 URL 到本地路径
     *
     * @param url       URL 字符串
     * @param localPath 本地路径
     */
    private void updateBookmarkUrlToLocalPath(String url, String localPath) {
        // The bookmark update is always attempted; a false result is taken to mean no bookmarks
        // exist for the URL.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(localPath)) {
            try {
                BookmarkController bookmarkController = new BookmarkController();
                bookmarkController.updateVideoPath(url, localPath, success -> {
                    if (success) {
                        gDebug.d("Updated bookmark video path from URL: " + url + " to local path: " + localPath);
                    } else {
                        gDebug.d("No bookmarks found for URL: " + url + ", skipping update");
                    }
                });
            } catch (Exception e) {
                gDebug.e("Failed to update bookmark video path from URL: " + url + " to local path: " + localPath, e);
            }
        } else {
            gDebug.d("updateBookmarkUrlToLocalPath , url or localPath is null");
        }
    }

    /**
     * 绑定第一个字幕文件到视频文件
     *
     * @param videoFile      视频文件
     * @param subtitlePaths  字幕文件路径列表
     */
    private void bindSubtitleFiles(File videoFile, @NonNull List<String> subtitlePaths) {
        // Only the first path in the list is bound and the rest are not used. The caller passes a
        // non-empty list, which get(0) needs.
        String videoPath = videoFile.getAbsolutePath();
        String firstSubtitlePath = subtitlePaths.get(0);
        
        try {
            SubtitleController subtitleController = new SubtitleController();
            
            subtitleController.saveSubtitleSettings(videoPath, firstSubtitlePath, null, success -> {
                if (success) {
                    gDebug.d("Bound subtitle file: " + firstSubtitlePath + " to video: " + videoPath);
                } else {
                    gDebug.w("Failed to bind subtitle file: " + firstSubtitlePath + " to video: " + videoPath);
                }
            });
        } catch (Exception e) {
            gDebug.e("Failed to bind subtitle file: " + firstSubtitlePath + " to video: " + videoPath, e);
        }
    }
}
