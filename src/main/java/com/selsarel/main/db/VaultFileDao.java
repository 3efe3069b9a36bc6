/*
 * Stores and reads rows of the vault_file table through the database helper from BaseDao, turning
 * cursor rows into VaultFileInfo objects with getModel and objects into column values with
 * createContentValues. Most lookups and all single-field updates select rows by the path column,
 * so a file's path is its working key: once updateVaultFilePath changes it, later by-path calls
 * must use the new path. Each read opens a cursor, takes the first or last matching row or walks
 * all of them, and closes the cursor in finally. encryptAllPaths chains two of the by-path updates
 * for each flagged row, and getOrderBy supplies the sort clause to both list queries.
 */
package com.selsarel.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.selsarel.common.db.BaseDao;
import com.selsarel.main.business.PathHelper;
import com.selsarel.main.model.VaultFileInfo;
import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.List;

public class VaultFileDao extends BaseDao {

    private static final ThLog gDebug = ThLog.createCommonLogger(VaultFileDao.class.getSimpleName());

    public VaultFileDao(Context context) {
        super(context);
    }

    /**
     * Returns what SQLiteDatabase.insert returns: the new row id, or -1 when the insert fails, for
     * example when path, uuid or name is null and breaks a NOT NULL column.
     */
    @WorkerThread
    public long insertVaultFile(VaultFileInfo vaultFileInfo) {
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        return database.insert(VaultFileTable.TABLE_NAME, null, createContentValues(vaultFileInfo));
    }

    /**
     * Copies eleven model fields into column values. _id and encrypt_state are left out, so the
     * database assigns the id and a new row starts with the encrypt_state default of 0.
     */
    private ContentValues createContentValues(VaultFileInfo vaultFileInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(VaultFileTable.Columns.FOLDER_ID, vaultFileInfo.getFolderId());
        contentValues.put(VaultFileTable.Columns.PATH, vaultFileInfo.getPath());
        contentValues.put(VaultFileTable.Columns.ORIGINAL_PATH, vaultFileInfo.getOriginalPath());
        contentValues.put(VaultFileTable.Columns.UUID, vaultFileInfo.getUuid());
        contentValues.put(VaultFileTable.Columns.NAME, vaultFileInfo.getName());
        contentValues.put(VaultFileTable.Columns.DURATION, vaultFileInfo.getDuration());
        contentValues.put(VaultFileTable.Columns.SIZE, vaultFileInfo.getSize());
        contentValues.put(VaultFileTable.Columns.MIME_TYPE, vaultFileInfo.getMimeType());
        contentValues.put(VaultFileTable.Columns.LAST_MODIFY_TIME, vaultFileInfo.getLastModifyTime());
        contentValues.put(VaultFileTable.Columns.ADD_TIME, vaultFileInfo.getAddTime());
        contentValues.put(VaultFileTable.Columns.IS_MANUAL, vaultFileInfo.getIsManual());
        return contentValues;
    }

    /**
     * Reads only the first row whose path matches. Only an is_manual value of exactly 1 gives
     * true, so no match, 0 or any other stored number all give false.
     */
    @WorkerThread
    public boolean isManuallyAdded(@NonNull String path) {
        boolean isManuallyAdded = false;
        // The cursor is declared outside the try so the finally block can close it even when the
        // query or a column lookup throws; every read below uses the same pattern.
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query(VaultFileTable.TABLE_NAME, null, VaultFileTable.Columns.PATH + " = ? ", new String[]{path}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int isManual = cursor.getInt(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.IS_MANUAL));
                isManuallyAdded = (isManual == 1);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isManuallyAdded;
    }

    /**
     * 根据文件id，获取对应的文件信息
     *
     * @param id 文件id
     */
    @WorkerThread
    @Nullable
    public VaultFileInfo getVaultFileInfo(long id) {
        // The lookup is by the _id primary key, so at most one row matches and moveToLast lands on
        // that row; an unknown id returns null.
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query(VaultFileTable.TABLE_NAME, null, BaseColumns._ID + " = ? ", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null && cursor.moveToLast()) {
                return getModel(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 根据文件路径，获取对应的文件信息
     *
     * @param path 文件路径
     */
    @WorkerThread
    @Nullable
    public VaultFileInfo getVaultFileInfoByPath(String path) {
        // path has no unique constraint, so several rows can match. moveToLast takes the last row
        // of the cursor, and with no ORDER BY that order is left to SQLite. getMimeTypeByPath,
        // getVaultFileOriginalPathByPath, getFolderIdByPath and getFileIdByPath pick their row the
        // same way.
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query(VaultFileTable.TABLE_NAME, null, VaultFileTable.Columns.PATH + " = ? ", new String[]{path}, null, null, null);
            if (cursor != null && cursor.moveToLast()) {
                return getModel(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 根据模糊查询名称关键字，获取对应的文件信息列表
     *
     * @param keyword 关键字
     */
    @WorkerThread
    public List<VaultFileInfo> getVaultFileInfoByFuzzyQuery(String keyword) {
        // The keyword is wrapped in % on both sides, so "cat" becomes %cat% and matches any name
        // containing it. A % or _ inside the keyword is read as a LIKE wildcard too. An empty
        // list, not null, comes back when nothing matches.
        List<VaultFileInfo> vaultFileInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query(VaultFileTable.TABLE_NAME, null, VaultFileTable.Columns.NAME + " LIKE ? ", new String[]{"%" + keyword + "%"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    vaultFileInfoList.add(getModel(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vaultFileInfoList;
    }

    /**
     * 根据文件路径，获取对应的文件Mime类型
     *
     * @param path 文件路径
     */
    @WorkerThread
    @Nullable
    public String getMimeTypeByPath(String path) {
        // mime_type allows NULL, so null is returned both when no row has this path and when the
        // matching row stores no MIME type.
        String mimeType = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query(VaultFileTable.TABLE_NAME, null, VaultFileTable.Columns.PATH + " = ? ", new String[]{path}, null, null, null);
            if (cursor != null && cursor.moveToLast()) {
                mimeType = cursor.getString(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.MIME_TYPE));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mimeType;
    }

    /**
     * 根据文件路径，获取对应的文件原始路径
     *
     * @param path 文件路径
     */
    @WorkerThread
    @Nullable
    public String getVaultFileOriginalPathByPath(String path) {
        // original_path is also nullable, so null means either an unknown path or a row saved
        // without an original path.
        String vaultFileOriginalPath = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query(VaultFileTable.TABLE_NAME, null, VaultFileTable.Columns.PATH + " = ? ", new String[]{path}, null, null, null);
            if (cursor != null && cursor.moveToLast()) {
                vaultFileOriginalPath = cursor.getString(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.ORIGINAL_PATH));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vaultFileOriginalPath;
    }

    /**
     * 根据路径，删除对应的文件信息
     *
     * @param path 待删除文件信息对应的路径
     */
    @WorkerThread
    public int deleteVaultFileByPath(String path) {
        // Deletes every row with this path and returns how many were removed, 0 when none matched.
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        return database.delete(VaultFileTable.TABLE_NAME, VaultFileTable.Columns.PATH + " = ? ", new String[]{path});
    }

    /**
     * 根据路径，修改文件名称
     *
     * @param path    待修改记录的路径
     * @param newName 待修改的文件名称
     */
    @WorkerThread
    public int updateVaultFileNameByPath(String path, String newName) {
        // Only name changes. The path stays the same, so the row is still found by that path
        // afterwards. Returns the number of rows updated.
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(VaultFileTable.Columns.NAME, newName);
        return database.update(VaultFileTable.TABLE_NAME, contentValues, VaultFileTable.Columns.PATH + " = ? ", new String[]{path});
    }

    /**
     * 根据路径，修改文件的路径
     *
     * @param originalPath 文件当前路径
     * @param newPath      文件待修改的路径
     */
    @WorkerThread
    public int updateVaultFilePath(String originalPath, String newPath) {
        // After this the rows are reachable only by newPath. If another row already has newPath,
        // both rows share it from then on, because path is not unique.
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(VaultFileTable.Columns.PATH, newPath);
        return database.update(VaultFileTable.TABLE_NAME, contentValues, VaultFileTable.Columns.PATH + " = ? ", new String[]{originalPath});
    }

    /**
     * 根据路径，修改加密状态
     *
     * @param path 文件路径
     */
    @WorkerThread
    public int updateEncryptState(String path, int encryptState) {
        // encrypt_state is the flag that encryptAllPaths selects on. Rows set to 1 are moved to a
        // UUID-based path on its next run, and then 0 is written back.
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(VaultFileTable.Columns.ENCRYPT_STATE, encryptState);
        return database.update(VaultFileTable.TABLE_NAME, contentValues, VaultFileTable.Columns.PATH + " = ? ", new String[]{path});
    }

    /**
     * 根据文件路径，修改文件原始路径
     *
     * @param path         文件路径
     * @param originalPath 原始路径
     */
    @WorkerThread
    public int updateVaultFileOriginalPathByPath(String path, String originalPath) {
        // Writes original_path on every row with this path. Passing null clears it, since the
        // column allows NULL.
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(VaultFileTable.Columns.ORIGINAL_PATH, originalPath);
        return database.update(VaultFileTable.TABLE_NAME, contentValues, VaultFileTable.Columns.PATH + " = ? ", new String[]{path});
    }

    /**
     * 将加密状态为1的文件路径改为按UUID生成的路径，并将加密状态置为0
     *
     * @param context 上下文对象
     */
    @WorkerThread
    public void encryptAllPaths(Context context) {
        // The cursor stays open while the loop writes to the same table through
        // updateVaultFilePath and updateEncryptState, one pair of updates per flagged row.
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getWritableDatabase();
            // The argument is the text "1". SQLite's INTEGER affinity on encrypt_state turns it
            // into a number before comparing, so it matches rows storing the integer 1.
            cursor = database.query(
                    VaultFileTable.TABLE_NAME,
                    null,
                    VaultFileTable.Columns.ENCRYPT_STATE + " = ? ",
                    new String[]{"1"},
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.PATH));
                    // The target path is built only from the context and the row's uuid by
                    // PathHelper.getVaultFilePathByUUID. For example, a row at path P with uuid U
                    // is moved to the path built from U, and its flag is then cleared at that new
                    // path.
                    String encodedPath = PathHelper.getVaultFilePathByUUID(context,
                            cursor.getString(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.UUID)));
                    // Moves the path first; the update below must then look the row up by the path
                    // it has now.
                    updateVaultFilePath(path, encodedPath);
                    // The new path is used here, since updateVaultFilePath has just changed that
                    // row's path and the old path no longer matches the row that was moved.
                    updateEncryptState(encodedPath, 0);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据文件名称以及文件夹ID，判断文件名称在同一目录下是否已存在
     *
     * @param fileName 文件名称
     * @param folderId 文件夹ID
     */
    @WorkerThread
    public boolean isFileNameExistInSameFolder(String fileName, long folderId) {
        // Returns true as soon as one row has exactly this name in this folder. The folder id is
        // bound as text, so 5 becomes "5", and is compared as a number through the column's
        // INTEGER affinity. The name comparison uses = with SQLite's default BINARY collation, so
        // it is case-sensitive.
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query(
                    VaultFileTable.TABLE_NAME,
                    null,
                    VaultFileTable.Columns.NAME + " = ? AND " + VaultFileTable.Columns.FOLDER_ID + " = ? ",
                    new String[]{fileName, String.valueOf(folderId)},
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 根据文件路径，修改FolderId
     *
     * @param path     文件路径
     * @param folderId 文件夹ID
     */
    @WorkerThread
    public int updateFolderIdByPath(String path, long folderId) {
        // Only folder_id changes here. The child count and cover stored in vault_folder are left
        // as they are unless they are updated through VaultFolderDao.
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(VaultFileTable.Columns.FOLDER_ID, folderId);
        return database.update(VaultFileTable.TABLE_NAME, contentValues, VaultFileTable.Columns.PATH + " = ? ", new String[]{path});
    }

    /**
     * 根据文件路径，获取对应的文件夹ID
     *
     * @param path 文件路径
     * @return 当前文件对应的文件夹ID
     */
    @WorkerThread
    public long getFolderIdByPath(String path) {
        // -1 is the value returned when no row has this path.
        long folderId = -1;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query(VaultFileTable.TABLE_NAME, null, VaultFileTable.Columns.PATH + " = ? ", new String[]{path}, null, null, null);
            if (cursor != null && cursor.moveToLast()) {
                folderId = cursor.getLong(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.FOLDER_ID));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folderId;
    }

    /**
     * 根据文件夹ID，获取对应的文件路径列表
     *
     * @param folderId 文件夹ID
     * @return 当前文件夹对应的文件路径列表
     */
    @WorkerThread
    public List<String> getFilePathByFolderId(long folderId) {
        // Collects the path of every row in the folder, in no set order. An empty list means the
        // folder has no rows.
        List<String> filePathList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query(VaultFileTable.TABLE_NAME, null, VaultFileTable.Columns.FOLDER_ID + " = ? ", new String[]{String.valueOf(folderId)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    filePathList.add(cursor.getString(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.PATH)));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePathList;
    }

    /**
     * 根据文件路径，获取对应的文件id
     *
     * @param path 文件路径
     * @return 当前文件对应的文件id
     */
    @WorkerThread
    public long getFileIdByPath(String path) {
        // Returns the _id of the last matching row, or -1 when the path is unknown.
        long fileId = -1;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query(VaultFileTable.TABLE_NAME, null, VaultFileTable.Columns.PATH + " = ? ", new String[]{path}, null, null, null);
            if (cursor != null && cursor.moveToLast()) {
                fileId = cursor.getLong(cursor.getColumnIndexOrThrow(VaultFileTable.Columns._ID));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileId;
    }

    /**
     * 根据文件夹id，获取对应的文件信息列表，并按照指定顺序输出
     *
     * @param folderId 文件夹id
     * @param sortType 文件排序规则值
     */
    @WorkerThread
    public List<VaultFileInfo> getVaultFileInfoByFolderId(long folderId, int sortType) {
        // An empty list, not null, is returned when the folder has no rows. For example, sortType
        // 7 sorts them newest add_time first.
        List<VaultFileInfo> vaultFileInfoList = new ArrayList<>();
        String orderBy = getOrderBy(sortType);
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query(
                    VaultFileTable.TABLE_NAME,
                    null,
                    VaultFileTable.Columns.FOLDER_ID + " = ? ",
                    new String[]{String.valueOf(folderId)},
                    null,
                    null,
                    orderBy);
            if (cursor.moveToFirst()) {
                do {
                    vaultFileInfoList.add(getModel(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vaultFileInfoList;
    }

    /**
     * 获取所有文件信息
     *
     * @param sortType 文件排序规则值
     */
    @WorkerThread
    public List<VaultFileInfo> getAllVaultFileInfo(int sortType) {
        // Reads the whole table with no WHERE clause, ordered by the same sort code as the
        // per-folder query.
        List<VaultFileInfo> vaultFileInfoList = new ArrayList<>();
        String orderBy = getOrderBy(sortType);
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query(
                    VaultFileTable.TABLE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    orderBy);
            if (cursor.moveToFirst()) {
                do {
                    vaultFileInfoList.add(getModel(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vaultFileInfoList;
    }

    /**
     * Sort codes outside 0 to 7 fall to default and return null, which SQLiteDatabase.query treats
     * as no ORDER BY. The pairs do not share one direction pattern: codes 0 and 4 sort descending
     * while 2 and 6 sort ascending, so whether a code is even does not tell its direction. For
     * example, 5 gives "size ASC". Name sorting uses SQLite's default BINARY collation, so
     * uppercase names come before lowercase ones.
     */
    private String getOrderBy(int sortType) {
        String orderBy = null;
        switch (sortType) {
            /** id逆序 */
            case 0:
                orderBy = BaseColumns._ID + " DESC";
                break;
            /** id顺序 */
            case 1:
                orderBy = BaseColumns._ID + " ASC";
                break;
            /** 名称顺序*/
            case 2:
                orderBy = VaultFileTable.Columns.NAME + " ASC";
                break;
            /** 名称逆序 */
            case 3:
                orderBy = VaultFileTable.Columns.NAME + " DESC";
                break;
            /** 大小逆序 */
            case 4:
                orderBy = VaultFileTable.Columns.SIZE + " DESC";
                break;
            /** 大小顺序 */
            case 5:
                orderBy = VaultFileTable.Columns.SIZE + " ASC";
                break;
            /** 隐藏时间顺序 */
            case 6:
                orderBy = VaultFileTable.Columns.ADD_TIME + " ASC";
                break;
            /** 隐藏时间逆序 */
            case 7:
                orderBy = VaultFileTable.Columns.ADD_TIME + " DESC";
                break;
            default:
                break;
        }
        return orderBy;
    }

    /**
     * Reads the row under the cursor. Every query here passes a null projection, so all columns
     * are present; if one were missing, getColumnIndexOrThrow would throw
     * IllegalArgumentException. Unlike createContentValues, it also fills in _id and
     * encrypt_state.
     */
    private VaultFileInfo getModel(Cursor cursor) {
        VaultFileInfo vaultFileInfo = new VaultFileInfo();
        vaultFileInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow(VaultFileTable.Columns._ID)));
        vaultFileInfo.setFolderId(cursor.getLong(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.FOLDER_ID)));
        vaultFileInfo.setPath(cursor.getString(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.PATH)));
        vaultFileInfo.setOriginalPath(cursor.getString(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.ORIGINAL_PATH)));
        vaultFileInfo.setUuid(cursor.getString(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.UUID)));
        vaultFileInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.NAME)));
        // duration is read as a string, matching its TEXT column.
        vaultFileInfo.setDuration(cursor.getString(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.DURATION)));
        vaultFileInfo.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.SIZE)));
        vaultFileInfo.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.MIME_TYPE)));
        vaultFileInfo.setLastModifyTime(cursor.getLong(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.LAST_MODIFY_TIME)));
        vaultFileInfo.setAddTime(cursor.getLong(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.ADD_TIME)));
        vaultFileInfo.setEncryptState(cursor.getInt(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.ENCRYPT_STATE)));
        vaultFileInfo.setIsManual(cursor.getInt(cursor.getColumnIndexOrThrow(VaultFileTable.Columns.IS_MANUAL)));
        return vaultFileInfo;
    }
}
