package app.news;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.Fragment;

import app.music.callbacks.CompletionCallback;
import app.callback2.CommentCallback;
import app.ui2.DownloadSearchPresenter;
import tts.RefreshAdHelper;
import ui.RefreshTarget;
import videoinfo.TaskCallback;
import videoinfo.VideoInfoManager;
import app.task3.VideoTaskItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups five unrelated main-thread jobs selected by kind; target must match that kind's type or a
 * ClassCastException follows.
 */
public final class NewsActionRunnable implements Runnable {
    // Selects which of the grouped tasks this runnable performs.
    public final int kind;
    public final Object target;

    public NewsActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    CommentCallback callback = (CommentCallback) target;
                    callback.onCleared();
                }
                break;
            case 1:
                {
                    RefreshAdHelper helper = (RefreshAdHelper) target;
                    Fragment fragment = helper.fragment;
                    View adView = helper.tipView;
                    // The fade runs only while the fragment is attached and the view exists, so
                    // nothing is animated after detach.
                    if (fragment != null && fragment.isAdded() && adView != null) {
                        // Any running animation is cancelled first so the new fade does not fight
                        // it.
                        adView.animate().cancel();
                        ViewPropertyAnimator animator = adView.animate();
                        // The duration is given in seconds and scaled to milliseconds: 1 becomes
                        // 1000 ms.
                        long duration = 1L;
                        animator.alpha(0f).setDuration(duration * 1000)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .withEndAction(() -> adView.setVisibility(View.GONE))
                                .start();
                    }
                }
                break;
            case 2:
                {
                    DownloadSearchPresenter source = (DownloadSearchPresenter) target;
                    // The logger is read, but this branch does nothing with it.
                    app.logging.Logger2 log = DownloadSearchPresenter.logger;
                    source.loadFromArguments();
                }
                break;
            case 3:
                {
                    // Loads every saved download record, then either re-registers each task or
                    // restarts it.
                    VideoInfoManager.TaskLoader taskLoader = (VideoInfoManager.TaskLoader) target;
                    VideoInfoManager manager = taskLoader.outer;
                    SQLiteDatabase db = manager.dbHolder.sqliteHelper.getReadableDatabase();
                    List<VideoTaskItem> result = null;
                    if (db != null) {
                        Cursor cursor = null;
                        List<VideoTaskItem> local = new ArrayList<>();
                        try {
                            cursor = db.query("video_download_info", null, null, null, null, null, null, null);
                            // moveToFirst returning false means the table is empty; local stays
                            // empty and is still used as the result.
                            if (cursor != null && cursor.moveToFirst()) {
                                int idxUrl = cursor.getColumnIndex("video_url");
                                int idxMimeType = cursor.getColumnIndex("mime_type");
                                int idxStart = cursor.getColumnIndex("download_time");
                                int idxPercent = cursor.getColumnIndex("percent");
                                int idxState = cursor.getColumnIndex("task_state");
                                int idxType = cursor.getColumnIndex("video_type");
                                int idxDownloadSize = cursor.getColumnIndex("cached_length");
                                int idxTotalSize = cursor.getColumnIndex("total_length");
                                int idxCachedTs = cursor.getColumnIndex("cached_ts");
                                int idxTotalTs = cursor.getColumnIndex("total_ts");
                                int idxCompleted = cursor.getColumnIndex("completed");
                                int idxFileName = cursor.getColumnIndex("file_name");
                                int idxFilePath = cursor.getColumnIndex("file_path");
                                int idxCoverUrl = cursor.getColumnIndex("cover_url");
                                int idxCoverPath = cursor.getColumnIndex("cover_path");
                                int idxTitle = cursor.getColumnIndex("video_title");
                                int idxGroupName = cursor.getColumnIndex("group_name");
                                do {
                                    String url = cursor.getString(idxUrl);
                                    VideoTaskItem item = new VideoTaskItem(url);
                                    item.mimeType = cursor.getString(idxMimeType);
                                    item.startTime = cursor.getLong(idxStart);
                                    item.percent = cursor.getFloat(idxPercent);
                                    item.state = cursor.getInt(idxState);
                                    item.type = cursor.getInt(idxType);
                                    item.downloadSize = cursor.getLong(idxDownloadSize);
                                    item.totalSize = cursor.getLong(idxTotalSize);
                                    item.cachedTs = cursor.getInt(idxCachedTs);
                                    item.totalTs = cursor.getInt(idxTotalTs);
                                    // Only the stored value 1 counts as completed.
                                    item.isCompleted = cursor.getInt(idxCompleted) == 1;
                                    item.fileName = cursor.getString(idxFileName);
                                    item.filePath = cursor.getString(idxFilePath);
                                    item.coverUrl = cursor.getString(idxCoverUrl);
                                    item.coverPath = cursor.getString(idxCoverPath);
                                    item.title = cursor.getString(idxTitle);
                                    item.groupName = cursor.getString(idxGroupName);
                                    // speed is never read from the cursor, so it keeps its
                                    // default. If that default is 0, every record in state 3 is
                                    // rewritten to state 7.
                                    if (item.state == 3 && Math.abs(item.speed) < 0.0001f) {
                                        item.state = 7;
                                    }
                                    local.add(item);
                                } while (cursor.moveToNext());
                            }
                            // Only a fully read table is handed on; a failed read leaves the result null.
                            result = local;
                        } catch (Exception e) {
                            String tag = "VideoDownloadDatabaseHelper";
                            Log.w(tag, "getDownloadInfos failed, exception = " + e.getMessage());
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    // A null result means the read failed; no tasks are restored, but the
                    // listeners below are still notified.
                    if (result != null) {
                        for (VideoTaskItem item : result) {
                            int limit = 1;
                            // Type 1 items are restarted only when a listener is present; every
                            // other item is only put into taskMap, keyed by url, so a repeated url
                            // replaces the earlier entry.
                            if (manager.listener == null || item.type != limit) {
                                manager.taskMap.put(item.url, item);
                            } else {
                                TaskCallback cb = new TaskCallback(taskLoader);
                                manager.startTask(item, cb);
                            }
                        }
                    }
                    // Completion listeners run whether the load succeeded, failed or found
                    // nothing.
                    for (CompletionCallback callback : manager.listeners) {
                        callback.onCompleted();
                    }
                }
                break;
            default:
                {
                    RefreshTarget fragment = (RefreshTarget) target;
                    fragment.refresh();
                }
                break;
        }
    }
}
