/*
 * Copies the local files of finished download tasks into the system album sync folder. It works
 * either on explicit task ids or, with the album constructor, on all finished tasks of an album,
 * whose ids runInBackground loads from a cursor. Each task counts as a success or a failure.
 * Per-byte progress goes out as [task index, processed bytes, file size], and the run is padded to
 * last at least one second. onProgressUpdate reads mTaskIds.length; progress is only published
 * inside the loop over mTaskIds, so it is never null there.
 */
package com.selsarel.main.business.asynctask;

import android.content.Context;
import android.os.SystemClock;

import com.selsarel.main.business.AlbumController;
import com.selsarel.main.business.PathHelper;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.Album;
import com.welvelix.common.ProgressListener;
import com.welvelix.common.ThLog;
import com.welvelix.common.business.ManagedAsyncTask;
import com.welvelix.common.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class SyncToSystemAlbumAsyncTask extends ManagedAsyncTask<Void, Long, Void> {

    private static final ThLog gDebug = ThLog.fromClass(SyncToSystemAlbumAsyncTask.class);
    private final DownloadTaskController mDownloadTaskController;
    private final AlbumController mAlbumController;
    private OnSyncUpdateCallback mOnSyncUpdateCallback;
    /**
     * Null with the album constructor until runInBackground loads the ids. It stays null if the
     * album has no finished tasks, and onPostRun then reports a total of 0.
     */
    private long[] mTaskIds;
    private int mSuccessCount;
    private int mFailedCount;
    /**
     * Stays 0 with the task-id constructor, which skips both the album lookup in runInBackground
     * and the album subfolder.
     */
    private long mAlbumId;
    /**
     * Used only for onSyncStart, before the real number of finished tasks is known, so it can
     * differ from the count loaded later.
     */
    private int mFileCountInAlbum;

    public SyncToSystemAlbumAsyncTask(Context context, long[] taskIds) {
        mDownloadTaskController = DownloadTaskController.getInstance(context);
        mAlbumController = AlbumController.getInstance(context);
        mTaskIds = taskIds;
    }

    public SyncToSystemAlbumAsyncTask(Context context, int fileCountInAlbum, long albumId) {
        mDownloadTaskController = DownloadTaskController.getInstance(context);
        mAlbumController = AlbumController.getInstance(context);
        mAlbumId = albumId;
        mFileCountInAlbum = fileCountInAlbum;
    }

    public void setOnSyncUpdateCallback(OnSyncUpdateCallback callback) {
        mOnSyncUpdateCallback = callback;
    }

    @Override
    public void onPreRun() {
        if (mOnSyncUpdateCallback != null) {
            if (mTaskIds == null) {
                mOnSyncUpdateCallback.onSyncStart(mFileCountInAlbum);
            } else {
                mOnSyncUpdateCallback.onSyncStart(mTaskIds.length);
            }

        }
    }

    @Override
    public Void runInBackground(Void... params) {
        // Start time for the one-second minimum duration enforced at the end.
        long runStartTime = SystemClock.elapsedRealtime();


        if (mTaskIds == null && mAlbumId > 0) {
            DownloadTaskDataCursorHolder downloadTaskDataCursorHolder = mDownloadTaskController.getAllFinishedTask(mAlbumId);
            // Closes the cursor on any error, keeping a close failure as suppressed, and rethrows.
            // On the normal path the cursor is closed after the block.
            try {
                // An empty cursor makes moveToFirst false, so mTaskIds stays null and the copy
                // loop below is skipped.
                if (downloadTaskDataCursorHolder.moveToFirst()) {
                    mTaskIds = new long[downloadTaskDataCursorHolder.getCount()];
                    // Reads the model at the current row, then advances, once for each row
                    // counted.
                    for (int i = 0; i < mTaskIds.length; ++i) {
                        DownloadTaskData downloadTaskData = downloadTaskDataCursorHolder.getModel();
                        mTaskIds[i] = downloadTaskData.getId();
                        downloadTaskDataCursorHolder.moveToNext();
                    }
                }
            } catch (Throwable e) {
                if (downloadTaskDataCursorHolder != null) {
                    try {
                        downloadTaskDataCursorHolder.close();
                    } catch (Throwable closeException) {
                        e.addSuppressed(closeException);
                    }
                }

                throw e;
            }
            downloadTaskDataCursorHolder.close();
        }

        if (mTaskIds != null) {
            for (int i = 0; i < mTaskIds.length; ++i) {
                long taskId = mTaskIds[i];
                DownloadTaskData downloadTaskData = mDownloadTaskController.getTask(taskId);
                // A task that cannot be loaded, or whose local file is missing, counts as failed
                // and publishes no progress.
                if (downloadTaskData == null) {
                    gDebug.e("Failed to get download task from task id: " + taskId);
                    ++mFailedCount;
                    continue;
                }

                // Check whether local file exists
                File localFile = new File(downloadTaskData.getLocalPath());
                if (!localFile.exists()) {
                    gDebug.e("Local file doesn't exist: " + localFile.getAbsolutePath());
                    ++mFailedCount;
                    continue;
                }

                // Copy local file to system album. First, create the sub folder in system album
                String destFilePathStr = null;


                // The destination is the sync folder, then the album name with illegal characters
                // removed, then the file name. If there is no album id or no album is found, it is
                // the sync folder plus the file name, for example <sync folder>/a.mp4.
                if (mAlbumId>0){
                    Album db_album=mAlbumController.getAlbum(mAlbumId);
                    if (db_album!=null){
                        String folderName = FileUtils.removeIllegalChar(db_album.getName());
                        destFilePathStr = PathHelper.getSyncToSystemAlbumFolderPath() + File.separator + folderName + File.separator + localFile.getName();
                    }
                }

                if (destFilePathStr == null) {
                    destFilePathStr = PathHelper.getSyncToSystemAlbumFolderPath() + File.separator + localFile.getName();
                }

                File destFile = new File(destFilePathStr);
                // The parent directories are created first. An existing destination is replaced by
                // a name from getNewNameIfExists, so earlier copies are not overwritten.
                FileUtils.ensureParentDirectoryOfFile(destFile);
                if (destFile.exists()) {
                    destFile = FileUtils.getNewNameIfExists(destFile);
                }

                // The zero-based task index, copied into a local so the anonymous listener can use
                // it.
                long currentProgress = i;
                long totalSize = localFile.length();
                try {
                    FileUtils.copyFile(localFile, destFile, false, new ProgressListener() {
                        public void updateProgress(long copiedLength, long totalLength) {
                            // Scales copied bytes to the local file's length; for example 50 of
                            // 200 bytes copied with totalSize 200 publishes [i, 50, 200].
                            SyncToSystemAlbumAsyncTask.this.publishProgressAvoidingTooFrequency(new Long[]{
                                    currentProgress,
                                    (long) (copiedLength * 1.0 * totalSize / totalLength),
                                    totalSize});
                        }

                        // Lets the copy see the task's cancellation state.
                        public boolean isCancelled() {
                            return SyncToSystemAlbumAsyncTask.this.isCancelled();
                        }
                    });

                    // A final update with processed equal to total, so the current file shows as
                    // complete.
                    publishProgressAvoidingTooFrequency(new Long[]{currentProgress, totalSize, totalSize});
                } catch (IOException e) {
                    gDebug.e(e);
                    ++mFailedCount;
                    continue;
                }

                // A copy that ends with the task cancelled counts as neither success nor failure,
                // so the two counts can sum to less than the total.
                if (!this.isCancelled()) {
                    ++mSuccessCount;
                }
            }
        }
        long runEndTime = SystemClock.elapsedRealtime();
        // Pads the run to at least 1000 ms; a run that took 300 ms sleeps 700 ms, and one that
        // took over a second does not sleep.
        long leftTime = 1000L - (runEndTime - runStartTime);
        gDebug.d("leftTime:" + leftTime);
        if (leftTime > 0) {
            try {
                Thread.sleep(leftTime);
            } catch (InterruptedException e) {
                gDebug.e(e);
            }
        }

        return null;
    }

    @Override
    public void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if (mOnSyncUpdateCallback != null) {
            // Converts values[0], the zero-based index, to int; the total is the number of task
            // ids.
            mOnSyncUpdateCallback.onSyncProgressUpdate((int) ((long) values[0]), mTaskIds.length, values[1], values[2]);
        }
    }

    @Override
    public void onPostRun(Void result) {
        if (mOnSyncUpdateCallback != null) {
            // Passes the number of task ids as the total, or 0 when none were given or loaded.
            mOnSyncUpdateCallback.onSyncEnd(mSuccessCount, mFailedCount, mTaskIds == null ? 0 : mTaskIds.length);
        }
    }

    public interface OnSyncUpdateCallback {
        void onSyncStart(int taskNumbers);

        void onSyncProgressUpdate(int taskIndex, int totalTaskNumber, long processedSize, long totalSize);

        void onSyncEnd(int successCount, int failedCount, int totalTaskNumber);
    }
}
