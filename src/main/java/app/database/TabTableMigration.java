/*
 * Creates the tab table, whose columns are the ones TabDao reads. Each tab references a tab_group
 * row and is deleted with it through ON DELETE CASCADE when SQLite foreign key enforcement is on.
 * The table is created on upgrade from versions below 2.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class TabTableMigration extends BaseDatabaseHelper.Migration {
    @Override
    public final void create(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS tab (_id INTEGER PRIMARY KEY AUTOINCREMENT, tab_group_id INTEGER, title TEXT, order_id INTEGER, fav_icon_local_path TEXT, thumbnail_local_path TEXT, opener_tab_id INTEGER,  FOREIGN KEY(tab_group_id) REFERENCES tab_group(_id) ON DELETE CASCADE );");
    }

    @Override
    public final void upgrade(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 2) {
            create(database);
        }
    }
}
