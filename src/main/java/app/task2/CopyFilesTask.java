/*
 * Copies finished downloads into the public download directory in the background, either for a
 * given list of task ids or for every finished task of one album. The album constructor leaves
 * taskIds null, and runInBackground fills it from the database before copying. onProgressUpdate
 * and onTaskResult then read the same array. Each file is copied with its own
 * CopyProgressListener, and copiedCount and failedCount are handed to the callback once the run
 * ends.
 */
package app.task2;

import android.content.Context;
import android.os.SystemClock;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.Album;

import app.util2.FileUtils;

import java.io.File;
import java.io.IOException;

import app.logging.Logger2;

import app.media3.LogPathMapper;

import app.media.helper.Directories;
import app.media.helper.DownloadDatabase;

import task.AsyncTaskBase;

import com.selsarel.main.business.download.business.DownloadTaskController;

import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;

public final class CopyFilesTask extends AsyncTaskBase<Void, Long, Void> {

    public static final Logger2 LOG = Logger2.create(CopyFilesTask.class);
    public final DownloadTaskController downloadTaksDao;
    public final DownloadDatabase albumDao;
    public CopyCallback callback;
    public long[] taskIds;
    public long albumId;
    /**
     * Counts tasks that were skipped because the record is gone, the local file is missing, or the
     * copy threw IOException.
     */
    public int failedCount;
    public int copiedCount;
    public int albumFlag;

    public CopyFilesTask(Context context, long[] taskIds) {
        this.downloadTaksDao = DownloadTaskController.getInstance(context);
        this.albumDao = DownloadDatabase.getInstance(context);
        this.taskIds = taskIds;
    }

    /**
     * Album mode: taskIds stays null until runInBackground loads the album's finished tasks, and
     * onPreStart reports albumFlag as the count.
     */
    public CopyFilesTask(Context context, int albumFlag, long albumId) {
        this.downloadTaksDao = DownloadTaskController.getInstance(context);
        this.albumDao = DownloadDatabase.getInstance(context);
        this.albumId = albumId;
        this.albumFlag = albumFlag;
    }

    @Override
    public void onPreStart() {
        if (callback != null) {
            if (taskIds == null) {
                callback.onStart(albumFlag);
            } else {
                callback.onStart(taskIds.length);
            }
        }
    }

    @Override
    public Void runInBackground(Void... params) {
        long startTime = SystemClock.elapsedRealtime();
        // Runs only in album mode. If the album has no finished tasks, the cursor is empty and
        // taskIds stays null, so nothing is copied and onFinish reports a task count of 0.
        if (taskIds == null && albumId > 0) {
            try (DownloadTaskDataCursorHolder cursor = downloadTaksDao.getAllFinishedTask(albumId)) {
                if (cursor.moveToFirst()) {
                    taskIds = new long[cursor.getCount()];
                    for (int i = 0; i < taskIds.length; i++) {
                        DownloadTaskData task = cursor.getModel();
                        taskIds[i] = task.id;
                        cursor.moveToNext();
                    }
                }
            }
        }
        if (taskIds != null) {
            for (int i = 0; i < taskIds.length; i++) {
                long taskId = taskIds[i];
                DownloadTaskData task = downloadTaksDao.getTask(taskId);
                if (task == null) {
                    LOG.error("Failed to get download task from task id: " + taskId, null);
                    failedCount++;
                    continue;
                }
                File source = new File(task.localPath);
                if (!source.exists()) {
                    LogPathMapper.logPathError(source, new StringBuilder("Local file doesn't exist: "), LOG, null);
                    failedCount++;
                    continue;
                }
                String newPath = null;
                // The album is looked up again for every file. When it is missing, the file goes
                // to the download root, e.g. Download/clip.mp4 instead of
                // Download/AlbumName/clip.mp4.
                if (albumId > 0) {
                    Album album = albumDao.getAlbumById(albumId);
                    if (album != null) {
                        String albumDirName = FileUtils.sanitizeFileName(album.name);
                        newPath = Directories.getPublicDownloadDir() + File.separator + albumDirName + File.separator + source.getName();
                    }
                }
                if (newPath == null) {
                    newPath = Directories.getPublicDownloadDir() + File.separator + source.getName();
                }
                File dest = new File(newPath);
                FileUtils.ensureParentDirectory(dest);
                // An existing file is not overwritten; the copy goes to the name that
                // getNonConflictingFile returns.
                if (dest.exists()) {
                    dest = FileUtils.getNonConflictingFile(dest);
                }
                long length = source.length();
                try {
                    FileUtils.copyFile(source, dest, false, new CopyProgressListener(this, i, length));
                    // Once copyFile returns, publishes a full-size value for index i, e.g. 5000 of
                    // 5000 bytes.
                    publishProgressThrottled((long) i, length, length);
                } catch (IOException e) {
                    LOG.error(null, e);
                    failedCount++;
                    continue;
                }
                // A copy that ends while the task is cancelled counts as neither copied nor
                // failed, so the two totals can add up to less than the task count.
                if (!isCancelled()) {
                    copiedCount++;
                }
            }
        }
        // Keep the task running for at least one second
        long leftMills = 1000L - (SystemClock.elapsedRealtime() - startTime);
        LOG.info("leftTime:" + leftMills);
        // Pads the run to one second: if the work took 300 ms, leftMills is 700 and the thread
        // sleeps that long. An interrupt is only logged and ends the wait early.
        if (leftMills > 0) {
            try {
                Thread.sleep(leftMills);
            } catch (InterruptedException e) {
                LOG.error(null, e);
            }
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if (callback != null) {
            // values hold the index, transferred bytes and total bytes. taskIds is non-null
            // whenever progress was published, because publishing happens only inside the copy
            // loop.
            callback.onProgress((int) values[0].longValue(), taskIds.length, values[1], values[2]);
        }
    }

    @Override
    public void onTaskResult(Void v) {
        if (callback != null) {
            callback.onFinish(copiedCount, failedCount, taskIds == null ? 0 : taskIds.length);
        }
    }

    public interface CopyCallback {

        void onStart(int count);

        void onFinish(int copiedCount, int failedCount, int taskCount);

        void onProgress(int index, int count, long transferred, long total);
    }
}
