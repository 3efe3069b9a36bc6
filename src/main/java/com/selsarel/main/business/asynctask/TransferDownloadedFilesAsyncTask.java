/*
 * Moves finished downloads from one storage location to another, then updates each download record
 * and deletes the source file. There are two modes. Transfer type 1 takes every file in the source
 * folder that lacks the ".download" suffix. Any other type takes the files of the given task ids
 * that sit on the opposite storage side from the destination. The count is set in onPreRun and
 * reset in runInBackground. runInBackground copies the files in order and publishes byte progress.
 * onProgressUpdate forwards that progress, and onPostRun reports success and failure counts plus a
 * location code.
 */
package com.selsarel.main.business.asynctask;

import android.content.Context;

import androidx.annotation.NonNull;

import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.DownloadLocation;
import com.selsarel.main.model.TransferType;
import com.welvelix.common.ProgressListener;
import com.welvelix.common.ThLog;
import com.welvelix.common.business.ManagedAsyncTask;
import com.welvelix.common.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The callback must be set before the task runs, because onPreRun, onProgressUpdate and onPostRun
 * each skip it when it is null.
 */
public class TransferDownloadedFilesAsyncTask extends ManagedAsyncTask<Void, Long, Void> {

    private static final ThLog gDebug = ThLog.fromClass(TransferDownloadedFilesAsyncTask.class);

    private OnTransferUpdateCallback mOnTransferUpdateCallback;
    /**
     * File count sent to the callback; runInBackground overwrites onPreRun's value, and onPostRun
     * reports the later one.
     */
    private long mTotalFileCount;
    private File mDownloadedSrcDirectory;
    private File mDownloadedDestDirectory;
    private int mSuccessCount;
    private int mFailedCount;
    /**
     * Only set by the second constructor and only read when the transfer type is not 1.
     */
    private long[] mTaskIds;
    @TransferType
    private int mTransferType;
    private final DownloadTaskController mDownloadTaskController;

    public TransferDownloadedFilesAsyncTask(Context context,@TransferType int transferType,
                                            File downloadedSrcDirectory, File downloadedDestDirectory) {
        this.mDownloadedSrcDirectory = downloadedSrcDirectory;
        this.mDownloadedDestDirectory = downloadedDestDirectory;
        this.mTransferType = transferType;
        this.mDownloadTaskController = DownloadTaskController.getInstance(context);
    }

    public TransferDownloadedFilesAsyncTask(Context context, @TransferType int transferType,
                                            long[] taskIds, File downloadedSrcDirectory, File downloadedDestDirectory) {
        this.mDownloadedSrcDirectory = downloadedSrcDirectory;
        this.mDownloadedDestDirectory = downloadedDestDirectory;
        this.mTaskIds = taskIds;
        this.mTransferType = transferType;
        this.mDownloadTaskController = DownloadTaskController.getInstance(context);
    }

    public void setOnTransferUpdateCallback(OnTransferUpdateCallback onTransferUpdateCallback) {
        this.mOnTransferUpdateCallback = onTransferUpdateCallback;
    }

    public interface OnTransferUpdateCallback {
        void onTransferStart(long totalFileCount);

        void onTransferProgressUpdate(long currentIndex, long totalFileCount, long progress, long totalSize);

        void onTransferEnd(int successCount, int failedCount, long totalFileCount, @DownloadLocation int downloadLocation);
    }

    @Override
    public void onPreRun() {
        if (mOnTransferUpdateCallback != null) {
            // The start count here can differ from the final one: in task mode it counts every id,
            // but runInBackground later keeps only existing files that pass the storage filter.
            if (mTransferType == 1) {
                mTotalFileCount = FileUtils.getFileCountOfFolderWithoutSuffix(mDownloadedSrcDirectory,
                        ".download");
            } else {
                if (mTaskIds == null || mTaskIds.length == 0) {
                    // With no task ids, onTransferStart is never called, although the background
                    // step still runs and finds nothing to move.
                    return;
                }
                mTotalFileCount = mTaskIds.length;
            }
            mOnTransferUpdateCallback.onTransferStart(mTotalFileCount);
        }

    }

    @Override
    public Void runInBackground(Void... voids) {
        List<File> filesNeedToTransfer = getFilesNeedToTransfer();
        mTotalFileCount = filesNeedToTransfer.size();
        // An empty list returns before any copy, so the success and failure counts stay at zero.
        if (filesNeedToTransfer.size() == 0) {
            gDebug.e("No files need to be transfer");
            return null;
        }

        // Sums all sizes up front so progress can be reported against one overall total, not per
        // file.
        long totalSize = 0;
        for (int i = 0; i < filesNeedToTransfer.size(); i++) {
            File child = filesNeedToTransfer.get(i);
            totalSize = totalSize + child.length();
        }
        long alreadyCopiedSize = 0;
        for (int i = 0; i < filesNeedToTransfer.size(); i++) {
            // Zero-based index of the file being copied; it is cast back to long when published.
            final float currentIndex = i;
            File src = filesNeedToTransfer.get(i);
            if (src == null) {
                continue;
            }
            File srcParentFile = src.getParentFile();
            if (srcParentFile == null) {
                // A missing parent stops the whole loop, so later files are neither copied nor
                // counted.
                return null;
            }
            String srcParentFilePath = srcParentFile.getAbsolutePath();
            int startIndex = srcParentFilePath.lastIndexOf(File.separator);
            // The substring keeps the leading separator. For src "/a/Movies/x.mp4" the parent name
            // is "/Movies", and the destination becomes the dest folder plus "/Movies/x.mp4",
            // because java.io.File collapses the doubled separator.
            String srcParentName = srcParentFilePath.substring(startIndex, srcParentFilePath.length());
            File dest = new File(mDownloadedDestDirectory.getAbsolutePath() + File.separator + srcParentName + File.separator + src.getName());
            // An existing file at the destination is renamed aside first, so the copy does not
            // overwrite it.
            if (dest.exists()) {
                FileUtils.renameTo(dest, FileUtils.getNewNameIfExists(dest));
            }
            try {
                final long finalAlreadyCopiedSize = alreadyCopiedSize;
                final long finalTotalSize = totalSize;
                FileUtils.copyFile(src, dest, true, new ProgressListener() {
                    @Override
                    public void updateProgress(long progress, long totalSize) {
                        gDebug.d("currentIndex = " + currentIndex + " allFileCount = "
                                + filesNeedToTransfer.size() +  " progress = "
                                + String.valueOf(finalAlreadyCopiedSize + progress) + " totalSize = " + String.valueOf(finalTotalSize));
                        // Publishes the index, the bytes copied so far across all files, and the
                        // total bytes; onProgressUpdate reads them as values[0], [1] and [2].
                        publishProgressAvoidingTooFrequency((long) currentIndex, finalAlreadyCopiedSize + progress, finalTotalSize);
                    }

                    @Override
                    public boolean isCancelled() {
                        // Always false, so a copy in progress runs to the end; cancellation is
                        // only checked between files.
                        return false;
                    }
                });
            } catch (IOException e) {
                gDebug.e(e);
                // On a failed copy the source file and its record are left untouched.
                mFailedCount++;
                continue;
            }
            mSuccessCount++;
            // The source length is read before deleteFileAndModifyDb removes the file; a deleted
            // file reports length 0 and would skew the running total.
            alreadyCopiedSize = alreadyCopiedSize + src.length();
            deleteFileAndModifyDb(src, dest);

            if (isCancelled()) {
                return null;
            }
        }

        return null;
    }

    @Override
    public void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
    }

    @NonNull
    private List<File> getFilesNeedToTransfer() {
        List<File> files = new ArrayList<>();
        if (mTransferType == 1) {
            List<File> allFiles = FileUtils.getFilesOfFolderWithoutSuffix(mDownloadedSrcDirectory,
                    ".download");
            if (allFiles != null) {
                files.addAll(allFiles);
            }

        } else if (mTaskIds != null) {
            for (long taskId : mTaskIds) {
                DownloadTaskData downloadTaskData = mDownloadTaskController.getTask(taskId);
                if (downloadTaskData == null) {
                    continue;
                }
                String localPath = downloadTaskData.getLocalPath();
                File downloadedFile = new File(localPath);
                // "/storage/emulated/0" is the primary shared storage root. A task file is kept
                // only when it lies on the other side from the destination. For example, a
                // destination under that root and a file outside it is kept, while a file on the
                // same side as the destination is skipped.
                boolean isExternalSDCardDownloadDirectory =
                        !mDownloadedDestDirectory.getAbsolutePath().startsWith("/storage/emulated/0") && localPath.startsWith("/storage/emulated/0");
                boolean isInternalSDCardDownloadDirectory = mDownloadedDestDirectory.getAbsolutePath().startsWith("/storage/emulated/0") && !localPath.startsWith("/storage/emulated/0");
                if (isExternalSDCardDownloadDirectory || isInternalSDCardDownloadDirectory) {
                    if (downloadedFile.exists()) {
                        files.add(downloadedFile);
                    }
                }
            }
        }
        return files;
    }

    /**
     * The record is repointed from the old path and name to the new ones before the source is
     * deleted.
     */
    private void deleteFileAndModifyDb(File src, File dest) {
        String originalPath = src.getAbsolutePath();
        String originalName = src.getName();
        String newPath = dest.getAbsolutePath();
        String newName = dest.getName();
        gDebug.d("originalPath = " + originalPath
                + " originalName = " + originalName
                + " newPath = " + newPath
                + " newName = " + newName);
        mDownloadTaskController.updatePathAndName(originalPath, originalName, newPath, newName);
        src.delete();
    }


    @Override
    public void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if (mOnTransferUpdateCallback != null) {
            mOnTransferUpdateCallback.onTransferProgressUpdate(values[0], mTotalFileCount, values[1], values[2]);
        }
    }

    @Override
    public void onPostRun(Void unused) {
        if (mOnTransferUpdateCallback != null) {
            // Reports location 0 when the destination is under primary shared storage, otherwise
            // 1.
            if (mDownloadedDestDirectory.getAbsolutePath().startsWith("/storage/emulated/0")) {
                mOnTransferUpdateCallback.onTransferEnd(mSuccessCount, mFailedCount, mTotalFileCount, 0);
            } else {
                mOnTransferUpdateCallback.onTransferEnd(mSuccessCount, mFailedCount, mTotalFileCount, 1);
            }
        }
    }

}
