/*
 * Defines the SQLite schema for the vault_folder table and how an older database reaches it,
 * overriding the base table's onCreate and onUpgrade hooks. Column names live in the nested
 * Columns class, and the folder type codes are plain int constants stored in folder_type.
 */
package com.selsarel.main.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

public class VaultFolderTable extends BaseDBHelper.BaseDataBaseTable {
    public static final String TABLE_NAME = "vault_folder";

    /**
     * These are the codes stored in the folder_type column; the schema default of 0 makes new and
     * upgraded rows FOLDER_TYPE_NORMAL.
     */
    public static final int FOLDER_TYPE_NORMAL = 0;
    public static final int FOLDER_TYPE_FAV = 1;
    public static final int FOLDER_TYPE_NEWLY_ADDED = 2;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade reuse this method without failing when the table already
        // exists.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.NAME + " TEXT NOT NULL, "
                + Columns.CHILD_FILE_COUNT + " INTEGER NOT NULL DEFAULT 0, "
                + Columns.FOLDER_COVER_FILE_ID + " INTEGER, "
                + Columns.ADD_TIME + " INTEGER NOT NULL, "
                + Columns.FOLDER_TYPE + " INTEGER NOT NULL DEFAULT 0) ";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The branches are exclusive. A database older than 16 gets the full current schema from
        // onCreate, so it must not also run the ALTER, which would add folder_type a second time.
        // For example, oldVersion 16 takes only the ALTER path, and 17 or higher does nothing.
        if (oldVersion < 16) {
            // The table did not exist before version 16, create it with all columns
            onCreate(db);
        } else if (oldVersion < 17) {
            // SQLite only accepts NOT NULL on an added column when it has a non-null default, and
            // DEFAULT 0 also fills existing rows.
            String alterFolderTypeColumnSql =
                    "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.FOLDER_TYPE + "` INTEGER NOT NULL DEFAULT 0;";
            alterTableForUpgrade(db, alterFolderTypeColumnSql);
        }
    }

    /**
     * _ID comes from BaseColumns and serves as the autoincrement primary key.
     */
    public static class Columns implements BaseColumns {
        public static final String NAME = "name";
        public static final String CHILD_FILE_COUNT = "child_file_count";
        public static final String FOLDER_COVER_FILE_ID = "folder_cover_file_id";
        public static final String ADD_TIME = "add_time";
        public static final String FOLDER_TYPE = "folder_type";
    }
}
