/*
 * Keeps a table of files the user added by hand, each row holding a path, display name, add time
 * and folder id, and answers lookups over it. Inserts and deletes also keep the ConfigHost
 * has-manually-added-files flag in step with whether the table holds rows, so both must go through
 * this class. Some reads select rows by column in SQL. Others scan every row and derive values in
 * Java: a file id from MediaStoreHelper.calculateMD5 of the path, or a folder from File.getParent.
 * Video reads turn rows into OutsideFileItem objects filled in from the file on disk, and every
 * public method runs its query synchronously and is marked @WorkerThread.
 */
package com.selsarel.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.WorkerThread;

import com.selsarel.common.db.BaseDao;
import com.selsarel.common.util.MediaStoreHelper;
import com.selsarel.common.util.VDUtils;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.model.FileType;
import com.selsarel.main.model.ManuallyAddedFileInfo;
import com.selsarel.main.model.OutsideFileItem;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManuallyAddedFileDao extends BaseDao {

    private static final ThLog gDebug = ThLog.createCommonLogger("ManuallyAddedFileDao");

    /**
     * Used only to pass to ConfigHost when an insert or delete changes whether the table has rows.
     */
    private Context mContext;

    public ManuallyAddedFileDao(final Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Inserts one row and returns its row id, or -1 when SQLiteDatabase.insert fails, for example
     * when path or name is null and breaks a NOT NULL column. The row id comes from the table, not
     * from the info object.
     */
    @WorkerThread
    public long insertManuallyAddedFile(final ManuallyAddedFileInfo manuallyAddedFileInfo) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = createContentValues(manuallyAddedFileInfo);
        long id = db.insert(ManuallyAddedFileTable.TABLE_NAME, null, values);
        // The flag is raised only after a row really went in, so a failed insert leaves it as it
        // was.
        if (id != -1) {
            ConfigHost.setHasManuallyAddedFiles(mContext, true);
        }
        return id;
    }

    /**
     * Maps the four stored fields to columns and leaves out the id, so the autoincrement key
     * supplies it.
     */
    private ContentValues createContentValues(final ManuallyAddedFileInfo oldFileInfo) {
        ContentValues values = new ContentValues();
        values.put(ManuallyAddedFileTable.Columns.PATH, oldFileInfo.getPath());
        values.put(ManuallyAddedFileTable.Columns.NAME, oldFileInfo.getName());
        values.put(ManuallyAddedFileTable.Columns.ADD_TIME, oldFileInfo.getAddTime());
        values.put(ManuallyAddedFileTable.Columns.FOLDER_ID, oldFileInfo.getFolderId());
        return values;
    }

    /**
     * True when at least one row has exactly this path. The match is a plain string comparison, so
     * the same file written with a different path string counts as absent.
     */
    @WorkerThread
    public boolean isFileExists(String path) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String selection = ManuallyAddedFileTable.Columns.PATH + " = ? ";
        String[] selectionArgs = {path};
        try (Cursor cursor = db.query(ManuallyAddedFileTable.TABLE_NAME, null, selection, selectionArgs, null, null,
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any row carries this folder id, which is passed to the query as a string argument.
     */
    @WorkerThread
    public boolean isFolderIdExists(long folderId) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String selection = ManuallyAddedFileTable.Columns.FOLDER_ID + " = ? ";
        String[] selectionArgs = {String.valueOf(folderId)};
        try (Cursor cursor = db.query(ManuallyAddedFileTable.TABLE_NAME, null, selection, selectionArgs, null, null,
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the paths of rows whose display name contains filterStr, in table order, and an
     * empty list when none match.
     */
    @WorkerThread
    public List<String> getPathListByFuzzyQuery(String filterStr) {
        String where = ManuallyAddedFileTable.Columns.NAME + " LIKE ?";
        // The filter is wrapped in % wildcards, so an empty string matches every row, and any % or
        // _ inside filterStr also acts as a wildcard. SQLite LIKE ignores case only for ASCII
        // letters.
        String[] selectionArgs = new String[]{"%" + filterStr + "%"};
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(ManuallyAddedFileTable.TABLE_NAME, null, where, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(ManuallyAddedFileTable.Columns.PATH));
                    list.add(path);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Resolves a file id back to its path by scanning every row, because the id is not stored but
     * computed from the path.
     */
    @WorkerThread
    public String getPathByFileId(long fileId) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(ManuallyAddedFileTable.TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(ManuallyAddedFileTable.Columns.PATH));
                    // Each row's path goes through MediaStoreHelper.calculateMD5 and is compared
                    // with fileId. The first equal row wins, and null comes back when none match,
                    // so the cost grows with the table size.
                    if (fileId == MediaStoreHelper.calculateMD5(path)) {
                        return path;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Lists, as OutsideFileItem video entries, the rows filed under the folder id that the first
     * row found directly in folderPath carries.
     */
    @WorkerThread
    public List<OutsideFileItem> getAllVideosInFolder(String folderPath) {
        List<OutsideFileItem> list = new ArrayList<>();
        // Works in two steps: a full scan turns the folder path into a folder id, then rows are
        // selected by that id. Rows that share the id are returned even when their own parent
        // directory differs from folderPath.
        long folderId = getFolderIdByFolderPath(folderPath);
        // No row lives directly in folderPath, so an empty list comes back without a second query.
        if (folderId == -1) {
            return list;
        }
        String selection = ManuallyAddedFileTable.Columns.FOLDER_ID + " = ? ";
        String[] selectionArgs = {String.valueOf(folderId)};
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(ManuallyAddedFileTable.TABLE_NAME, null, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String localPath = cursor.getString(cursor.getColumnIndexOrThrow(ManuallyAddedFileTable.Columns.PATH));
                    File file = new File(localPath);
                    OutsideFileItem item = new OutsideFileItem();
                    item.id = MediaStoreHelper.calculateMD5(localPath);
                    item.name = file.getName();
                    item.localPath = file.getAbsolutePath();
                    item.videoDuration = VDUtils.getVideoDuration(localPath);
                    item.lastModifiedTime = file.lastModified();
                    item.fileType = FileType.Video;
                    item.mimeType = FileUtils.getMimeType(localPath);
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Builds an OutsideFileItem for every row in the table, in table order.
     */
    @WorkerThread
    public List<OutsideFileItem> getAllVideos() {
        List<OutsideFileItem> list = new ArrayList<>();
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(ManuallyAddedFileTable.TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String localPath = cursor.getString(cursor.getColumnIndexOrThrow(ManuallyAddedFileTable.Columns.PATH));
                    File file = new File(localPath);
                    OutsideFileItem item = new OutsideFileItem();
                    // The item id is derived from the path in the same way getPathByFileId
                    // recomputes it, so an id from this list can be resolved back to its path.
                    item.id = MediaStoreHelper.calculateMD5(localPath);
                    item.name = file.getName();
                    item.localPath = file.getAbsolutePath();
                    // Duration, modified time and mime type are read from the file itself for each
                    // row, so the cost grows with the number of rows. File.lastModified gives 0
                    // for a file that no longer exists.
                    item.videoDuration = VDUtils.getVideoDuration(localPath);
                    item.lastModifiedTime = file.lastModified();
                    // Every row is labelled Video whatever its extension.
                    item.fileType = FileType.Video;
                    item.mimeType = FileUtils.getMimeType(localPath);
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Builds items like getAllVideos, but only for rows with this folder id and without setting
     * mimeType.
     */
    @WorkerThread
    public List<OutsideFileItem> getVideosByFolderId(long folderId) {
        List<OutsideFileItem> list = new ArrayList<>();
        String selection = ManuallyAddedFileTable.Columns.FOLDER_ID + " = ? ";
        String[] selectionArgs = {String.valueOf(folderId)};
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(ManuallyAddedFileTable.TABLE_NAME, null, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String localPath = cursor.getString(cursor.getColumnIndexOrThrow(ManuallyAddedFileTable.Columns.PATH));
                    File file = new File(localPath);
                    OutsideFileItem item = new OutsideFileItem();
                    item.id = MediaStoreHelper.calculateMD5(localPath);
                    item.name = file.getName();
                    item.localPath = file.getAbsolutePath();
                    item.videoDuration = VDUtils.getVideoDuration(localPath);
                    item.lastModifiedTime = file.lastModified();
                    item.fileType = FileType.Video;
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Finds a folder id from a directory path by scanning every row and comparing each path's
     * parent directory. Returns -1 when no row matches.
     */
    @WorkerThread
    public long getFolderIdByFolderPath(String folderPath) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(ManuallyAddedFileTable.TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(ManuallyAddedFileTable.Columns.PATH));
                    File file = new File(path);
                    String parentPath = file.getParent();
                    // The first row whose parent equals folderPath decides the id. For
                    // /sdcard/Movies/a.mp4 the parent is /sdcard/Movies, with no trailing slash,
                    // so folderPath must be given in that form. folderPath must not be null once
                    // any row exists, because equals is called on it.
                    if (folderPath.equals(parentPath)) {
                        return cursor.getLong(cursor.getColumnIndexOrThrow(ManuallyAddedFileTable.Columns.FOLDER_ID));
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Counts rows per parent directory. For example, paths /a/x.mp4, /a/y.mp4 and /b/z.mp4 give
     * {/a=2, /b=1}.
     */
    @WorkerThread
    public Map<String, Integer> getDistinctFolders() {
        Map<String, Integer> folderCount = new HashMap<>();
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try (Cursor cursor = db.query(ManuallyAddedFileTable.TABLE_NAME, null, null, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(ManuallyAddedFileTable.Columns.PATH));
                    File file = new File(path);
                    String parentPath = file.getParent();
                    // A path with no separator has a null parent, which HashMap accepts and counts
                    // under a null key.
                    folderCount.merge(parentPath, 1, Integer::sum);
                } while (cursor.moveToNext());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure is logged, and the counts gathered so far are returned instead of an
            // exception.
            gDebug.e(e);
        } finally {
            db.endTransaction();
        }
        return folderCount;
    }

    /**
     * Deletes every row with this exact path and returns how many were removed.
     */
    @WorkerThread
    public int deleteManuallyAddedFile(String path) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        int count = db.delete(ManuallyAddedFileTable.TABLE_NAME, ManuallyAddedFileTable.Columns.PATH + " = ? ", new String[]{path});
        // The emptiness check runs after every delete, even one that removed nothing. It clears
        // the flag only once no row at all remains.
        if (isEmpty()) {
            ConfigHost.setHasManuallyAddedFiles(mContext, false);
        }
        return count;
    }

    /**
     * True when the table has no rows. The query selects whole rows but only checks for a first
     * one.
     */
    @WorkerThread
    private boolean isEmpty() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(ManuallyAddedFileTable.TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Changes the stored path in place: the new path is the old parent directory plus "/" plus
     * newName, so /sdcard/Movies/a.mp4 with b.mp4 becomes /sdcard/Movies/b.mp4. Only the path
     * column changes, and rows are found by oldPath. When both must change, call updateName first,
     * because it also looks rows up by oldPath.
     */
    @WorkerThread
    public int updatePath(String oldPath, String newName) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        File oldFile = new File(oldPath);
        ContentValues values = new ContentValues();
        values.put(ManuallyAddedFileTable.Columns.PATH, oldFile.getParent() + "/" + newName);
        return db.update(ManuallyAddedFileTable.TABLE_NAME, values, ManuallyAddedFileTable.Columns.PATH + " = ? ", new String[]{oldPath});
    }

    /**
     * Sets the display name of the rows matched by path and leaves the path as it is. Returns the
     * number of rows changed.
     */
    @WorkerThread
    public int updateName(String oldPath, String newName) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ManuallyAddedFileTable.Columns.NAME, newName);
        return db.update(ManuallyAddedFileTable.TABLE_NAME, values, ManuallyAddedFileTable.Columns.PATH + " = ? ", new String[]{oldPath});
    }

    // Sort type 0 is newest first, 1 is oldest first; other types give no ordering.
    private String getOrderBy(int sortType) {
        String orderBy = null;
        switch (sortType) {
            case 0:
                orderBy = ManuallyAddedFileTable.Columns.ADD_TIME + " DESC";
                break;
            case 1:
                orderBy = ManuallyAddedFileTable.Columns.ADD_TIME + " ASC";
                break;
        }
        return orderBy;
    }

    /**
     * Copies one cursor row, including its table id, into a ManuallyAddedFileInfo. The cursor must
     * be positioned on a row that has all five columns.
     */
    private ManuallyAddedFileInfo getModel(Cursor cursor) {
        ManuallyAddedFileInfo fileInfo = new ManuallyAddedFileInfo();
        fileInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ManuallyAddedFileTable.Columns._ID)));
        fileInfo.setPath(cursor.getString(cursor.getColumnIndexOrThrow(ManuallyAddedFileTable.Columns.PATH)));
        fileInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow(ManuallyAddedFileTable.Columns.NAME)));
        fileInfo.setAddTime(cursor.getLong(cursor.getColumnIndexOrThrow(ManuallyAddedFileTable.Columns.ADD_TIME)));
        fileInfo.setFolderId(cursor.getLong(cursor.getColumnIndexOrThrow(ManuallyAddedFileTable.Columns.FOLDER_ID)));
        return fileInfo;
    }
}
