package app.news;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.callback2.CommentCallback;
import app.tasks2.ErrorCallbacks;
import videoinfo.VideoInfoManager;

/**
 * One Runnable class that carries two unrelated jobs, chosen by kind; target must be of the type
 * that matches that kind or the cast fails.
 */
public final class TopNewsOrClearDbRunnable implements Runnable {
    // Selects which of the grouped tasks this runnable performs.
    public final int kind;
    public final Object target;

    public TopNewsOrClearDbRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    CommentCallback callback = (CommentCallback) target;
                    int errorCode = 10005;
                    String message = "topNews response parse json error";
                    // 10005 is the same code the category runnable uses for a JSON parse failure.
                    ErrorCallbacks.reportError(errorCode, message, callback);
                }
                break;
            default:
                {
                    // Any kind other than 0 clears every stored download record.
                    VideoInfoManager.TaskLoader taskLoader = (VideoInfoManager.TaskLoader) target;
                    VideoInfoManager manager = taskLoader.outer;
                    SQLiteDatabase writable = manager.dbHolder.sqliteHelper.getWritableDatabase();
                    if (writable != null) {
                        // The delete runs in a transaction; if it throws, setTransactionSuccessful
                        // is skipped and endTransaction rolls it back, so the table is left
                        // unchanged and only a warning is logged.
                        writable.beginTransaction();
                        try {
                            writable.delete("video_download_info", null, null);
                            writable.setTransactionSuccessful();
                        } catch (Exception e) {
                            String tag = "VideoDownloadDatabaseHelper";
                            Log.w(tag, "deleteAllDownloadInfos failed, exception = " + e.getMessage());
                        } finally {
                            writable.endTransaction();
                        }
                    }
                }
                break;
        }
    }
}
