/*
 * Creates the online_recommendation table; upgrade runs the same statement for databases older
 * than version 24, and IF NOT EXISTS keeps it from failing when the table already exists.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class OnlineRecommendationSchema extends BaseDatabaseHelper.Migration {
    @Override
    public final void upgrade(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 24) {
            create(database);
        }
    }

    @Override
    public final void create(SQLiteDatabase database) {
        // url is UNIQUE, so each site has at most one row and a second insert of the same URL is
        // rejected.
        database.execSQL("CREATE TABLE IF NOT EXISTS online_recommendation (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL UNIQUE, title TEXT, fav_icon BLOB, fav_icon_url TEXT, visit_count INTEGER NOT NULL DEFAULT 0, last_visit_time_utc INTEGER NOT NULL, create_time_utc INTEGER NOT NULL);");
    }
}
