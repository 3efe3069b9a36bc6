/*
 * Defines a view that pairs each tab with its group's id and order. The LEFT JOIN starts from tab,
 * so every tab appears, with null group columns when its group row is missing. _id repeats for
 * each tab of a group. The view is created on upgrade from versions below 2.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class TabGroupViewMigration extends BaseDatabaseHelper.ViewMigration {
    @Override
    public final void create(SQLiteDatabase database) {
        database.execSQL("CREATE VIEW IF NOT EXISTS tab_group_with_tab_view AS  SELECT  F._id AS _id,  F.order_id AS order_id,  O._id AS tab_id,  O.title AS title,  O.order_id AS tab_order_id,  O.fav_icon_local_path AS fav_icon_local_path,  O.thumbnail_local_path AS thumbnail_local_path FROM tab O  LEFT JOIN tab_group F ON O.tab_group_id = F._id");
    }

    @Override
    public final void upgrade(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 2) {
            create(database);
        }
    }
}
