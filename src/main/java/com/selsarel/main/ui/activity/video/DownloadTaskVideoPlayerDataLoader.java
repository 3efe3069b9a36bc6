/*
 * Loads finished video download tasks off the main thread and delivers them to a callback on the
 * main UI thread. loadData reads album_id, only_unread and is_locked from the intent extras and
 * picks one of four DownloadTaskController queries. It then works out a starting row and returns
 * true at once, before any result exists. The starting row is the requested target index or, when
 * that index is negative, the row matching task_id; either way it is capped at the last row.
 */
package com.selsarel.main.ui.activity.video;

import android.os.Bundle;

import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.business.download.model.QueryFileType;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThThread;
import com.welvelix.common.db.CursorHolder;
import com.welvelix.thvideoplayer.model.LoadDataParam;

public class DownloadTaskVideoPlayerDataLoader {

    private final VideoPlayerDataLoaderCallback mCallback;

    public DownloadTaskVideoPlayerDataLoader(VideoPlayerDataLoaderCallback callback) {
        mCallback = callback;
    }

    public boolean loadData(final LoadDataParam param) {
        new ThThread(() -> {
            Bundle bundle = param.getIntentExtrasBundle();
            long albumId = bundle.getLong("album_id", -1);
            DownloadTaskDataCursorHolder cursorHolder;
            boolean onlyUnread = bundle.getBoolean("only_unread", false);
            boolean locked = bundle.getBoolean("is_locked", false);
            // A positive album id limits the query to that album and ignores is_locked; otherwise
            // the locked flag chooses which tasks are queried.
            if (albumId > 0) {
                if (onlyUnread) {
                    cursorHolder = DownloadTaskController.getInstance(AppContext.get())
                            .getAllUnreadFinishedTask(QueryFileType.Video, albumId, null);
                } else {
                    cursorHolder = DownloadTaskController.getInstance(AppContext.get())
                            .getAllFinishedTask(QueryFileType.Video, albumId, null);
                }
            } else {
                if (onlyUnread) {
                    cursorHolder = DownloadTaskController.getInstance(AppContext.get())
                            .getAllUnreadFinishedTask(QueryFileType.Video, locked, null);
                } else {
                    cursorHolder = DownloadTaskController.getInstance(AppContext.get())
                            .getAllFinishedTask(QueryFileType.Video, locked, null);
                }
            }

            // A negative target index means no row was requested, so the row is looked up from
            // task_id instead.
            int initialIndex = param.getTargetIndex();
            if (initialIndex < 0) {
                initialIndex = getInitialIndex(bundle, cursorHolder);
            }

            // Clamp the index to the last available item
            initialIndex = initialIndex >= cursorHolder.getCount() ? cursorHolder.getCount() - 1 : initialIndex;

            // With 5 rows and an index of 7, the cap above gives 4. These final copies let the
            // main-thread lambda capture the values.
            final int finalInitialIndex = initialIndex;
            final DownloadTaskDataCursorHolder finalCursorHolder = cursorHolder;
            AppContext.runOnMainUiThread(() -> {
                // When no callback is set, the result is dropped without notice.
                if (mCallback != null) {
                    mCallback.onDataLoaded(finalCursorHolder, param.getExtraBundle(),
                            finalInitialIndex, param.isDismissIfNoVideoFound());
                }
            });
        }).start();
        return true;
    }

    /**
     * Moves the cursor through the rows in order and returns the first one whose id equals
     * task_id, leaving the cursor on it. A missing or non-positive task_id, or no match, gives 0.
     */
    private int getInitialIndex(Bundle bundle, CursorHolder<?> cursorHolder) {
        long taskId = bundle.getLong("task_id", 0);
        if (taskId <= 0) {
            return 0;
        }
        if (cursorHolder != null) {
            int count = cursorHolder.getCount();
            for (int i = 0; i < count; i++) {
                cursorHolder.moveToPosition(i);
                if (cursorHolder.getId() == taskId) {
                    return i;
                }
            }
        }
        return 0;
    }

    public interface VideoPlayerDataLoaderCallback {
        void onDataLoaded(DownloadTaskDataCursorHolder cursorHolder, Bundle extraBundle, int targetIndex,
                          boolean dismissIfNoVideoFound);

        void onFailedToLoadVideoData();
    }
}
