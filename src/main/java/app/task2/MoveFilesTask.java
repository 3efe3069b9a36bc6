/*
 * Moves downloaded files between primary shared storage and another volume, then points their
 * download records at the new paths. runInBackground first gathers the existing files that sit on
 * the other side of the /storage/emulated/0 boundary from targetDir and sums their sizes. It then
 * copies each file with a MoveProgressListener that reports bytes across all files. fileCount
 * starts as the number of task ids and is replaced by the number of files actually chosen, which
 * onProgressUpdate and the final callback use.
 */
package app.task2;

import android.content.Context;

import com.selsarel.main.business.download.model.DownloadTaskData;

import app.util2.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.logging.Logger2;

import task.AsyncTaskBase;

import com.selsarel.main.business.download.business.DownloadTaskController;

public final class MoveFilesTask extends AsyncTaskBase<Void, Long, Void> {

    public static final Logger2 LOG = Logger2.create(MoveFilesTask.class);
    public final long[] taskIds;
    public final DownloadTaskController downloadTaskDao;
    public final File targetDir;
    public MoveCallback callback;
    public long fileCount;
    public int failedCount;
    public int movedCount;

    public MoveFilesTask(Context context, long[] taskIds, File sourceDir, File targetDir) {
        this.targetDir = targetDir;
        this.taskIds = taskIds;
        this.downloadTaskDao = DownloadTaskController.getInstance(context);
    }

    @Override
    public void onPreStart() {
        if (callback != null) {
            // With no task ids, onCount is not called and fileCount stays 0.
            if (taskIds == null || taskIds.length == 0) return;
            this.fileCount = taskIds.length;
            callback.onCount(this.fileCount);
        }
    }

    @Override
    public Void runInBackground(Void... params) {
        final ArrayList<File> fileList = new ArrayList<>();
        // 先遍历文件
        for (long taskId : taskIds) {
            DownloadTaskData task = downloadTaskDao.getTask(taskId);
            if (task != null) {
                String path = task.localPath;
                File srcFile = new File(path);
                // 只转移不在目标存储上的文件
                if ((targetDir.getAbsolutePath().startsWith("/storage/emulated/0")
                        && !path.startsWith("/storage/emulated/0"))
                        || (!targetDir.getAbsolutePath().startsWith("/storage/emulated/0")
                        && path.startsWith("/storage/emulated/0"))) {
                    if (srcFile.exists()) {
                        fileList.add(srcFile);
                    }
                }
            }
        }

        // 获得文件总数
        fileCount = fileList.size();
        // When nothing qualifies, the task ends at once, and movedCount and failedCount stay 0 for
        // the final callback.
        if (fileList.size() == 0) {
            LOG.error("No files need to be transfer", null);
            return null;
        }

        // 获得文件总大小，用于显示百分比
        long fileTotalSize = 0;
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            fileTotalSize += file.length();
        }
        long curTotalSize = 0;
        // 移动文件
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            if (file != null) {
                float curIndex = i;
                File parent = file.getParentFile();
                if (parent != null) {
                    String dirPath = parent.getAbsolutePath();
                    // Keeps only the last directory name with its leading separator, e.g.
                    // /Download from /mnt/sd/Download, so the file lands in
                    // targetDir/Download/name; java.io.File collapses the doubled separator.
                    String dir = dirPath.substring(dirPath.lastIndexOf(File.separator), dirPath.length());
                    File sureTo = new File(targetDir.getAbsolutePath() + File.separator + dir + File.separator + file.getName());
                    // A file already at the destination is first renamed out of the way, so the
                    // moved file keeps its own name.
                    if (sureTo.exists()) {
                        FileUtils.renameOrCopy(sureTo, FileUtils.getNonConflictingFile(sureTo), false);
                    }
                    try {
                        FileUtils.copyFile(file, sureTo, true, new MoveProgressListener(this, curIndex, fileList, curTotalSize, fileTotalSize));
                    } catch (IOException e) {
                        LOG.error(null, e);
                        failedCount++;
                        continue;
                    }
                    movedCount++;
                    // curTotalSize grows only after a successful copy, so the next file's listener
                    // starts from the bytes already moved.
                    curTotalSize += file.length();
                    // 更新数据库
                    String originalPath = file.getAbsolutePath();
                    String originalName = file.getName();
                    String newPath = sureTo.getAbsolutePath();
                    String newName = sureTo.getName();
                    LOG.info("originalPath = " + originalPath + " originalName = " + originalName + " newPath = " + newPath + " newName = " + newName);
                    // The database record is updated before the source file is deleted.
                    downloadTaskDao.updateFile(originalPath, newPath, newName);

                    file.delete();
                } else {
                    // A file with no parent ends the whole task, and later files are left
                    // untouched.
                    return null;
                }
                // Cancellation is checked only after a file has been handled, so this check does
                // not interrupt a file in progress.
                if (isCancelled()) {
                    break;
                }
            }
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Long... progress) {
        super.onProgressUpdate(progress);
        if (callback != null) {
            callback.onProgress(progress[0], fileCount, progress[1], progress[2]);
        }
    }

    @Override
    public void onTaskResult(Void v) {
        if (callback != null) {
            // The third argument is 0 when targetDir is on primary storage and 1 otherwise.
            if (targetDir.getAbsolutePath().startsWith("/storage/emulated/0")) {
                callback.onStart(movedCount, failedCount, 0, fileCount);
            } else {
                callback.onStart(movedCount, failedCount, 1, fileCount);
            }
        }
    }

    @Override
    public void onCancelled(Void result) {
        super.onCancelled(result);
    }

    public interface MoveCallback {

        void onCount(long total);

        void onStart(int moved, int failed, int path, long fileCount);

        void onProgress(long index, long count, long transferred, long total);
    }
}
