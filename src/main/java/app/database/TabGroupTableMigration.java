/*
 * Creates the tab_group table, which holds only an auto-increment id and an order value. It is
 * created on upgrade from any version below 2; IF NOT EXISTS makes a repeated run harmless.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class TabGroupTableMigration extends BaseDatabaseHelper.Migration {
    @Override
    public final void create(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS tab_group (_id INTEGER PRIMARY KEY AUTOINCREMENT, order_id INTEGER );");
    }

    @Override
    public final void upgrade(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 2) {
            create(database);
        }
    }
}
