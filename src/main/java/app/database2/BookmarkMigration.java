/*
 * Creates the bookmark table with an index on video_path, and rebuilds the table from scratch for
 * databases older than version 5.
 */
package app.database2;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class BookmarkMigration extends BaseDatabaseHelper.Migration {

    @Override
    public void upgrade(SQLiteDatabase sqLiteDatabase, int i) {
        // Below version 4 the table does not exist yet, so it is only created.
        if (i < 4) {
            create(sqLiteDatabase);
            return;
        }
        if (i < 5) {
            // Dropping discards every saved bookmark; a version-4 database ends up with an empty
            // table in the new shape.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS bookmark");
            create(sqLiteDatabase);
        }
    }

    @Override
    public void create(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_path TEXT NOT NULL, mark_position INTEGER NOT NULL, name TEXT NOT NULL) ");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS idx_bookmark_video_path ON bookmark(video_path)");
    }
}
