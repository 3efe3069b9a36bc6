/*
 * Stores and reads vault folders in vault_folder, one row per folder with its name, cover file id,
 * file count, add time and type. Name and id lookups either map rows through fromCursor or read a
 * single column. Each query method closes its cursor on both the normal path and the exception
 * path. Names are not unique in the schema, so existsByName accepts any match while getIdByName
 * takes the last one.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.downloader.db.DownloadDbCounter;

import com.selsarel.main.model.VaultFolderInfo;

import java.util.ArrayList;

import app.logging.Logger2;

public final class VaultFolderDao extends DownloadDbCounter {
    static {
        String tag = Logger2.tag;
    }

    public VaultFolderDao(Context context) {
        super(context);
    }

    /**
     * Every listed column must be in the cursor, because getColumnIndexOrThrow throws otherwise.
     * queryAll meets this by selecting all columns.
     */
    public static VaultFolderInfo fromCursor(Cursor cursor) {
        VaultFolderInfo vaultFolderInfo = new VaultFolderInfo();
        vaultFolderInfo.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        vaultFolderInfo.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        vaultFolderInfo.childFileCount = cursor.getInt(cursor.getColumnIndexOrThrow("child_file_count"));
        vaultFolderInfo.folderCoverFileId = cursor.getLong(cursor.getColumnIndexOrThrow("folder_cover_file_id"));
        vaultFolderInfo.addTime = cursor.getLong(cursor.getColumnIndexOrThrow("add_time"));
        vaultFolderInfo.folderType = cursor.getInt(cursor.getColumnIndexOrThrow("folder_type"));
        return vaultFolderInfo;
    }

    /**
     * Returns true when at least one folder has exactly this name. A null cursor counts as no
     * match.
     */
    public final boolean existsByName(String name) {
        Cursor cursor = null;
        try {
            cursor = this.database.getReadableDatabase().query("vault_folder", null, "name = ? ", new String[]{name}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
                return true;
            } else if (cursor != null) {
                cursor.close();
                return false;
            } else {
                return false;
            }
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
    }

    /**
     * Returns -1 when no folder has this name. If names repeat, moveToLast picks the _id of the
     * last matching row.
     */
    public final long getIdByName(String name) {
        Cursor cursor = null;
        try {
            cursor = this.database.getReadableDatabase().query("vault_folder", null, "name = ? ", new String[]{name}, null, null, null);
            if (cursor == null || !cursor.moveToLast()) {
                if (cursor != null) {
                    cursor.close();
                }
                return -1;
            }
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            cursor.close();
            return id;
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
    }

    /**
     * -1 means no folder has this id, which lets callers tell a missing folder from one holding 0
     * files.
     */
    public final int getChildFileCountById(long id) {
        Cursor cursor = null;
        try {
            cursor = this.database.getReadableDatabase().query("vault_folder", null, "_id = ? ", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor == null || !cursor.moveToLast()) {
                if (cursor != null) {
                    cursor.close();
                }
                return -1;
            }
            int childFileCount = cursor.getInt(cursor.getColumnIndexOrThrow("child_file_count"));
            cursor.close();
            return childFileCount;
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
    }

    /**
     * AUTOINCREMENT assigns _id. The method returns the new row id, or -1 if SQLiteDatabase.insert
     * fails, for example when a null name violates NOT NULL.
     */
    public final long insertVaultFolder(VaultFolderInfo vaultFolderInfo) {
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", vaultFolderInfo.name);
        contentValues.put("folder_cover_file_id", Long.valueOf(vaultFolderInfo.folderCoverFileId));
        contentValues.put("child_file_count", Integer.valueOf(vaultFolderInfo.childFileCount));
        contentValues.put("add_time", Long.valueOf(vaultFolderInfo.addTime));
        contentValues.put("folder_type", Integer.valueOf(vaultFolderInfo.folderType));
        return writableDatabase.insert("vault_folder", null, contentValues);
    }

    /**
     * Returns all folders with no ORDER BY, so the order is whatever SQLite yields. An empty table
     * gives an empty list.
     */
    public final ArrayList queryAll() {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.database.getReadableDatabase().query("vault_folder", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            return arrayList;
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
    }

    /**
     * Changes only folder_cover_file_id on the folder with this _id and returns the number of rows
     * updated, which is 0 for an unknown id.
     */
    public final int updateCoverFileId(long id, long coverFileId) {
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("folder_cover_file_id", Long.valueOf(coverFileId));
        return writableDatabase.update("vault_folder", contentValues, "_id = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * The count comes first and the id second, the reverse of updateCoverFileId. The stored count
     * is replaced rather than added to, so callers pass the new total.
     */
    public final int updateChildFileCount(int childFileCount, long id) {
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("child_file_count", Integer.valueOf(childFileCount));
        return writableDatabase.update("vault_folder", contentValues, "_id = ? ", new String[]{String.valueOf(id)});
    }
}
