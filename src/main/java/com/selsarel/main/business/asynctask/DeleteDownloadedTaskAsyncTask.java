/*
 * Deletes finished download tasks, either from a given list of task ids or as every finished task
 * in an album, followed by the album record itself. Progress goes through OnDeleteUpdateCallback:
 * a start call with the expected total, one update per deleted task, and an end call with the
 * number of ids handled. In album mode the id array is filled in the background step, so
 * onProgressUpdate and onPostRun read the array built there.
 */
package com.selsarel.main.business.asynctask;

import android.content.Context;

import com.selsarel.main.business.AlbumController;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.model.Album;
import com.welvelix.common.ThLog;
import com.welvelix.common.business.ManagedAsyncTask;

/**
 * 删除已下载的视频任务
 */
public class DeleteDownloadedTaskAsyncTask extends ManagedAsyncTask<Void, Integer, Void> {
    private static final ThLog gDebug = ThLog.fromClass(DeleteDownloadedTaskAsyncTask.class);

    /**
     * Set by the id-list constructor, or rebuilt from the album's finished tasks in
     * runInBackground; it stays null in album mode when the album has no finished tasks.
     */
    private long[] mTaskIds;
    private Album mAlbum;
    private final DownloadTaskController mDownloadTaskController;
    /**
     * Set only by the album constructor, and used only when mAlbum is non-null.
     */
    private AlbumController mAlbumController;
    private OnDeleteUpdateCallback mOnDeleteUpdateCallback;

    public DeleteDownloadedTaskAsyncTask(Context context, long[] taskIds) {
        mTaskIds = taskIds;
        mDownloadTaskController = DownloadTaskController.getInstance(context);
    }

    public DeleteDownloadedTaskAsyncTask(Context context, Album album) {
        mAlbum = album;
        mDownloadTaskController = DownloadTaskController.getInstance(context);
        mAlbumController = AlbumController.getInstance(context);
    }


    public void setOnDeleteUpdateCallback(OnDeleteUpdateCallback onDeleteUpdateCallback) {
        mOnDeleteUpdateCallback = onDeleteUpdateCallback;
    }

    @Override
    public void onPreRun() {
        if (mOnDeleteUpdateCallback != null) {
            if (mAlbum != null) {
                // In album mode the start total comes from the album's own child count, which may
                // differ from the number of finished tasks found later.
                mOnDeleteUpdateCallback.onDeleteStart(mAlbum.getChildFileCount());
            } else {
                mOnDeleteUpdateCallback.onDeleteStart(mTaskIds.length);
            }
        }
    }

    @Override
    public Void runInBackground(Void... voids) {
        if (mAlbum != null) {
            // try-with-resources closes the cursor even if reading the ids throws.
            try (DownloadTaskDataCursorHolder cursor = mDownloadTaskController.getAllFinishedTask(mAlbum.getId())) {
                if (cursor.moveToFirst()) {
                    // The array is sized from the cursor count so each row fills one slot; e.g. 3
                    // rows give ids at indexes 0, 1 and 2.
                    mTaskIds = new long[cursor.getCount()];
                    int index = 0;
                    do {
                        mTaskIds[index] = cursor.getId();
                        index++;
                    } while (cursor.moveToNext());
                }
            }
        }

        if (mTaskIds != null && mTaskIds.length > 0) {
            // 执行删除操作
            for (int i = 0; i < mTaskIds.length; i++) {
                long taskId = mTaskIds[i];

                // 删除任务
                mDownloadTaskController.deleteTask(taskId);
                // 更新删除进度
                publishProgress(i + 1);
            }

        }
        // 如果是相册，则在删除相册中的所有视频后，删除相册
        if (mAlbum != null) {
            // Runs after the loop, and also when no finished tasks were found, so an album with
            // none is still removed.
            mAlbumController.deleteOnlyAlbum(mAlbum.getId());
        }
        return null;
    }


    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mOnDeleteUpdateCallback != null) {
            // The total is the current array length; e.g. 2 of 5 deleted gives (2, 5).
            mOnDeleteUpdateCallback.onDeleteProgressUpdate(values[0], mTaskIds.length);
        }
    }

    @Override
    public void onPostRun(Void result) {
        if (mOnDeleteUpdateCallback != null) {
            // Reports how many ids were attempted, not a count of confirmed deletes, and 0 when
            // there were none.
            if (mTaskIds != null && mTaskIds.length > 0) {
                mOnDeleteUpdateCallback.onDeleteEnd(mTaskIds.length);
            } else {
                mOnDeleteUpdateCallback.onDeleteEnd(0);
            }
        }
    }

    public interface OnDeleteUpdateCallback {
        void onDeleteStart(int totalCount);

        void onDeleteProgressUpdate(int count, int total);

        void onDeleteEnd(int count);
    }

}
