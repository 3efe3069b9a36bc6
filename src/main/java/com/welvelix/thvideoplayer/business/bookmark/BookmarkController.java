/*
 * Rewrites the stored video path of bookmark records from an old path to a new one on a background
 * thread. The result is reported to an optional callback on the main UI thread.
 */
package com.welvelix.thvideoplayer.business.bookmark;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.thvideoplayer.db.BookmarkDao;

/**
 * 视频书签控制器。
 */
public class BookmarkController {

    private static final ThLog gDebug = ThLog.createCommonLogger("BookmarkController");

    /**
     * 保存结果回调
     */
    public interface SaveCallback {
        void onSaveCompleted(boolean success);
    }

    public BookmarkController() {
    }

    /**
     * 更新所有使用旧视频路径的书签记录到新路径
     *
     * @param oldPath  旧视频路径
     * @param newPath  新视频路径
     * @param callback 回调
     */
    public void updateVideoPath(@NonNull final String oldPath, @NonNull final String newPath,
                                @Nullable final SaveCallback callback) {
        // Each call starts its own thread and builds a fresh BookmarkDao from the application
        // context.
        new ThThread(() -> {
            try {
                BookmarkDao bookmarkDao = new BookmarkDao(AppContext.getApplication());
                int count = bookmarkDao.updateVideoPath(oldPath, newPath);
                // Success means at least one record changed, so a path with no bookmarks reports
                // false, the same as a thrown exception.
                boolean success = count > 0;
                if (success) {
                    gDebug.i("Updated bookmark video path from: " + oldPath + " to: " + newPath + ", count: " + count);
                } else {
                    gDebug.d("No bookmarks found for video path: " + oldPath);
                }
                if (callback != null) {
                    // The callback is posted to the main UI thread, never run on the worker, in
                    // both the success and the failure branch.
                    AppContext.runOnMainUiThread(() -> callback.onSaveCompleted(success));
                }
            } catch (Exception e) {
                gDebug.e("Failed to update bookmark video path from: " + oldPath + " to: " + newPath, e);
                if (callback != null) {
                    AppContext.runOnMainUiThread(() -> callback.onSaveCompleted(false));
                }
            }
        }).start();
    }
}
