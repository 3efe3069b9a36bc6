/*
 * Defines the my_favorites table and the column names that MyFavoritesDao uses. Every column
 * except the key is NOT NULL, and the numeric fields default to 0.
 */
package com.selsarel.main.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

public class MyFavoritesTable extends BaseDBHelper.BaseDataBaseTable {

    public static final String TABLE_NAME = "my_favorites";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Path and name have no default, so a row missing either is rejected. Path has no UNIQUE
        // constraint, so only the check in batchInsertMyFavorites keeps duplicate paths out.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.MEDIA_STORE_OR_VAULT_ID + " INTEGER NOT NULL DEFAULT 0, "
                + Columns.PATH + " TEXT NOT NULL, "
                + Columns.NAME + " TEXT NOT NULL, "
                + Columns.SIZE + " INTEGER NOT NULL DEFAULT 0, "
                + Columns.ADD_TIME + " INTEGER NOT NULL DEFAULT 0, "
                + Columns.IS_IN_VAULT + " INTEGER NOT NULL DEFAULT 0"
                + ") "
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int newVersion) {
        // An upgrade from a version below 18 creates the table, and IF NOT EXISTS leaves an
        // existing table untouched.
        if (i < 18) {
            onCreate(db);
        }
    }

    /**
     * _ID comes from BaseColumns, and the other constants are the column strings used in SQL.
     */
    public static class Columns implements BaseColumns {

        public static final String MEDIA_STORE_OR_VAULT_ID = "media_store_or_vault_id";

        public static final String PATH = "path";

        public static final String NAME = "name";

        public static final String SIZE = "size";

        public static final String ADD_TIME = "add_time";

        public static final String IS_IN_VAULT = "is_in_vault";
    }
}
