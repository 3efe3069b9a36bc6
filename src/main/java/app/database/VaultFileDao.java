/*
 * Stores and reads records of files kept in vault folders, one vault_file row per file. Lookups
 * match by path, by _id, or by name within a folder. Every read method closes its cursor on both
 * the normal path and the exception path. Path lookups position with moveToLast, so when several
 * rows share a path the last row of the result is used. Inserts return the new row id, while
 * deletes and most updates return the affected row count.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.downloader.db.DownloadDbCounter;

import util.ContentValuesUtil;

import com.selsarel.main.model.VaultFileInfo;

import java.util.ArrayList;

import app.logging.Logger2;

public final class VaultFileDao extends DownloadDbCounter {
    static {
        String tag = Logger2.tag;
    }

    public VaultFileDao(Context context) {
        super(context);
    }

    /**
     * Reads every vault_file column from the current row. getColumnIndexOrThrow throws if any
     * column is missing, which is why the callers query with a null column list, selecting all
     * columns.
     */
    public static VaultFileInfo fromCursor(Cursor cursor) {
        VaultFileInfo vaultFileInfo = new VaultFileInfo();
        vaultFileInfo.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        vaultFileInfo.folderId = cursor.getLong(cursor.getColumnIndexOrThrow("folder_id"));
        vaultFileInfo.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        vaultFileInfo.originalPath = cursor.getString(cursor.getColumnIndexOrThrow("original_path"));
        vaultFileInfo.uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
        vaultFileInfo.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        vaultFileInfo.duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
        vaultFileInfo.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
        vaultFileInfo.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        vaultFileInfo.lastModifyTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_modify_time"));
        vaultFileInfo.addTime = cursor.getLong(cursor.getColumnIndexOrThrow("add_time"));
        vaultFileInfo.encryptState = cursor.getInt(cursor.getColumnIndexOrThrow("encrypt_state"));
        vaultFileInfo.isManual = cursor.getInt(cursor.getColumnIndexOrThrow("is_manual"));
        return vaultFileInfo;
    }

    /**
     * Returns -1 when no row has this path. With several matches, moveToLast makes the last row's
     * folder_id the result.
     */
    public final long getFolderIdByPath(String path) {
        Cursor cursor = null;
        try {
            cursor = this.database.getReadableDatabase().query("vault_file", null, "path = ? ", new String[]{path}, null, null, null);
            // A null cursor and an empty result are handled alike: the cursor is closed if one
            // exists and -1 is returned.
            if (cursor == null || !cursor.moveToLast()) {
                if (cursor != null) {
                    cursor.close();
                }
                return -1;
            }
            long folderId = cursor.getLong(cursor.getColumnIndexOrThrow("folder_id"));
            cursor.close();
            return folderId;
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
    }

    /**
     * True when at least one row in the folder has exactly this name. SQLite's default BINARY
     * collation makes the "=" comparison case-sensitive.
     */
    public final boolean existsInFolder(long folderId, String name) {
        Cursor cursor = null;
        try {
            cursor = this.database.getReadableDatabase().query("vault_file", null, "name = ? AND folder_id = ? ", new String[]{name, String.valueOf(folderId)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * The same lookup as getFolderIdByPath, but it returns the row's _id. It gives -1 when the
     * path is absent and the last match when the path repeats.
     */
    public final long getIdByPath(String path) {
        Cursor cursor = null;
        try {
            cursor = this.database.getReadableDatabase().query("vault_file", null, "path = ? ", new String[]{path}, null, null, null);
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
     * _id is the primary key, so at most one row matches and moveToLast lands on it. null means no
     * row has that id.
     */
    public final VaultFileInfo getById(long id) {
        Cursor cursor = null;
        try {
            cursor = this.database.getReadableDatabase().query("vault_file", null, "_id = ? ", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor == null || !cursor.moveToLast()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            VaultFileInfo vaultFileInfo = fromCursor(cursor);
            cursor.close();
            return vaultFileInfo;
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
    }

    /**
     * encrypt_state is not put, so a new row gets the column default 0, and AUTOINCREMENT assigns
     * _id. SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
     */
    public final long insertVaultFile(VaultFileInfo vaultFileInfo) {
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("folder_id", Long.valueOf(vaultFileInfo.folderId));
        contentValues.put("path", vaultFileInfo.path);
        contentValues.put("original_path", vaultFileInfo.originalPath);
        contentValues.put("uuid", vaultFileInfo.uuid);
        contentValues.put("name", vaultFileInfo.name);
        contentValues.put("duration", vaultFileInfo.duration);
        contentValues.put("size", Long.valueOf(vaultFileInfo.size));
        contentValues.put("mime_type", vaultFileInfo.mimeType);
        contentValues.put("last_modify_time", Long.valueOf(vaultFileInfo.lastModifyTime));
        contentValues.put("add_time", Long.valueOf(vaultFileInfo.addTime));
        contentValues.put("is_manual", Integer.valueOf(vaultFileInfo.isManual));
        return writableDatabase.insert("vault_file", null, contentValues);
    }

    /**
     * Updates every row whose path matches, not just one. Nothing changes when the path is
     * unknown.
     */
    public final void updateEncryptState(int encryptState, String path) {
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("encrypt_state", Integer.valueOf(encryptState));
        writableDatabase.update("vault_file", contentValues, "path = ? ", new String[]{path});
    }

    /**
     * Returns every vault_file row as a VaultFileInfo, in the order chosen by sortType.
     */
    public final ArrayList queryAllSorted(int sortType) {
        ArrayList arrayList = new ArrayList();
        String orderBy = null;
        // 0 and 1 sort by _id descending and ascending, 2 and 3 by name, 4 and 5 by size, and 6
        // and 7 by add_time. For example, sortType 4 gives "size DESC", largest file first. Any
        // other value leaves orderBy null, so SQLite returns rows in no guaranteed order.
        switch (sortType) {
            case 0:
                orderBy = "_id DESC";
                break;
            case 1:
                orderBy = "_id ASC";
                break;
            case 2:
                orderBy = "name ASC";
                break;
            case 3:
                orderBy = "name DESC";
                break;
            case 4:
                orderBy = "size DESC";
                break;
            case 5:
                orderBy = "size ASC";
                break;
            case 6:
                orderBy = "add_time ASC";
                break;
            case 7:
                orderBy = "add_time DESC";
                break;
        }
        Cursor cursor = null;
        try {
            cursor = this.database.getReadableDatabase().query("vault_file", null, null, null, null, null, orderBy);
            // An empty table makes moveToFirst false, so an empty list is returned.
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
     * Like getById but keyed by path. It returns the last matching row, or null when none matches.
     */
    public final VaultFileInfo getByPath(String path) {
        Cursor cursor = null;
        try {
            cursor = this.database.getReadableDatabase().query("vault_file", null, "path = ? ", new String[]{path}, null, null, null);
            if (cursor == null || !cursor.moveToLast()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            VaultFileInfo vaultFileInfo = fromCursor(cursor);
            cursor.close();
            return vaultFileInfo;
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
    }

    /**
     * Uses the same sortType mapping as queryAllSorted, limited to rows whose folder_id equals
     * folderId. A folder with no files gives an empty list.
     */
    public final ArrayList queryByFolderSorted(int sortType, long folderId) {
        ArrayList arrayList = new ArrayList();
        String orderBy = null;
        switch (sortType) {
            case 0:
                orderBy = "_id DESC";
                break;
            case 1:
                orderBy = "_id ASC";
                break;
            case 2:
                orderBy = "name ASC";
                break;
            case 3:
                orderBy = "name DESC";
                break;
            case 4:
                orderBy = "size DESC";
                break;
            case 5:
                orderBy = "size ASC";
                break;
            case 6:
                orderBy = "add_time ASC";
                break;
            case 7:
                orderBy = "add_time DESC";
                break;
        }
        Cursor cursor = null;
        try {
            cursor = this.database.getReadableDatabase().query("vault_file", null, "folder_id = ? ", new String[]{String.valueOf(folderId)}, null, null, orderBy);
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
     * Returns how many rows were removed, which is 0 when the path is absent.
     */
    public final int deleteByPath(String path) {
        return this.database.getWritableDatabase().delete("vault_file", "path = ? ", new String[]{path});
    }

    /**
     * Rewrites path on every row that had oldPath and returns how many rows changed. original_path
     * keeps its old value.
     */
    public final int updatePath(String oldPath, String newPath) {
        return this.database.getWritableDatabase().update("vault_file", ContentValuesUtil.of("path", newPath), "path = ? ", new String[]{oldPath});
    }
}
