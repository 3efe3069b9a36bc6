/*
 * Creates the my_favorites table; upgrade runs the same statement for databases older than version
 * 18, and IF NOT EXISTS makes a repeated run harmless.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class MyFavoritesSchema extends BaseDatabaseHelper.Migration {
    @Override
    public final void upgrade(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 18) {
            create(database);
        }
    }

    @Override
    public final void create(SQLiteDatabase database) {
        // is_in_vault is an integer flag that defaults to 0; MyFavoritesDao reads it with getInt
        // and writes it from an int.
        database.execSQL("CREATE TABLE IF NOT EXISTS my_favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_store_or_vault_id INTEGER NOT NULL DEFAULT 0, path TEXT NOT NULL, name TEXT NOT NULL, size INTEGER NOT NULL DEFAULT 0, add_time INTEGER NOT NULL DEFAULT 0, is_in_vault INTEGER NOT NULL DEFAULT 0) ");
    }
}
