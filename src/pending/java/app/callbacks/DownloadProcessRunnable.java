/*
 * Runs one of two jobs picked by kind. Kind 0 saves a fetched list of news sources and shows it in
 * the listener's fragment. Any other kind finishes a downloaded file for a DownloadManager task.
 * With no audio URL it moves the video file to its destination. Otherwise the first completion
 * records the video and queues the same input again for audio, and the second records the audio
 * and muxes both tracks into the destination. Database, cache, size and state are updated along
 * the way before the task is completed or marked failed.
 */
package app.callbacks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.selsarel.main.business.download.business.downloader.DownloadInput;
import app.download.DownloadManager;
import app.download.DownloadManager.DownloadCallbacks;
import app.download.DownloadManager.DownloadCallbacks.DownloadCombineCompleteCallback;
import app.download.DownloadManager.DownloadCallbacks.DownloadMoveCompleteCallback;
import app.download.DownloadManager.DownloadCallbacks.DownloadProgressTimerTask;
import app.download.db.DownloadTaskDao;
import app.util2.FileUtils;
import app.videoinfo.VideoCacheManager;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import media.MediaMergeUtils;
import com.welvelix.common.ThinkCrashlytics;
import app.task3.VideoTaskItem;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;

public final class DownloadProcessRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object data;

    public DownloadProcessRunnable(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        // target and data must match the types each case casts them to; a wrong pairing throws
        // ClassCastException here.
        switch (kind) {
            // 来源列表面板
            case 0: {
                NewsSourceListener listener = (NewsSourceListener) target;
                List<NewsSourceItemInfo> items = (List<NewsSourceItemInfo>) data;
                // The same list object is both saved and then shown.
                NewsSourceManager.getInstance().saveSources(items);
                listener.fragment.showNewsSources(items);
                return;
            }
            // 下载视频完成
            default: {
                DownloadCallbacks callbacks = (DownloadCallbacks) target;
                VideoTaskItem videoTaskItem = (VideoTaskItem) data;
                // Nothing is done without a controller or when extraFile is empty, because
                // extraFile carries the task id that keys downloadInputs.
                if (callbacks.manager.controller == null || TextUtils.isEmpty(videoTaskItem.extraFile)) {
                    return;
                }
                // extraFile must hold a decimal long; for example "42" looks up
                // downloadInputs.get(42L).
                long taskId = Long.parseLong(videoTaskItem.extraFile);
                DownloadInput downloadInput = callbacks.manager.downloadInputs.get(taskId);
                // A missing input means this completion cannot be tied to a known task, so it is
                // logged and dropped.
                if (downloadInput == null) {
                    DownloadManager.LOG.error("Failed to get DownloadInput by id: " + taskId, null);
                    return;
                }

                // An empty audioUrl marks a single-file download; otherwise the same input is
                // downloaded twice, video first and then audio, and the two passes are told apart
                // by videoDownloaded.
                if (TextUtils.isEmpty(downloadInput.audioUrl)) {
                    // Do not need to download audio.
                    DownloadManager.releaseDownload(callbacks.manager, downloadInput);

                    File videoFile = new File(videoTaskItem.localFile);
                    // A vanished downloaded file restarts the task instead of failing it;
                    // releaseDownload has already run above, before the same input is added again.
                    if (!videoFile.exists()) {
                        DownloadManager.LOG.debug("Video file not exist. Download again. Path: " + videoFile.getAbsolutePath());

                        // Delete cache by url (if any) and re-ddd the task
                        VideoCacheManager.getInstance().deleteCache(downloadInput.url, true);
                        callbacks.manager.addDownload(downloadInput);
                        return;
                    }

                    // The move is tried with the original destination first; only if it fails is
                    // the file name normalized and the move retried once.
                    if (!DownloadManager.moveFile(callbacks.manager, videoTaskItem.localFile, downloadInput.destPath)) {
                        // Failed to move download file to dest file, maybe because dest file name contains special characters.
                        // Let's fix the dest file name.
                        File destFile = new File(downloadInput.destPath);
                        String destName = destFile.getName();
                        String normalizedDestName = FileUtils.normalizeFileName(destName);

                        DownloadManager.LOG.debug("normalizeDestFileName, old name: " + destName + ", new name: " + normalizedDestName);
                        // If normalizing changes nothing, a retry would target the same path, so
                        // the task fails at once with code 7.
                        if (!normalizedDestName.equals(destName)) {
                            // The new name stays in the same parent directory, and the path is
                            // written both to the input and through controller.updateDestPath so
                            // that later steps use it.
                            downloadInput.destPath = new File(destFile.getParentFile(), normalizedDestName).getAbsolutePath();
                            callbacks.manager.controller.updateDestPath(downloadInput.taskId, downloadInput.destPath);

                            if (!DownloadManager.moveFile(callbacks.manager, videoTaskItem.localFile, downloadInput.destPath)) {
                                DownloadManager.LOG.debug("Move failed.");
                                // Move failed, using the final dest file is not possible, so the task is forced to terminate.
                                callbacks.manager.controller.markFailed(7, downloadInput.taskId);
                                return;
                            }
                        } else {
                            DownloadManager.LOG.debug("Move failed.");
                            // Move failed, using the final dest file is not possible, so the task is forced to terminate.
                            callbacks.manager.controller.markFailed(7, downloadInput.taskId);
                            return;
                        }
                    }

                    // Move success and delete the old video file.
                    if (videoFile.getParentFile() != null) {
                        // The whole parent directory of the downloaded file is deleted, not just
                        // the file, and only after the move has succeeded.
                        FileUtils.deleteDir(videoFile.getParentFile());
                    }

                    // The input leaves downloadInputs only on the success paths; the failure
                    // returns above leave its entry in place.
                    callbacks.manager.downloadInputs.remove(taskId);
                    // The recorded size is that of the moved destination file, not of the source
                    // file.
                    long destFileSize = new File(downloadInput.destPath).length();
                    callbacks.manager.controller.updateFileSize(downloadInput.taskId, destFileSize);
                    DownloadManager.LOG.debug("videoPath: " + videoTaskItem.localFile);
                    // This path passes a DownloadMoveCompleteCallback, while the merge path below
                    // passes a DownloadCombineCompleteCallback.
                    DownloadManager.completeTask(callbacks.manager, downloadInput,
                            new DownloadMoveCompleteCallback(callbacks));
                } else {
                    // videoDownloaded is false on the first completion of a two-file task, so this
                    // branch stores the video and queues the audio half; a later completion of the
                    // same input skips it.
                    if (!downloadInput.videoDownloaded) {
                        // Video download success
                        DownloadManager.LOG.debug("videoPath: " + videoTaskItem.localFile);

                        downloadInput.videoPath = videoTaskItem.localFile;
                        // The task id's entry is dropped before the same input is handed to
                        // addDownload again below.
                        callbacks.manager.downloadInputs.remove(taskId);

                        DownloadTaskDao taskDao = callbacks.manager.controller.taskDao;
                        ContentValues values = new ContentValues();
                        values.put("video_path", downloadInput.videoPath);
                        SQLiteDatabase writableDatabase = taskDao.dbHelper.getWritableDatabase();
                        // The cached task data is patched only when the row update changed at
                        // least one row, and only while holding the cache's lock.
                        if (writableDatabase.update("download_task", values, "_id=?",
                                new String[]{String.valueOf(downloadInput.taskId)}) > 0) {
                            synchronized (taskDao.taskCache) {
                                DownloadTaskData taskData = taskDao.taskCache.get(downloadInput.taskId);
                                if (taskData != null) {
                                    taskData.videoPath = downloadInput.videoPath;
                                }
                            }
                        }

                        // The recorded size is the video length times 10, then divided by 9; for
                        // example 9,000,000 bytes records 10,000,000. Multiplying first keeps the
                        // integer division from dropping the remainder early.
                        callbacks.manager.controller.updateFileSize(downloadInput.taskId, new File(downloadInput.videoPath).length() * 10 / 9);

                        // The flag is set on the input and through the controller before
                        // addDownload, so when this input completes again it takes the merge path
                        // below.
                        downloadInput.videoDownloaded = true;
                        callbacks.manager.controller.setVideoDownloaded(downloadInput.taskId, true);
                        callbacks.manager.addDownload(downloadInput);
                        return;
                    }

                    // Audio download success then combine
                    DownloadManager.releaseDownload(callbacks.manager, downloadInput);

                    File destFile = new File(downloadInput.destPath);

                    DownloadManager.LOG.debug("audioPath: " + videoTaskItem.localFile);

                    // The audio path is stored the same way as the video path above: on the input,
                    // in the database row and in the cached task data.
                    downloadInput.audioPath = videoTaskItem.localFile;

                    DownloadTaskDao taskDao = callbacks.manager.controller.taskDao;
                    ContentValues values = new ContentValues();
                    values.put("audio_path", downloadInput.audioPath);
                    SQLiteDatabase writableDatabase = taskDao.dbHelper.getWritableDatabase();
                    if (writableDatabase.update("download_task", values, "_id=?",
                            new String[]{String.valueOf(downloadInput.taskId)}) > 0) {
                        synchronized (taskDao.taskCache) {
                            DownloadTaskData taskData = taskDao.taskCache.get(downloadInput.taskId);
                            if (taskData != null) {
                                taskData.audioPath = downloadInput.audioPath;
                            }
                        }
                    }

                    // If mkdirs fails, the existence check below skips merging and the task fails
                    // with code 10.
                    if (destFile.getParentFile() != null && !destFile.getParentFile().exists()) {
                        destFile.getParentFile().mkdirs();
                    }

                    callbacks.manager.controller.updateState(0, downloadInput.taskId);

                    File videoFile = new File(downloadInput.videoPath);
                    File audioFile = new File(downloadInput.audioPath);

                    // Source lengths are captured once and handed to the progress task, which runs
                    // every 200 ms from time zero until timer.cancel after the merge.
                    long totalVideoFileLength = videoFile.length();
                    long totalAudioFileLength = audioFile.length();
                    Timer timer = new Timer();
                    timer.schedule(new DownloadProgressTimerTask(callbacks, destFile,
                            totalVideoFileLength, totalAudioFileLength, downloadInput), 0, 200);

                    boolean succ;
                    if (destFile.getParentFile() != null && destFile.getParentFile().exists()) {
                        // Mux the audio track and the video track into the dest file.
                        MediaExtractor audioExtractor = new MediaExtractor();
                        MediaExtractor videoExtractor = new MediaExtractor();
                        MediaMuxer muxer = null;
                        try {
                            // Output format 0 is MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4, so
                            // the destination is written as MP4.
                            muxer = new MediaMuxer(destFile.getPath(), 0);
                            audioExtractor.setDataSource(downloadInput.audioPath);
                            videoExtractor.setDataSource(downloadInput.videoPath);
                            int audioTrackIndex = MediaMergeUtils.selectTrack(audioExtractor, "audio/");
                            int videoTrackIndex = MediaMergeUtils.selectTrack(videoExtractor, "video/");
                            // A -1 from selectTrack for either source is turned into an
                            // IllegalArgumentException, which the catch below turns into a failed
                            // merge.
                            if (audioTrackIndex == -1 || videoTrackIndex == -1) {
                                throw new IllegalArgumentException("file not found!");
                            }
                            MediaFormat audioFormat = audioExtractor.getTrackFormat(audioTrackIndex);
                            MediaFormat videoFormat = videoExtractor.getTrackFormat(videoTrackIndex);
                            // Both tracks are added before muxer.start, because MediaMuxer does
                            // not accept addTrack once it has started.
                            int muxerAudioTrack = muxer.addTrack(audioFormat);
                            int muxerVideoTrack = muxer.addTrack(videoFormat);
                            // The video track's duration is passed to both copyTrack calls, audio
                            // included.
                            long durationUs = videoFormat.getLong("durationUs");
                            muxer.start();
                            MediaMergeUtils.copyTrack(audioExtractor, muxer, audioTrackIndex, muxerAudioTrack, durationUs);
                            MediaMergeUtils.copyTrack(videoExtractor, muxer, videoTrackIndex, muxerVideoTrack, durationUs);
                            succ = true;
                        } catch (IllegalStateException | IOException | IllegalArgumentException e) {
                            ThinkCrashlytics.getInstance().logException(e);
                            MediaMergeUtils.LOG.error(null, e);
                            succ = false;
                        } finally {
                            // The muxer is released even on failure; release errors are logged
                            // and fail the merge, and extractors still get released.
                            if (muxer != null) {
                                try {
                                    muxer.release();
                                } catch (IllegalStateException e) {
                                    MediaMergeUtils.LOG.error(null, e);
                                    succ = false;
                                }
                            }
                            audioExtractor.release();
                            videoExtractor.release();
                        }
                    } else {
                        // Merging is skipped when the dest directory is missing.
                        succ = false;
                    }

                    // The progress timer is stopped whether or not the merge succeeded.
                    timer.cancel();

                    // Both source directories are deleted on success and on failure alike, so the
                    // source files are gone afterwards in either case.
                    if (videoFile.getParentFile() != null) {
                        FileUtils.deleteDir(videoFile.getParentFile());
                    }
                    if (audioFile.getParentFile() != null) {
                        FileUtils.deleteDir(audioFile.getParentFile());
                    }
                    // On failure, videoDownloaded is cleared through the controller and the task
                    // is marked failed with code 10; its entry stays in downloadInputs.
                    if (!succ) {
                        DownloadManager.LOG.debug("Combine failed.");
                        callbacks.manager.controller.setVideoDownloaded(downloadInput.taskId, false);
                        callbacks.manager.controller.markFailed(10, downloadInput.taskId);
                        return;
                    }
                    callbacks.manager.downloadInputs.remove(taskId);
                    // The recorded size is taken from the merged destination file.
                    long destFileSize = destFile.length();
                    callbacks.manager.controller.updateFileSize(downloadInput.taskId, destFileSize);
                    DownloadManager.completeTask(callbacks.manager, downloadInput,
                            new DownloadCombineCompleteCallback(callbacks));
                }
            }
        }
    }
}
