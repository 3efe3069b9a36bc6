/*
 * Stores download tasks in the SQLite table download_task and reads them back as DownloadTaskData
 * objects, with an id-keyed object cache in front of single-task reads. Single rows come in
 * through get or getIdByPath, which fill that cache. Each field update writes its column and then
 * patches the cached object under the cache's lock, so later get calls see the new value without a
 * query. Two derived values, the running-task count and the ordered ids of downloading tasks, are
 * cached separately and dropped by insert, delete, updateState and updateProcessingProgress. List
 * and count filters are assembled from GetAllTaskParam by getQueryParam, and list queries return a
 * DownloadTaskDataCursorHolder that the caller must close.
 */
package com.selsarel.main.business.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selsarel.common.db.BaseDao;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.business.download.model.QueryFileType;
import com.selsarel.main.model.AppType;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.ArrayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the database from getDbHelper() on each call and keeps no cursor open between calls,
 * except inside the holders it returns.
 */
public class DownloadTaskDao extends BaseDao {

    private static final ThLog gDebug = ThLog.createCommonLogger("DownloadTaskDao");

    /**
     * A value of -1 means no count is cached. getRunningTaskCount fills it, and
     * clearRunningTaskCountCache resets it to -1.
     */
    private volatile int mRunningTaskCountCache = -1;
    /**
     * Guards both the fill and the clear of the running count, so a clear cannot slip in between
     * computing a count and storing it.
     */
    private final Object mRunningTaskCountCacheLocker = new Object();
    /**
     * A null value means the array is not loaded. Otherwise it holds the ids of tasks in a
     * downloading state, in ascending begin time. It is set to null by insert, delete, updateState
     * and updateProcessingProgress.
     */
    private volatile long[] mDownloadingTaskIdsCache = null;
    private final Object mDownloadingTaskIdsCacheLocker = new Object();

    /**
     * Every access in this class synchronizes on this object itself. Updates patch fields of
     * cached entries instead of removing them.
     */
    private final DownloadTaskDataCache mTaskDataCache = new DownloadTaskDataCache(200);

    public DownloadTaskDao(Context context) {
        super(context);
    }

    /**
     * Returns the cached object when the id is present. Otherwise it reads the row, caches it and
     * returns it. A missing row gives null and is not cached, so each later lookup of that id
     * queries the database again.
     */
    public DownloadTaskData get(long id) {
        // The cache lookup and the database read both run inside the lock, so an update cannot
        // patch the cache between the read and the put.
        synchronized (mTaskDataCache) {
            boolean contains = mTaskDataCache.containsKey(id);
            if (contains) {
                gDebug.d("get, id: " + id + ", from cache: " + true);
                return mTaskDataCache.get(id);
            }

            String[] selectionArgs = new String[]{String.valueOf(id)};
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try (Cursor cursor = db.query("download_task", null,
                    "_id = ?", selectionArgs, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    DownloadTaskData data = new DownloadTaskDataCursorHolder(cursor).getModel();
                    // The key is the id read from the row, which equals the requested id because
                    // the query matched on _id.
                    mTaskDataCache.put(data.getId(), data);
                    gDebug.d("get, id: " + id + ", from cache: " + false);
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Builds each task through get(), so tasks are served from the object cache where present and
     * loaded into it otherwise. Ids whose rows are gone by then are dropped, so the list can be
     * shorter than the id array. Its order follows that array.
     */
    public List<DownloadTaskData> getDownloadingTasks() {
        long[] taskIds = getDownloadingTaskIds();
        if (taskIds == null || taskIds.length == 0) {
            // A fresh mutable list is returned even when there are no downloading tasks.
            return new ArrayList<>();
        }

        List<DownloadTaskData> downloadTaskDataList = new ArrayList<>();
        for (long id : taskIds) {
            DownloadTaskData taskData = get(id);
            if (taskData != null) {
                downloadTaskDataList.add(taskData);
            }
        }
        return downloadTaskDataList;
    }

    /**
     * Always queries the database, because the object cache is keyed by id and not by path. The
     * matching row is loaded into the cache and its id is returned; -1 means no row has this path.
     */
    public long getIdByPath(String localPath) {
        String selection = "local_path = ?";
        String[] selectionArgs = new String[]{localPath};
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        // The read and the put run under the cache lock, as in get().
        synchronized (mTaskDataCache) {
            try (Cursor cursor = db.query("download_task", null,
                    selection, selectionArgs, null, null, null, null)) {
                // When several rows share the path, only the first one the cursor returns is used
                // and cached.
                if (cursor != null && cursor.moveToFirst()) {
                    DownloadTaskData data = new DownloadTaskDataCursorHolder(cursor).getModel();
                    mTaskDataCache.put(data.getId(), data);
                    gDebug.d("getIdByPath, id: " + data.getId() + ", from cache: " + false);
                    return data.getId();
                }
            }
        }
        return -1;
    }

    /**
     * Returns the cached array itself, not a copy, so callers must not modify it. The ids come
     * from getAllTask with the downloading states and sort type 6.
     */
    private long[] getDownloadingTaskIds() {
        synchronized (mDownloadingTaskIdsCacheLocker) {
            // Checks the cache and runs the query under the lock, so a writer that clears the
            // cache waits until the new array is stored.
            if (mDownloadingTaskIdsCache != null) {
                gDebug.d("getDownloadingTaskIds, count: " + mDownloadingTaskIdsCache.length + ", from cache: " + true);
                return mDownloadingTaskIdsCache;
            }

            DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
            param.states = DownloadState.getDownloadingStates();
            // Sort by begin time, ascending
            param.sortType = 6;
            List<Long> taskIdList = new ArrayList<>();
            // The holder is closed when the block ends, even if reading a row throws.
            try (DownloadTaskDataCursorHolder cursorHolder = getAllTask(param)) {
                // An empty result skips the loop and caches a zero-length array. That array is
                // non-null, so it is reused until the next clear instead of being queried again.
                if (cursorHolder.moveToFirst()) {
                    do {
                        taskIdList.add(cursorHolder.getId());
                    } while (cursorHolder.moveToNext());
                }
            }

            mDownloadingTaskIdsCache = ArrayUtils.longListToArray(taskIdList);
            gDebug.d("getDownloadingTaskIds, count: " + mDownloadingTaskIdsCache.length + ", from cache: " + false);
            return mDownloadingTaskIdsCache;
        }
    }

    /**
     * A row whose URL starts with "data:" is rejected before any write, and the method returns 0.
     * Otherwise it returns the id from SQLiteDatabase.insert, which is -1 on failure. The new task
     * is not placed in the object cache; the first get() loads it.
     */
    public long insert(DownloadTaskData taskData) {
        ContentValues values = new ContentValues();
        boolean valid = putContentValue(values, taskData);
        if (!valid) {
            return 0;
        }
        gDebug.d("Insert");
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        long id = db.insert("download_task", null, values);
        // Both derived caches are dropped only after a successful insert, because the new row's
        // state can put it in the running count or the downloading id list.
        if (id > 0) {
            clearRunningTaskCountCache();
            synchronized (mDownloadingTaskIdsCacheLocker) {
                mDownloadingTaskIdsCache = null;
            }
        }
        return id;
    }

    /**
     * Looks the task up through get() first, which can load the row into the cache just before it
     * is removed. An id with no row returns false without issuing a delete.
     */
    public boolean delete(long id) {
        DownloadTaskData data = get(id);
        if (data == null) {
            return false;
        }

        gDebug.d("delete");
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String selection = "_id=?";
        String[] selectArgs = {String.valueOf(id)};

        boolean deleted = db.delete("download_task", selection, selectArgs) > 0;
        // On success all three caches forget the task: the running count, the downloading ids and
        // the cached object.
        if (deleted) {
            clearRunningTaskCountCache();
            synchronized (mDownloadingTaskIdsCacheLocker) {
                mDownloadingTaskIdsCache = null;
            }
            synchronized (mTaskDataCache) {
                mTaskDataCache.remove(id);
            }
        }
        return deleted;
    }

    /**
     * Writes one column by id. Only when a row changed does it set the same value on the cached
     * object, and only if that task is cached; an uncached task is left for get() to load fresh.
     * Returns whether a row was updated. The other single-column updates below follow this
     * pattern.
     */
    public boolean updateMimeType(long id, String mimeType) {
        gDebug.d("updateMimeType, id: " + id + ", mimeType:" + mimeType);

        ContentValues values = new ContentValues();
        values.put("mime_type", mimeType);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setMimeType(mimeType);
                }
            }
        }
        return updated;
    }

    /**
     * Matches rows by their current path, not by id. The name column is set from the new path's
     * last segment; for example, "/a/b/clip.mp4" gives "clip.mp4". The cached object's name
     * follows.
     */
    public boolean updatePathAndLocked(String oldPath, String newPath, boolean isLocked) {
        gDebug.d("updatePathAndLock, oldPath: " + oldPath + " newPath: " + newPath);

        // Resolve the id while the old path is still stored
        long id = getIdByPath(oldPath);
        ContentValues values = new ContentValues();
        values.put("local_path", newPath);
        values.put("name", new File(newPath).getName());
        values.put("locked", isLocked ? 1 : 0);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "local_path=?";
        String[] whereArgs = {oldPath};
        // Every row holding oldPath is rewritten, but only the cached object for the id resolved
        // above is patched.
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                // getIdByPath above loaded this row into the cache before the update ran.
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setLocalPath(newPath);
                    data.setName(new File(newPath).getName());
                    data.setHasLocked(isLocked);
                }
            }
        }
        return updated;
    }

    /**
     * Uses the same write-then-patch steps as updateMimeType. The derived caches are kept because
     * total_size takes no part in their queries.
     */
    public boolean updateTotalSize(long id, long totalSize) {
        gDebug.d("updateTotalSize, id: " + id + ", totalSize:" + totalSize);

        ContentValues values = new ContentValues();
        values.put("total_size", totalSize);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setTotalSize(totalSize);
                }
            }
        }
        return updated;
    }

    /**
     * Uses the same pattern as updateMimeType. The error code is not read by either derived cache,
     * so both are kept.
     */
    public boolean updateErrorCode(long id, int errorCode) {
        gDebug.d("updateErrorCode, id: " + id + ", errorCode:" + errorCode);

        ContentValues values = new ContentValues();
        values.put("error_code", errorCode);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setErrorCode(errorCode);
                }
            }
        }
        return updated;
    }

    /**
     * State decides membership in both the running count and the downloading id list, so a
     * successful change drops both before patching the cached object.
     */
    public boolean updateState(long id, DownloadState downloadState) {
        gDebug.d("updateState, id: " + id + ", downloadState:" + downloadState);

        ContentValues values = new ContentValues();
        // The enum is stored as its getValue() number, the same value the state filters bind as
        // arguments.
        values.put("state", downloadState.getValue());
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};

        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            clearRunningTaskCountCache();
            synchronized (mDownloadingTaskIdsCacheLocker) {
                mDownloadingTaskIdsCache = null;
            }
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setState(downloadState);
                }
            }
        }
        return updated;
    }

    /**
     * Like updateState, it clears the running count and the downloading ids after each successful
     * write, even though only the progress column changes. As a result, the next count or id read
     * after a progress write always queries the database.
     */
    public boolean updateProcessingProgress(long id, int processingProgress) {
        gDebug.d("updateProcessingProgress, id: " + id + ", processingProgress:" + processingProgress);

        ContentValues values = new ContentValues();
        values.put("processing_progress", processingProgress);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};

        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            clearRunningTaskCountCache();
            synchronized (mDownloadingTaskIdsCacheLocker) {
                mDownloadingTaskIdsCache = null;
            }
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setProcessingProgress(processingProgress);
                }
            }
        }
        return updated;
    }

    /**
     * Returns nothing, so callers cannot tell whether a row matched. The cache is patched only
     * when one did.
     */
    public void updateLocalPath(long id, String localPath) {
        ContentValues values = new ContentValues();
        values.put("local_path", localPath);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setLocalPath(localPath);
                }
            }
        }
    }

    /**
     * A void method that follows the same write-then-patch steps as updateLocalPath.
     */
    public void updatePreDownloadPath(long id, String preDownloadPath) {
        ContentValues values = new ContentValues();
        values.put("pre_download_path", preDownloadPath);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setPreDownloadPath(preDownloadPath);
                }
            }
        }
    }

    /**
     * Writes video_path, which is a separate column from local_path and temp_file_path.
     */
    public void updateTempVideoPath(long id, String videoPath) {
        ContentValues values = new ContentValues();
        values.put("video_path", videoPath);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setVideoPath(videoPath);
                }
            }
        }
    }


    /**
     * Changes only the URL column. The stored audio file path is set separately by
     * updateTempAudioPath.
     */
    public void updateAudioUrl(long id, String audioUrl) {
        ContentValues values = new ContentValues();
        values.put("audio_url", audioUrl);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setAudioUrl(audioUrl);
                }
            }
        }
    }

    public void updateTempAudioPath(long id, String audioPath) {
        ContentValues values = new ContentValues();
        values.put("audio_path", audioPath);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setAudioPath(audioPath);
                }
            }
        }
    }

    /**
     * Unlike the locked and opened flags, which this class writes as 1 or 0, this method passes
     * the boolean to ContentValues directly.
     */
    public void updateIsDownloadingAudio(long id, boolean isDownloadingAudio) {
        ContentValues values = new ContentValues();
        values.put("is_audio", isDownloadingAudio);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setIsDownloadingAudio(isDownloadingAudio);
                }
            }
        }
    }

    /**
     * Width and height are written in one statement and patched in one locked block, so both
     * change together or neither does.
     */
    public boolean updateImageSize(long id, int width, int height) {
        ContentValues values = new ContentValues();
        values.put("width", width);
        values.put("height", height);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setWidth(width);
                    data.setHeight(height);
                }
            }
        }
        return updated;
    }

    /**
     * Returns whether a row matched. The derived caches sort and filter by begin time and state,
     * not end time, so they are kept.
     */
    public boolean updateEndTime(long id, long endTime) {
        ContentValues values = new ContentValues();
        values.put("end_time", endTime);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setEndTime(endTime);
                }
            }
        }
        return updated;
    }

    /**
     * Writes only the size. updateDownloadedSizeAndSpeed also writes speed and percentage in the
     * same statement.
     */
    public boolean updateDownloadedSize(long id, long downloadSize) {
        ContentValues values = new ContentValues();
        values.put("downloaded_size", downloadSize);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setDownloadedSize(downloadSize);
                }
            }
        }
        return updated;
    }

    /**
     * All three progress columns go into one update and are applied to the cached object inside
     * one locked block.
     */
    public boolean updateDownloadedSizeAndSpeed(long id, long downloadSize, long speed, long downloadPercentage) {
        ContentValues values = new ContentValues();
        values.put("downloaded_size", downloadSize);
        values.put("speed", speed);
        values.put("download_percentage", downloadPercentage);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setDownloadedSize(downloadSize);
                    data.setSpeed(speed);
                    data.setDownloadPercentage(downloadPercentage);
                }
            }
        }
        return updated;
    }

    public void updateTempFilePath(long id, String tempFilePath) {
        ContentValues values = new ContentValues();
        values.put("temp_file_path", tempFilePath);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setTempFilePath(tempFilePath);
                }
            }
        }
    }

    /**
     * Sets opened to 1, and no method here sets it back to 0. The unread counts and both
     * max-unread-id queries filter on opened = 0.
     */
    public void updateOpened(long id) {
        ContentValues values = new ContentValues();
        values.put("opened", 1);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setHasOpened(true);
                }
            }
        }
    }

    /**
     * Changes only the name column and leaves local_path as it is, unlike updatePathAndLocked and
     * updateNameAndLocalPath.
     */
    public void updateName(long id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setName(name);
                }
            }
        }
    }

    /**
     * getUnreadDownloadedTaskCount, getCount with an album id and the albumId filter of
     * GetAllTaskParam all read this column.
     */
    public void updateAlbumId(long id, long albumId) {
        ContentValues values = new ContentValues();
        values.put("album_id", albumId);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setAlbumId(albumId);
                }
            }
        }
    }

    /**
     * Sets the locked flag on many rows with one statement per batch of at most 500 ids. An empty
     * array returns true without touching the database. Otherwise it returns true when any batch
     * changed at least one row; ids with no row are ignored.
     */
    public boolean updateLocked(long[] ids, boolean locked) {
        if (ids.length == 0) {
            return true;
        }

        int updateCount = 0;
        final int batchSize = 500;
        // For 1200 ids the batches are [0,500), [500,1000) and [1000,1200), and each batch gets
        // its own placeholder list.
        for (int start = 0; start < ids.length; start += batchSize) {
            final int end = Math.min(start + batchSize, ids.length);
            long[] currIds = Arrays.copyOfRange(ids, start, end);
            // Produces "(?, ?, ...)" with one placeholder per id in this batch, which pair
            // one-to-one with whereArgs.
            String where = getIdQueryStr(currIds);
            String[] whereArgs = getIdQueryArgs(currIds);

            ContentValues values = new ContentValues();
            values.put("locked", locked ? 1 : 0);
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            int count = db.update("download_task", values,
                    "_id IN " + where, whereArgs);
            if (count > 0) {
                // This loop walks the ids of the current batch, setting the lock flag on each one
                // that is cached.
                synchronized (mTaskDataCache) {
                    for (long id : currIds) {
                        DownloadTaskData data = mTaskDataCache.get(id);
                        if (data != null) {
                            data.setHasLocked(locked);
                        }
                    }
                }
                updateCount += count;
            }
            // A batch that matched no rows is skipped. Later batches are still attempted, and the
            // result says whether any batch updated something.
        }
        return updateCount > 0;
    }

    /**
     * The duration is stored as the given string, without parsing.
     */
    public void updateDuration(long id, String duration) {
        ContentValues values = new ContentValues();
        values.put("duration", duration);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setDuration(duration);
                }
            }
        }
    }

    /**
     * Sets both columns by id in one statement. Unlike updatePathAndLocked, the name is the
     * caller's value and is not derived from the path.
     */
    public void updateNameAndLocalPath(long id, String name, String localPath) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("local_path", localPath);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = {String.valueOf(id)};
        boolean updated = db.update("download_task", values, where, whereArgs) > 0;
        if (updated) {
            synchronized (mTaskDataCache) {
                DownloadTaskData data = mTaskDataCache.get(id);
                if (data != null) {
                    data.setName(name);
                    data.setLocalPath(localPath);
                }
            }
        }
    }

    /**
     * Returns the first row with this URL whose state is anything other than DownloadComplete, or
     * null. The model is built straight from the database and not put into the object cache, so it
     * is a separate object from any cached one.
     */
    public DownloadTaskData queryNotCompleteTaskByUrl(String url) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String where = "url = ? AND state != ?";
        String[] selectionArgs = new String[]{String.valueOf(url), String.valueOf(DownloadState.DownloadComplete.getValue())};

        try (Cursor cursor = db.query("download_task",
                null, where, selectionArgs, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new DownloadTaskDataCursorHolder(cursor).getModel();
            }
        }

        return null;
    }

    /**
     * Returns the first completed row whose local_path matches, read fresh and not cached, or null
     * when there is none.
     */
    public DownloadTaskData queryCompleteTaskWithNameAndLocalPath(String localPath, String name) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String where = "local_path = ? AND state = ?";
        String[] selectionArgs = new String[]{localPath, String.valueOf(DownloadState.DownloadComplete.getValue())};

        try (Cursor cursor = db.query("download_task",
                null, where, selectionArgs, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new DownloadTaskDataCursorHolder(cursor).getModel();
            }
        }

        return null;
    }

    /**
     * Returns a holder over rows whose state is one of downStates, lowest id first. The caller
     * owns the holder and must close it. It expects a non-empty downStates, because the IN list
     * and its arguments are built from it.
     */
    public DownloadTaskDataCursorHolder queryAll(DownloadState[] downStates) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String selection = "state IN " + getStateQueryStr(downStates);
        String[] selectionArgs = getQueryArgs(downStates, -1);
        String orderBy = "_id";
        return new DownloadTaskDataCursorHolder(db.query("download_task",
                null, selection, selectionArgs, null, null, orderBy));
    }

    /**
     * Finds the highest id among unopened tasks with a video MIME type. An aggregate without GROUP
     * BY yields one row even when nothing matches, so -1 comes back only when the cursor is null
     * or empty.
     */
    public int getMaxUnreadVideoTaskId() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String selection = "mime_type LIKE 'video/%' AND opened = 0";
        String[] columns = new String[]{"MAX(_id) AS max_unread_id"};
        try (Cursor cursor = db.query("download_task",
                columns, selection, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return -1;
            }

            int maxUnreadId = cursor.getInt(0);
            return maxUnreadId;
        }
    }

    /**
     * Works like getMaxUnreadVideoTaskId, but matches an image MIME prefix.
     */
    public int getMaxUnreadImageTaskId() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String selection = "mime_type LIKE 'image/%' AND opened = 0";
        String[] columns = new String[]{"MAX(_id) AS max_unread_id"};
        try (Cursor cursor = db.query("download_task",
                columns, selection, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return -1;
            }

            int maxUnreadId = cursor.getInt(0);
            return maxUnreadId;
        }
    }

    /**
     * Counts InQueue, Downloading, Init, PreProcessing and PostProcessing. The volatile field lets
     * a value computed on one thread be seen by others. The count is computed under a lock, so a
     * clear waits until the computed value is stored.
     */
    public int getRunningTaskCount() {
        synchronized (mRunningTaskCountCacheLocker) {
            // A value of -1 marks an empty cache. A cached 0 is a real count and is reused.
            if (mRunningTaskCountCache >= 0) {
                gDebug.d("getRunningTaskCount, count:" + mRunningTaskCountCache + ", from cache: " + true);
            } else {
                // Uses the state-only getCount, so no album filter applies.
                mRunningTaskCountCache = getCount(new DownloadState[]{DownloadState.InQueue,
                        DownloadState.Downloading, DownloadState.Init,
                        DownloadState.PreProcessing, DownloadState.PostProcessing});
                gDebug.d("getRunningTaskCount, count:" + mRunningTaskCountCache + ", from cache: " + false);
            }

            return mRunningTaskCountCache;
        }
    }

    /**
     * Public so callers can force a recount. It is also called after a successful insert, delete,
     * updateState or updateProcessingProgress.
     */
    public void clearRunningTaskCountCache() {
        synchronized (mRunningTaskCountCacheLocker) {
            mRunningTaskCountCache = -1;
        }
    }

    /**
     * Counts the rows matched by the filters built from param, through BaseDao's getCount. There
     * is no state limit unless param.states is set.
     */
    public int getAllDownloadedCount(DownloadTaskDao.GetAllTaskParam param) {
        DownloadTaskDao.QueryParam queryParam = getQueryParam(param);
        int count = getCount("download_task", queryParam.selection,
                queryParam.selectArgs);
        return count;
    }

    /**
     * Groups matching rows by media_source_type and maps each recognized AppType to its count.
     * Rows whose type AppType.parseFrom does not recognize are left out, and types with no rows
     * are absent from the map rather than zero.
     */
    public Map<AppType, Integer> getEachAppTypeDownloadedCount(DownloadTaskDao.GetAllTaskParam param) {
        DownloadTaskDao.QueryParam queryParam = getQueryParam(param);

        StringBuilder sqlBuilder = new StringBuilder();
        // An empty selection from getQueryParam means no filter, so the WHERE clause is left out
        // entirely.
        if (!TextUtils.isEmpty(queryParam.selection)) {
            sqlBuilder.append("SELECT ")
                    .append("media_source_type, COUNT(*) AS AppTypeCount")
                    .append(" FROM ")
                    .append("download_task")
                    .append(" WHERE ")
                    .append(queryParam.selection);
        } else {
            sqlBuilder.append("SELECT ")
                    .append("media_source_type, COUNT(*) AS AppTypeCount")
                    .append(" FROM ")
                    .append("download_task");
        }
        sqlBuilder.append(" GROUP BY ")
                .append("media_source_type");
        sqlBuilder.append(" ORDER BY ")
                .append(queryParam.orderBy);

        Map<AppType, Integer> listMap = new HashMap<>();
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            // Column 0 is media_source_type and column 1 is the count, in the order of the SELECT
            // list.
            try (Cursor cursor = db.rawQuery(sqlBuilder.toString(), queryParam.selectArgs)) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        AppType appType = AppType.parseFrom(cursor.getInt(0));
                        int count = cursor.getInt(1);
                        if (appType != null) {
                            gDebug.d(appType.getName(AppContext.get()) + " : " + count);
                            listMap.put(appType, count);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLException e) {
            // On a database error the map is returned as filled so far, which can be empty or
            // partial.
            gDebug.e("getEachAppTypeDownloadedCount() error");
            return listMap;
        }
        return listMap;
    }

    /**
     * Counts completed, unlocked, unopened image tasks. With these values getQueryParam builds a
     * selection equivalent to "state IN (?) AND mime_type LIKE ? AND locked = ? AND opened = ?",
     * with the arguments completed-state value, "image/%", "0" and "0".
     */
    public int getUnreadImageCountExceptVault() {
        DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
        param.locked = 0;
        param.opened = 0;
        param.states = new DownloadState[]{DownloadState.DownloadComplete};
        param.fileType = QueryFileType.Image;
        return getAllDownloadedCount(param);
    }

    /**
     * Returns the latest begin_time over all tasks. It is -1 only when the cursor is null or
     * empty, since MAX over the table returns one row.
     */
    public long getLatestDownloadBeginTime() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String[] columns = new String[]{"MAX(begin_time) AS latest_begin_time"};
        try (Cursor cursor = db.query("download_task",
                columns, null, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return -1;
            }

            long latestBeginTime = cursor.getLong(0);
            return latestBeginTime;
        }
    }

    /**
     * The completed state's number is written into the SQL text, while the album id is bound as an
     * argument.
     */
    public int getUnreadDownloadedTaskCount(long albumId) {
        String selection = "album_id=? AND opened=0 AND state=" + DownloadState.DownloadComplete.getValue();
        String[] selectionArgs = new String[]{String.valueOf(albumId)};
        int count = getCount("download_task", selection, selectionArgs);
        return count;
    }

    /**
     * Passes albumId -1, which turns off the album filter in the overload below.
     */
    public int getCount(DownloadState[] downloadStates) {
        return getCount(downloadStates, -1);
    }

    /**
     * Only a positive albumId adds the album condition and its argument; 0 and negative values
     * count across all albums. For states {A, B} and albumId 7 the selection is "state IN (?, ?)
     * AND album_id=?" with the arguments A's value, B's value and "7".
     */
    public int getCount(DownloadState[] downloadStates, long albumId) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String selection = "state IN " + getStateQueryStr(downloadStates);
        if (albumId > 0) {
            selection = selection + " AND album_id=?";
        }
        String[] selectionArgs = getQueryArgs(downloadStates, albumId);
        String[] columns = new String[]{"COUNT(_id) AS download_task_count"};
        try (Cursor cursor = db.query("download_task",
                columns, selection, selectionArgs, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return 0;
            }

            int ret = cursor.getInt(0);
            return ret;
        }
    }

    /**
     * Counts rows whose state is in none of downloadStates, and returns 0 when the cursor is null
     * or empty. The cursor is closed in finally even if reading throws.
     */
    public int getCountExclude(DownloadState[] downloadStates) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String selection = "state NOT IN " + getStateQueryStr(downloadStates);
        String[] selectionArgs = getQueryArgs(downloadStates, -1);
        String[] columns = new String[]{"COUNT(_id) AS download_task_count"};
        Cursor cursor = null;
        int ret = 0;
        try {
            cursor = db.query("download_task",
                    columns, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Fills values from data for an insert. It returns false and writes nothing when the URL
     * starts with "data:". pre_total_size always starts at 0, a null subtitle string is stored as
     * empty, and is_m3u8 and is_audio are stored as 1 or 0. The locked and opened columns are not
     * written here.
     */
    private boolean putContentValue(ContentValues values, DownloadTaskData data) {
        if (data.getUrl().startsWith("data:")) {
            return false;
        }

        values.put("url", data.getUrl());
        values.put("web_url", data.getWebUrl());
        values.put("group_m3u8_url", data.getGroupM3u8Url());
        values.put("audio_url", data.getAudioUrl());
        values.put("name", data.getName());
        values.put("local_path", data.getLocalPath());
        values.put("pre_download_path", data.getPreDownloadPath());
        values.put("downloaded_size", data.getDownloadedSize());
        values.put("total_size", data.getTotalSize());
        values.put("pre_total_size", 0);
        values.put("quality", data.getQuality());
        values.put("state", data.getState().getValue());
        values.put("thumbnail_url", data.getThumbnailUrl());
        values.put("duration", data.getDuration());
        values.put("error_code", data.getErrorCode());
        values.put("speed", data.getSpeed());
        values.put("mime_type", data.getMimeType());
        values.put("begin_time", data.getBeginTime());
        values.put("end_time", data.getEndTime());
        values.put("is_m3u8", data.isM3u8() ? 1 : 0);
        values.put("download_percentage", data.getDownloadPercentage());
        values.put("request_header", data.getRequestHeader());
        values.put("source", data.getSource());
        values.put("album_id", data.getAlbumId());
        values.put("width", data.getWidth());
        values.put("height", data.getHeight());
        values.put("referer_list_str", data.getRefererListStr());
        values.put("extra", data.getExtra());
        values.put("is_audio", data.isDownloadingAudio() ? 1 : 0);
        values.put("processing_progress", data.getProcessingProgress());
        values.put("video_path", data.getVideoPath());
        values.put("audio_path", data.getAudioPath());
        values.put("media_source_type", data.getAppType());
        values.put("subtitle_json_str", data.getSubtitleJsonStr() == null ? "" : data.getSubtitleJsonStr());
        return true;
    }

    /**
     * Builds "(?, ?, ?)" for three states. The opening parenthesis goes before the first
     * placeholder and the closing one after the last, so one state gives "(?)". Null or empty
     * input returns null.
     */
    private String getStateQueryStr(DownloadState[] downloadStates) {
        if (downloadStates != null && downloadStates.length > 0) {
            StringBuilder queryStr = new StringBuilder();
            for (int i = 0; i < downloadStates.length; i++) {
                if (i == 0) {
                    queryStr.append("(");
                } else {
                    queryStr.append(", ");
                }
                queryStr.append("?");
                if (i == downloadStates.length - 1) {
                    queryStr.append(")");
                }
            }
            return queryStr.toString();
        }
        return null;
    }

    /**
     * The argument order must follow the placeholders: state values first, then the album id only
     * when it is positive. This matches the selection that getCount(states, albumId) builds.
     */
    private String[] getQueryArgs(DownloadState[] downloadStates, long albumId) {
        String[] queryArgs = new String[downloadStates.length + (albumId > 0 ? 1 : 0)];
        for (int i = 0; i < downloadStates.length; i++) {
            queryArgs[i] = String.valueOf(downloadStates[i].getValue());
        }

        if (albumId > 0) {
            queryArgs[downloadStates.length] = String.valueOf(albumId);
        }
        return queryArgs;
    }

    /**
     * Builds the same placeholder list as getStateQueryStr, but for ids. An empty array gives an
     * empty string; updateLocked never passes one, because each batch holds at least one id.
     */
    private String getIdQueryStr(long[] ids) {
        StringBuilder queryStr = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (i == 0) {
                queryStr.append("(");
            } else {
                queryStr.append(", ");
            }
            queryStr.append("?");
            if (i == ids.length - 1) {
                queryStr.append(")");
            }
        }
        return queryStr.toString();
    }

    /**
     * Converts the ids to decimal strings in array order, one for each placeholder from
     * getIdQueryStr.
     */
    private String[] getIdQueryArgs(long[] ids) {
        String[] queryArgs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            queryArgs[i] = String.valueOf(ids[i]);
        }

        return queryArgs;
    }

    /**
     * Returns a holder over every task not in DownloadComplete, earliest begin time first. The
     * caller must close it.
     */
    public DownloadTaskDataCursorHolder getAllUnfinishedTask() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String selection = "state != ?";
        String[] selectionArgs = new String[]{String.valueOf(DownloadState.DownloadComplete.getValue())};
        String orderBy = "begin_time ASC";
        return new DownloadTaskDataCursorHolder(db.query("download_task",
                null, selection, selectionArgs, null, null, orderBy));
    }

    /**
     * Maps a sort type to an ORDER BY clause: 0 end time descending, 1 ascending; 2 name
     * ascending, 3 descending; 4 total size descending, 5 ascending; 6 begin time ascending, 7
     * descending. Any other value returns null.
     */
    private String getOrderBy(int sortType) {
        String orderBy = null;
        switch (sortType) {
            case 0:
                orderBy = "end_time DESC";
                break;
            case 1:
                orderBy = "end_time ASC";
                break;
            case 2:
                orderBy = "name ASC";
                break;
            case 3:
                orderBy = "name DESC";
                break;
            case 4:
                orderBy = "total_size DESC";
                break;
            case 5:
                orderBy = "total_size ASC";
                break;
            case 6:
                orderBy = "begin_time ASC";
                break;
            case 7:
                orderBy = "begin_time DESC";
                break;
        }
        return orderBy;
    }

    /**
     * Returns a holder over rows matching param's filters, in the order given by param.sortType.
     * The caller owns the holder and must close it.
     */
    public DownloadTaskDataCursorHolder getAllTask(DownloadTaskDao.GetAllTaskParam param) {
        DownloadTaskDao.QueryParam queryParam = getQueryParam(param);
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        return new DownloadTaskDataCursorHolder(db.query("download_task",
                null, queryParam.selection, queryParam.selectArgs, null, null, queryParam.orderBy));
    }

    /**
     * Leaves out only tasks that are both complete and locked. Every unfinished task and every
     * unlocked complete task is returned, latest begin time first.
     */
    public DownloadTaskDataCursorHolder getAllTasksExcludeLockedComplete() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String selection = "( NOT state = ?  OR locked = ? )";
        String[] selectionArgs = new String[]{String.valueOf(DownloadState.DownloadComplete.getValue()), "0"};
        String orderBy = "begin_time DESC";

        return new DownloadTaskDataCursorHolder(db.query("download_task",
                null, selection, selectionArgs, null, null, orderBy));
    }

    /**
     * Appends one condition per set filter, joined by AND, and adds each argument right after its
     * placeholder text so the two stay in step. A filter is unset when states is null or empty,
     * fileType is null or All, albumId is 0 or less, locked or opened is negative, or appType is
     * null. With nothing set, the selection stays an empty string.
     */
    private DownloadTaskDao.QueryParam getQueryParam(DownloadTaskDao.GetAllTaskParam param) {
        String selection = "";
        List<String> selectionArgs = new ArrayList<>();
        if (param.states != null && param.states.length > 0) {
            selection = "state IN " + getStateQueryStr(param.states);
            for (int i = 0; i < param.states.length; i++) {
                selectionArgs.add(String.valueOf(param.states[i].getValue()));
            }
        }

        // ImageAndVideo needs two LIKE arguments. Any type other than Image and ImageAndVideo is
        // matched as video.
        if (param.fileType != null && param.fileType != QueryFileType.All) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }

            if (param.fileType == QueryFileType.ImageAndVideo) {
                selection += " (mime_type LIKE ? OR mime_type LIKE ?) ";
                selectionArgs.add("image/%");
                selectionArgs.add("video/%");
            } else {
                selection += " mime_type LIKE ? ";
                selectionArgs.add(param.fileType == QueryFileType.Image ? "image/%" : "video/%");
            }
        }

        // Zero, the field's default, means no album filter.
        if (param.albumId > 0) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }
            selection += " album_id = ? ";
            selectionArgs.add(String.valueOf(param.albumId));
        }

        // The default of -1 means no lock filter. A value of 0 or 1 selects rows by the stored
        // flag.
        if (param.locked >= 0) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }
            selection += " locked = ? ";
            selectionArgs.add(String.valueOf(param.locked));
        }

        if (param.opened >= 0) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }
            selection += " opened = ? ";
            selectionArgs.add(String.valueOf(param.opened));
        }

        // Compares against the AppType's getValue() number, the same column that
        // getEachAppTypeDownloadedCount groups by.
        if (param.appType != null) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }
            selection += " media_source_type = ? ";
            selectionArgs.add(String.valueOf(param.appType.getValue()));
        }

        String[] selectionArgsStrings = selectionArgs.toArray(new String[0]);
        String orderBy = getOrderBy(param.sortType);

        gDebug.d("selectionArgs " + selectionArgs);
        gDebug.d("selection = " + selection);
        DownloadTaskDao.QueryParam queryParam = new DownloadTaskDao.QueryParam();
        queryParam.selection = selection;
        queryParam.selectArgs = selectionArgsStrings;
        queryParam.orderBy = orderBy;
        return queryParam;
    }

    /**
     * Holds the filter and sort options read by getQueryParam. The defaults mean no filtering:
     * locked and opened are -1, albumId is 0, and states, fileType and appType are null. The
     * default sortType 0 sorts by end time, newest first.
     */
    public static class GetAllTaskParam {
        public DownloadState[] states;
        public int sortType = 0;
        public int locked = -1;
        public long albumId;
        public int opened = -1;
        public QueryFileType fileType;
        public AppType appType;
    }

    /**
     * Holds the output of getQueryParam. selection and selectArgs line up placeholder by
     * placeholder, and orderBy can be null. The private constructor means only this class creates
     * one.
     */
    public static class QueryParam {
        public String selection;
        public String[] selectArgs;
        public String orderBy;

        private QueryParam() {}
    }
}
