/*
 * Reads and writes the my_favorites table, where each row records a favorite file by path along
 * with its name, size, add time, an id and whether it sits in the vault. Existence checks, deletes
 * and most updates match rows by path, while updateName matches by name. Batch insert and batch
 * delete each run in one transaction, so on a failure the error is logged and the whole batch is
 * rolled back. Reads filter by the vault flag and sort by a code that getOrderBy turns into an
 * ORDER BY clause.
 */
package com.selsarel.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.WorkerThread;

import com.selsarel.common.db.BaseDao;
import com.selsarel.main.model.MyFavoritesInfo;
import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.List;

public class MyFavoritesDao extends BaseDao {

    private static final ThLog gDebug = ThLog.createCommonLogger("MyFavoritesDao");

    public MyFavoritesDao(Context context) {
        super(context);
    }

    /**
     * Inserts one row without checking for an existing path, so it can add a duplicate that
     * batchInsertMyFavorites would skip. Returns the new row id, or -1 on failure.
     */
    @WorkerThread
    public long insertMyFavorites(final MyFavoritesInfo myFavoritesInfo) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = createContentValues(myFavoritesInfo);
        return db.insert(MyFavoritesTable.TABLE_NAME, null, values);
    }

    /**
     * Inserts, in one transaction, each info whose path is not already stored.
     */
    @WorkerThread
    public void batchInsertMyFavorites(List<MyFavoritesInfo> list) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (MyFavoritesInfo info : list) {
                // The check runs on the same db inside the open transaction, so it also sees rows
                // inserted earlier in this loop, and a path repeated in the list goes in only
                // once.
                boolean isExist = isPathExists(db, info.getPath());
                if (!isExist) {
                    db.insert(MyFavoritesTable.TABLE_NAME, null, createContentValues(info));
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception skips setTransactionSuccessful, so endTransaction rolls back every
            // insert in the batch. The caller gets no error, only a log entry.
            gDebug.e(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Leaves out the row id so the autoincrement key supplies it.
     */
    private ContentValues  createContentValues(final MyFavoritesInfo myFavoritesInfo) {
        ContentValues values = new ContentValues();
        values.put(MyFavoritesTable.Columns.MEDIA_STORE_OR_VAULT_ID, myFavoritesInfo.getMediaStoreOrVaultId());
        values.put(MyFavoritesTable.Columns.PATH, myFavoritesInfo.getPath());
        values.put(MyFavoritesTable.Columns.NAME, myFavoritesInfo.getName());
        values.put(MyFavoritesTable.Columns.SIZE, myFavoritesInfo.getSize());
        values.put(MyFavoritesTable.Columns.ADD_TIME, myFavoritesInfo.getAddTime());
        values.put(MyFavoritesTable.Columns.IS_IN_VAULT, myFavoritesInfo.getIsInVault());
        return values;
    }

    /**
     * Takes the database as a parameter so a caller inside a transaction checks on that same
     * connection. True when any row has exactly this path.
     */
    @WorkerThread
    public boolean isPathExists(SQLiteDatabase db, String path) {
        String selection = MyFavoritesTable.Columns.PATH + " = ? ";
        String[] selectionArgs = {path};
        try (Cursor cursor = db.query(MyFavoritesTable.TABLE_NAME, null, selection, selectionArgs, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes every row with this path and returns how many were removed.
     */
    @WorkerThread
    public int deleteMyFavorites(String path) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        return db.delete(MyFavoritesTable.TABLE_NAME, MyFavoritesTable.Columns.PATH + " = ? ", new String[]{path});
    }

    /**
     * Deletes each path in one transaction. On any exception, all deletes of the batch are rolled
     * back and the error is only logged.
     */
    @WorkerThread
    public void batchDeleteMyFavorites(List<String> paths) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (String path : paths) {
                db.delete(MyFavoritesTable.TABLE_NAME, MyFavoritesTable.Columns.PATH + " = ? ", new String[]{path});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            gDebug.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @WorkerThread
    public int updateIsInVault(String oldPath,  int isInVault) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MyFavoritesTable.Columns.IS_IN_VAULT, isInVault);
        return db.update(MyFavoritesTable.TABLE_NAME, values, MyFavoritesTable.Columns.PATH + " = ? ", new String[]{oldPath});
    }

    @WorkerThread
    public int updatePath(String oldPath,  String newPath) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MyFavoritesTable.Columns.PATH, newPath);
        return db.update(MyFavoritesTable.TABLE_NAME, values, MyFavoritesTable.Columns.PATH + " = ? ", new String[]{oldPath});
    }

    /**
     * Matches rows by their current name, not by path, so every favorite named oldName is renamed.
     */
    @WorkerThread
    public int updateName(String oldName,  String newName) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MyFavoritesTable.Columns.NAME, newName);
        return db.update(MyFavoritesTable.TABLE_NAME, values, MyFavoritesTable.Columns.NAME + " = ? ", new String[]{oldName});
    }


    /**
     * Returns the favorites whose vault flag equals isInVault, in the order getOrderBy gives for
     * sortType. For an unknown code the order is whatever SQLite returns.
     */
    @WorkerThread
    public List<MyFavoritesInfo> getAllFavoriteVideos(int isInVault, int sortType) {
        List<MyFavoritesInfo> videoList = new ArrayList<>();
        String orderBy = getOrderBy(sortType);
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try {
            String selection = MyFavoritesTable.Columns.IS_IN_VAULT + " = ? ";
            String[] selectionArgs = {String.valueOf(isInVault)};
            cursor = db.query(MyFavoritesTable.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
            if (cursor.moveToFirst()) {
                do {
                    videoList.add(getModel(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoList;
    }

    /**
     * True when at least one row has exactly this path.
     */
    @WorkerThread
    public boolean isFavorite(String path) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        try {
            String selection = MyFavoritesTable.Columns.PATH + " = ? ";
            String[] selectionArgs = {path};
            cursor = db.query(MyFavoritesTable.TABLE_NAME, null, selection, selectionArgs, null, null, null);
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


    // Maps a sort type code to an ORDER BY clause; unknown codes give no ordering.
    private String getOrderBy(int sortType) {
        String orderBy = null;
        switch (sortType) {
            case 3:
                orderBy = MyFavoritesTable.Columns.NAME + " DESC";
                break;

            case 2:
                orderBy = MyFavoritesTable.Columns.NAME + " ASC";
                break;

            case 4:
                orderBy = MyFavoritesTable.Columns.SIZE + " DESC";
                break;

            case 5:
                orderBy = MyFavoritesTable.Columns.SIZE + " ASC";
                break;

            case 6:
                orderBy =MyFavoritesTable.Columns.ADD_TIME + " ASC";
                break;

            case 7:
                orderBy = MyFavoritesTable.Columns.ADD_TIME + " DESC";
                break;
            // Codes 0 and 1 sort by the autoincrement id, which rises with each insert, so they
            // give newest-first and oldest-first insertion order.
            case 0:
                orderBy =MyFavoritesTable.Columns._ID + " DESC";
                break;
            case 1:
                orderBy =MyFavoritesTable.Columns._ID + " ASC";
                break;

            default:
                break;
        }
        return orderBy;
    }

    /**
     * Copies one cursor row, including its id, into a MyFavoritesInfo. The cursor must be
     * positioned on a row of this table.
     */
    private MyFavoritesInfo getModel(Cursor cursor) {
        MyFavoritesInfo info = new MyFavoritesInfo();
        info.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MyFavoritesTable.Columns._ID)));
        info.setMediaStoreOrVaultId(cursor.getLong(cursor.getColumnIndexOrThrow(MyFavoritesTable.Columns.MEDIA_STORE_OR_VAULT_ID)));
        info.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MyFavoritesTable.Columns.PATH)));
        info.setName(cursor.getString(cursor.getColumnIndexOrThrow(MyFavoritesTable.Columns.NAME)));
        info.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MyFavoritesTable.Columns.SIZE)));
        info.setAddTime(cursor.getLong(cursor.getColumnIndexOrThrow(MyFavoritesTable.Columns.ADD_TIME)));
        info.setIsInVault(cursor.getInt(cursor.getColumnIndexOrThrow(MyFavoritesTable.Columns.IS_IN_VAULT)));
        return info;
    }
}
