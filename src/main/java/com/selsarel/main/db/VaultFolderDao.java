/*
 * Reads and writes the vault_folder table and maps its rows to VaultFolderInfo, with the table and
 * column names written as string literals. Folders are addressed by _id or by an exact name:
 * deleteFolderByName removes every row with that name, and getFolderIdByName takes the last match.
 * The child count and cover file id are stored values that callers set through the update methods;
 * nothing here works them out from vault_file. Rows with folder_type 2 form their own group, which
 * updateNewlyAddedFolderName renames as a whole and isNewlyAddedFolderExist tests for.
 */
package com.selsarel.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.selsarel.common.db.BaseDao;
import com.selsarel.main.model.VaultFolderInfo;
import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.List;

public class VaultFolderDao extends BaseDao {

    private static final ThLog gDebug = ThLog.createCommonLogger(VaultFolderDao.class.getSimpleName());

    public VaultFolderDao(Context context) {
        super(context);
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    @WorkerThread
    public long insertVaultFolders(VaultFolderInfo vaultFolderInfo) {
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        return database.insert("vault_folder", null, createContentValues(vaultFolderInfo));
    }

    /**
     * Copies five fields. _id is left out so the database assigns it.
     */
    private ContentValues createContentValues(VaultFolderInfo vaultFolderInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", vaultFolderInfo.getName());
        contentValues.put("folder_cover_file_id", vaultFolderInfo.getFolderCoverFileId());
        contentValues.put("child_file_count", vaultFolderInfo.getChildFileCount());
        contentValues.put("add_time", vaultFolderInfo.getAddTime());
        contentValues.put("folder_type", vaultFolderInfo.getFolderType());
        return contentValues;
    }

    /**
     * 根据id，修改对应文件夹子项的数量
     *
     * @param id         文件夹id
     * @param videoCount 待更新的视频文件数量
     * @return 当前更新的文件夹个数
     */
    @WorkerThread
    public int updateVideoCount(long id, int videoCount) {
        // Overwrites the stored count with videoCount instead of adding to it. Returns the number
        // of rows updated, 0 when the id is unknown.
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("child_file_count", videoCount);
        return database.update("vault_folder", contentValues, BaseColumns._ID + " = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * 根据id，修改对应文件夹下封面文件ID
     *
     * @param id          文件夹id
     * @param folderCover 文件夹新封面视频文件ID
     * @return 当前更新的文件夹个数
     */
    @WorkerThread
    public int updateCoverFileId(long id, long folderCover) {
        // The cover file id is stored as given, with no check that the file exists in vault_file.
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("folder_cover_file_id", folderCover);
        return database.update("vault_folder", contentValues, BaseColumns._ID + " = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * 修改新添加文件夹的名称
     *
     * @param newName 待修改的名称
     * @return 当前修改新添加文件夹的个数
     */
    @WorkerThread
    public int updateNewlyAddedFolderName(String newName) {
        // Renames every row whose folder_type is 2, not one chosen by id, and returns how many
        // were renamed.
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", newName);
        return database.update("vault_folder", contentValues, "folder_type = ? ",
                new String[]{String.valueOf(2)});
    }

    /**
     * 根据文件夹名称，删除对应的记录
     *
     * @param folderName 待删除记录的文件夹名称
     * @return 当前删除的文件夹个数
     */
    @WorkerThread
    public int deleteFolderByName(String folderName) {
        // Only vault_folder rows are removed. The folder_id values of files in vault_file stay as
        // they are.
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        return database.delete("vault_folder", "name = ? ", new String[]{folderName});
    }

    /**
     * 根据文件夹id，删除对应的记录
     *
     * @param folderId 待删除记录的文件夹id
     * @return 当前删除的文件夹个数
     */
    @WorkerThread
    public int deleteFolder(long folderId) {
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        return database.delete("vault_folder", BaseColumns._ID + " = ? ", new String[]{String.valueOf(folderId)});
    }

    /**
     * 根据文件夹名称，获取对应的文件夹id
     *
     * @param folderName 文件夹名称
     */
    @WorkerThread
    public long getFolderIdByName(String folderName) {
        // -1 means no folder has this name. With several matches, the id of the last row in the
        // cursor is returned.
        long folderId = -1;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query("vault_folder", null, "name = ? ", new String[]{folderName}, null, null, null);
            if (cursor != null && cursor.moveToLast()) {
                folderId = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folderId;
    }

    /**
     * 判断是否已经存在新添加类型的文件夹
     *
     * @return 存在该类型的文件夹，则返回true；否则返回false
     */
    @WorkerThread
    public boolean isNewlyAddedFolderExist() {
        // Returns true as soon as one row with folder_type 2 exists.
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query("vault_folder", null, "folder_type = ? ",
                    new String[]{String.valueOf(2)}, null, null, null);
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
     * 根据id，获取对应文件夹下的文件个数
     *
     * @param id 文件夹id
     */
    @WorkerThread
    public int getVideoCount(long id) {
        // -1 marks a missing folder, which keeps it apart from a real count of 0.
        int videoCount = -1;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query("vault_folder", null, BaseColumns._ID + " = ? ", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null && cursor.moveToLast()) {
                videoCount = cursor.getInt(cursor.getColumnIndexOrThrow("child_file_count"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoCount;
    }

    /**
     * 根据文件夹名称，判断该文件夹是否已存在
     *
     * @param folderName 文件夹名称
     */
    @WorkerThread
    public boolean isFolderNameExist(String folderName) {
        // The name must match exactly; one matching row is enough for true.
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query("vault_folder", null, "name = ? ", new String[]{folderName}, null, null, null);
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
     * 根据id，获取对应的文件夹信息
     *
     * @param id 文件夹id
     */
    @WorkerThread
    @Nullable
    public VaultFolderInfo getVaultFolderInfo(long id) {
        // Returns null when no folder has this id.
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query("vault_folder", null, BaseColumns._ID + " = ? ", new String[]{String.valueOf(id)}, null, null, null);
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
     * 获取所有的文件夹信息
     */
    @WorkerThread
    public List<VaultFolderInfo> getAllVaultFolderInfo() {
        // There is no ORDER BY, so the order is left to SQLite. An empty list comes back when
        // there are no folders.
        List<VaultFolderInfo> vaultFolderInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDbHelper().getReadableDatabase();
            cursor = database.query("vault_folder", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    vaultFolderInfoList.add(getModel(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vaultFolderInfoList;
    }

    /**
     * Needs the six columns _id, name, child_file_count, folder_cover_file_id, add_time and
     * folder_type; the null projection used by every query here returns all of them.
     */
    private VaultFolderInfo getModel(Cursor cursor) {
        VaultFolderInfo vaultFolderInfo = new VaultFolderInfo();
        vaultFolderInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
        vaultFolderInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        vaultFolderInfo.setChildFileCount(cursor.getInt(cursor.getColumnIndexOrThrow("child_file_count")));
        vaultFolderInfo.setFolderCoverFileId(cursor.getLong(cursor.getColumnIndexOrThrow("folder_cover_file_id")));
        vaultFolderInfo.setAddTime(cursor.getLong(cursor.getColumnIndexOrThrow("add_time")));
        vaultFolderInfo.setFolderType(cursor.getInt(cursor.getColumnIndexOrThrow("folder_type")));
        return vaultFolderInfo;
    }
}
