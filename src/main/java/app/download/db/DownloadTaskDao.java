/*
 * Reads and writes rows of the download_task table and keeps a bounded in-memory cache of
 * DownloadTaskData objects keyed by row id. Filtered listing and counting go through buildQuery,
 * which turns a TaskFilter into a QuerySpec of selection, arguments and ordering; the state-only
 * paths use buildStatePlaceholders and buildArgs instead. Single-row reads fill taskCache. Every
 * update writes the database first and patches the cached object in place only if a row changed,
 * so a caller holding an object from getById sees later changes. State changes and deletes also
 * reset cachedCount and cachedIds, and every use of taskCache here synchronizes on it.
 */
package app.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.QueryFileType;

import com.selsarel.main.model.FileType;
import app.downloader.db.DownloadDbCounter;

import util.ContentValuesUtil;

import com.selsarel.main.business.download.model.DownloadTaskData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;

/**
 * The database field and countRows used below are inherited from DownloadDbCounter.
 */
public final class DownloadTaskDao extends DownloadDbCounter {
    public static final Logger2 LOG = new Logger2("DownloadTaskDao");

    public DownloadTaskDao(Context context) {
        super(context);
    }

    /**
     * Marks a state-dependent count as not computed when it is -1, its initial value; updateState
     * and delete set it back to -1 after a successful write, relying on volatile for visibility
     * instead of a lock.
     */
    public volatile int cachedCount = -1;
    /**
     * Id list that updateState and delete clear to null under cacheLock; null is the not-computed
     * state, matching the initial value.
     */
    public volatile long[] cachedIds = null;
    public final Object cacheLock = new Object();

    /**
     * Shared cache of row objects holding at most 200 entries; every use in this class holds its
     * monitor.
     */
    public final TaskCache taskCache = new TaskCache();

    /**
     * Each enabled filter appends its SQL fragment and then its arguments in the same order, so
     * the ? placeholders and selectionArgs line up; every clause after the first is joined with
     * AND. Example: fileType Image and albumId 5 give selection ' mime_type LIKE ?  AND  album_id
     * = ? ' with args ['image/%', '5']. With no filter enabled the selection stays empty and the
     * query matches every row.
     */
    public static QuerySpec buildQuery(TaskFilter taskFilter) {
        List<String> selectionArgsList = new ArrayList<>();
        String selection = "";

        // 处理状态查询
        if (taskFilter.arrayOfState != null && taskFilter.arrayOfState.length > 0) {
            String placeholders = buildStatePlaceholders(taskFilter.arrayOfState);
            selection = "state IN " + placeholders;
            for (int state : taskFilter.arrayOfState) {
                // States are 1-based positions in DownloadState, while the column stores
                // getValue() of that constant; state 1 sends the first constant's value, and 0 or
                // a number past the last constant throws.
                selectionArgsList.add(String.valueOf(DownloadState.values()[state - 1].getValue()));
            }
        }

        // 处理文件类型查询
        if (taskFilter.fileType != null && taskFilter.fileType != QueryFileType.All) {
            if (!TextUtils.isEmpty(selection)) {
                selection = selection + " AND ";
            }
            // 处理类型查询
            if (taskFilter.fileType == QueryFileType.ImageAndVideo) {
                selection += " (mime_type LIKE ? OR mime_type LIKE ?) ";
                selectionArgsList.add("image/%");
                selectionArgsList.add("video/%");
            } else {
                selection = selection + " mime_type LIKE ? ";
                // Any type other than Image and ImageAndVideo is filtered as video.
                selectionArgsList.add(taskFilter.fileType == QueryFileType.Image ? "image/%" : "video/%");
            }
        }

        // 处理相册ID查询
        if (taskFilter.albumId > 0) {
            if (!TextUtils.isEmpty(selection)) {
                selection = selection + " AND ";
            }
            selection = selection + " album_id = ? ";
            selectionArgsList.add(String.valueOf(taskFilter.albumId));
        }

        //处理locked查询
        if (taskFilter.locked >= 0) {
            if (!TextUtils.isEmpty(selection)) {
                selection = selection + " AND ";
            }
            selection = selection + " locked = ? ";
            selectionArgsList.add(String.valueOf(taskFilter.locked));
        }

        //处理opened值查询
        if (taskFilter.opened >= 0) {
            if (!TextUtils.isEmpty(selection)) {
                selection = selection + " AND ";
            }
            selection = selection + " opened = ? ";
            selectionArgsList.add(String.valueOf(taskFilter.opened));
        }

        // 处理Source查询
        if (taskFilter.source >= 0) {
            if (!TextUtils.isEmpty(selection)) {
                selection = selection + " AND ";
            }
            selection = selection + " source = ? ";
            selectionArgsList.add(String.valueOf(taskFilter.source));
        }

        String[] selectionArgs = selectionArgsList.toArray(new String[0]);

        // 处理排序
        String orderBy = null;
        // orderType 0 to 7 picks a column and direction; any other value leaves orderBy null, so
        // rows come back in no specified order.
        switch (taskFilter.orderType) {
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

        LOG.log("selectionArgs " + selectionArgsList);
        LOG.log("selection = " + selection);

        QuerySpec spec = new QuerySpec();
        spec.selection = selection;
        spec.selectionArgs = selectionArgs;
        spec.orderBy = orderBy;
        return spec;
    }

    /**
     * Returns one ? per state inside parentheses, e.g. three states give '(?, ?, ?)'; null or
     * empty input returns null.
     */
    public static String buildStatePlaceholders(int[] arrayOfState) {
        if (arrayOfState != null && arrayOfState.length > 0) {
            StringBuilder stateSb = new StringBuilder();

            for (int i = 0; i < arrayOfState.length; ++i) {
                if (i == 0) {
                    stateSb.append("(");
                } else {
                    stateSb.append(", ");
                }

                stateSb.append("?");
                if (i == arrayOfState.length - 1) {
                    stateSb.append(")");
                }
            }

            return stateSb.toString();
        } else {
            return null;
        }
    }

    /**
     * Produces the arguments for buildStatePlaceholders' list, plus a trailing album id when
     * albumId is positive. Example: states {1, 4} with albumId 9 give three strings, the two
     * constants' stored values and then '9'. The state array must be non-null.
     */
    public static String[] buildArgs(int[] arrayOfState, long albumId) {
        String[] args = new String[arrayOfState.length + (albumId > 0 ? 1 : 0)];
        for (int i = 0; i < arrayOfState.length; i++) {
            args[i] = String.valueOf(DownloadState.values()[arrayOfState[i] - 1].getValue());
        }
        if (albumId > 0) {
            args[arrayOfState.length] = String.valueOf(albumId);
        }
        return args;
    }

    public final int countTasks(TaskFilter taskInfo) {
        QuerySpec spec = buildQuery(taskInfo);
        // Only the selection and its arguments are used; the spec's ordering does not matter for a
        // count.
        return countRows("download_task", spec.selection, spec.selectionArgs);
    }

    public final TaskCursor queryTasks(TaskFilter taskFilter) {
        QuerySpec spec = buildQuery(taskFilter);
        // The cursor is returned open inside TaskCursor, so closing it is up to the caller.
        Cursor cursor = this.database.getReadableDatabase().query("download_task", null, spec.selection, spec.selectionArgs, null, null, spec.orderBy);
        return new TaskCursor(cursor);
    }

    public final TaskCursor queryByStates(int[] arrayOfState) {
        SQLiteDatabase db = this.database.getReadableDatabase();
        String selection = buildStatePlaceholders(arrayOfState);
        String[] selectionArgs = buildArgs(arrayOfState, -1);
        // Ordering by _id follows insertion order, since the table's AUTOINCREMENT ids only grow.
        Cursor cursor = db.query("download_task", null, "state IN " + selection, selectionArgs, null, null, "_id");
        return new TaskCursor(cursor);
    }

    /**
     * Returns the cached object itself when present, so the caller shares it with the cache and
     * sees in-place changes from the update methods. On a miss the row is read, cached and
     * returned; null is returned when no row has that id.
     */
    public final DownloadTaskData getById(long id) {
        synchronized (taskCache) {
            if (taskCache.map.containsKey(id)) {
                LOG.log("get, id: " + id + ", from cache: true");
                return taskCache.get(id);
            }
        }

        Cursor cursor = this.database.getReadableDatabase().query(
                "download_task",
                null,
                "_id = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null,
                null
        );

        try {
            if (cursor != null && cursor.moveToFirst()) {
                DownloadTaskData task = new TaskCursor(cursor).toDownloadTaskData();
                synchronized (taskCache) {
                    taskCache.put(task.id, task);
                }

                LOG.log("get, id: " + id + ", from cache: false");
                return task;
            }

            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Looks a row up by its exact local_path and caches it as a side effect. Returns -1 when
     * nothing matches, and the id of the first row the database yields when several share the
     * path.
     */
    public final long getIdByPath(String localPath) {
        Cursor cursor = this.database.getReadableDatabase()
                .query("download_task",
                        null,
                        "local_path = ?",
                        new String[]{localPath},
                        null,
                        null,
                        null,
                        null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                DownloadTaskData task = new TaskCursor(cursor).toDownloadTaskData();
                synchronized (taskCache) {
                    taskCache.put(task.id, task);
                }
                LOG.log("getIdByPath, id: " + task.id + ", from cache: false");
                return task.id;
            }
            return -1L;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Counts rows whose state is in the list, narrowed to one album when albumId is positive.
     * Example: states {2, 3} and albumId 7 build 'state IN (?, ?) AND album_id=?' with three
     * arguments in that order. Returns 0 if the cursor is null or empty.
     */
    public final int countByStates(int[] arrayOfState, long albumId) {
        SQLiteDatabase db = this.database.getReadableDatabase();
        String selection = buildStatePlaceholders(arrayOfState);

        if (albumId > 0) {
            selection = selection + " AND album_id=?";
        }

        String[] args = buildArgs(arrayOfState, albumId);

        String[] columns = new String[]{"COUNT(_id) AS download_task_count"};

        Cursor cursor = db.query(
                "download_task",
                columns,
                "state IN " + selection,
                args,
                null,
                null,
                null
        );

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Like the other update methods, this writes the database first and patches the cached object
     * only when a row was changed; an id that is not cached leaves the cache untouched, and the
     * next getById reads the row fresh.
     */
    public final void updateProgress(final long taskId, final long progress, final long speed, final long downloadPercentage) {
        ContentValues updatePart = new ContentValues();
        updatePart.put("downloaded_size", progress);
        updatePart.put("speed", speed);
        updatePart.put("download_percentage", downloadPercentage);
        boolean updated = database.getWritableDatabase().update("download_task", updatePart, "_id=?", new String[]{String.valueOf(taskId)}) > 0;
        if (updated) {
            synchronized (taskCache) {
                DownloadTaskData data = taskCache.get(taskId);
                if (data != null) {
                    data.downloadPercentage = downloadPercentage;
                    data.downloadedSize = progress;
                    data.speed = speed;
                }
            }
        }
    }

    public final boolean updateTotalSize(final long taskId, final long newTotalSize) {
        LOG.log("updateTotalSize, id: " + taskId + ", totalSize:" + newTotalSize);
        ContentValues updatePart = new ContentValues();
        updatePart.put("total_size", newTotalSize);
        boolean updated = database.getWritableDatabase().update("download_task", updatePart, "_id=?", new String[]{String.valueOf(taskId)}) > 0;
        if (updated) {
            synchronized (taskCache) {
                DownloadTaskData data = taskCache.get(taskId);
                if (data != null) {
                    data.totalSize = newTotalSize;
                }
            }
        }
        // True only if a row with taskId existed.
        return updated;
    }

    public final boolean updateErrorCode(final int code, final long taskId) {
        LOG.log("updateErrorCode, id: " + taskId + ", errorCode:" + code);
        ContentValues updatePart = new ContentValues();
        updatePart.put("error_code", code);
        boolean updated = database.getWritableDatabase().update("download_task", updatePart, "_id=?", new String[]{String.valueOf(taskId)}) > 0;
        if (updated) {
            synchronized (taskCache) {
                DownloadTaskData data = taskCache.get(taskId);
                if (data != null) {
                    data.errorCode = code;
                }
            }
        }
        return updated;
    }

    /**
     * newState is a 1-based DownloadState position stored as that constant's getValue(); a value
     * outside the enum's range throws before any write.
     */
    public final boolean updateState(final int newState, final long taskId) {
        LOG.log("updateState, id: " + taskId + ", downloadState:" + DownloadState.values()[newState - 1].name());
        ContentValues updatePart = new ContentValues();
        updatePart.put("state", DownloadState.values()[newState - 1].getValue());
        boolean updated = database.getWritableDatabase().update("download_task", updatePart, "_id=?", new String[]{String.valueOf(taskId)}) > 0;
        if (updated) {
            // 使状态相关的缓存失效
            cachedCount = -1;
            // cachedIds is cleared under cacheLock, while cachedCount relies on volatile alone.
            synchronized (cacheLock) {
                cachedIds = null;
            }
            synchronized (taskCache) {
                DownloadTaskData data = taskCache.get(taskId);
                if (data != null) {
                    data.state = DownloadState.values()[newState - 1].getValue();
                }
            }
        }
        return updated;
    }

    public final void updateAlbumId(long taskId, long albumId) {
        ContentValues updatePart = new ContentValues();
        updatePart.put("album_id", albumId);
        boolean updated = this.database.getWritableDatabase().update("download_task", updatePart, "_id=?", new String[]{String.valueOf(taskId)}) > 0;
        if (updated) {
            synchronized (taskCache) {
                DownloadTaskData data = taskCache.get(taskId);
                if (data != null) {
                    data.albumId = albumId;
                }
            }
        }
    }

    public final void updatePreDownloadPath(long taskId, String preDownloadPath) {
        ContentValues updatePart = ContentValuesUtil.of("pre_download_path", preDownloadPath);
        boolean updated = this.database.getWritableDatabase()
                .update("download_task", updatePart, "_id=?", new String[]{String.valueOf(taskId)}) > 0;
        if (updated) {
            synchronized (taskCache) {
                DownloadTaskData data = taskCache.get(taskId);
                if (data != null) {
                    data.preDownloadPath = preDownloadPath;
                }
            }
        }
    }

    public final void updateLocalPath(final long taskId, final String newPath) {
        ContentValues updatePart = ContentValuesUtil.of("local_path", newPath);
        boolean updated = database.getWritableDatabase().update("download_task", updatePart, "_id=?", new String[]{String.valueOf(taskId)}) > 0;
        if (updated) {
            synchronized (taskCache) {
                DownloadTaskData data = taskCache.get(taskId);
                if (data != null) {
                    data.localPath = newPath;
                }
            }
        }
    }

    /**
     * getById runs first and may load and cache the row; nothing happens when no row has this id.
     */
    public final void delete(long id) {
        DownloadTaskData task = getById(id);
        if (task != null) {
            LOG.log("delete");
            if (database.getWritableDatabase().delete("download_task", "_id=?", new String[]{String.valueOf(id)}) > 0) {
                // 使缓存失效
                cachedCount = -1;
                synchronized (cacheLock) {
                    cachedIds = null;
                }

                synchronized (taskCache) {
                    // The id is dropped from both map and order so TaskCache's eviction list never
                    // names a key the map lacks.
                    taskCache.map.remove(Long.valueOf(id));
                    // Boxing to Long makes ArrayList.remove(Object) remove the id value rather
                    // than remove(int) removing a position.
                    taskCache.order.remove(Long.valueOf(id));
                }
            }
        }
    }

    /**
     * Every row whose local_path equals oldFilePath is moved to newFilePath, renamed to the new
     * path's last segment and given the lock flag; e.g. '/a/b/clip.mp4' sets name to 'clip.mp4'.
     * Only the row whose id getIdByPath found has its cache entry handled. Returns true if any row
     * changed.
     */
    public final boolean updatePathAndLock(String oldFilePath, String newFilePath, boolean locked) {
        LOG.log("updatePathAndLock, oldPath: " + oldFilePath + " newPath: " + newFilePath);
        ContentValues updatePart = new ContentValues();
        updatePart.put("local_path", newFilePath);
        updatePart.put("name", new File(newFilePath).getName());
        updatePart.put("locked", locked ? 1 : 0);
        // The id has to be looked up while the old path still matches the row
        long taskId = getIdByPath(oldFilePath);
        boolean updated = database.getWritableDatabase().update("download_task", updatePart, "local_path=?", new String[]{oldFilePath}) > 0;
        if (updated) {
            synchronized (taskCache) {
                DownloadTaskData data = taskCache.get(taskId);
                if (data != null) {
                    data.localPath = newFilePath;
                    data.locked = locked;
                    // The name column changed too, so the entry is dropped and the next getById
                    // reads the whole row again.
                    taskCache.map.remove(Long.valueOf(taskId));
                    taskCache.order.remove(Long.valueOf(taskId));
                }
            }
        }
        return updated;
    }

    /**
     * Pieces passed straight to SQLiteDatabase.query: the WHERE text without the keyword, its ?
     * arguments in order, and the ORDER BY text or null.
     */
    public static final class QuerySpec {
        public String selection;
        public String[] selectionArgs;
        public String orderBy;
    }

    /**
     * Each field's default disables its clause in buildQuery: null or empty states, null or All
     * file type, albumId 0 or below, and -1 for locked, opened and source. The default orderType 0
     * sorts newest end_time first.
     */
    public static final class TaskFilter {
        public int[] arrayOfState;
        public QueryFileType fileType;
        public long albumId;
        public int locked = -1;
        public int opened = -1;
        public int orderType = 0;
        public int source = -1;
    }
}
