package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class ManuallyAddedFileSchema extends BaseDatabaseHelper.Migration {
    @Override
    public final void upgrade(SQLiteDatabase database, int oldVersion) {
        // Tables first appear at version 21; the create is guarded by IF NOT EXISTS so rerunning
        // it is harmless.
        if (oldVersion < 21) {
            create(database);
        }
    }

    @Override
    public final void create(SQLiteDatabase database) {
        // path has no unique constraint, so the same file can be stored more than once.
        database.execSQL("CREATE TABLE IF NOT EXISTS manually_added_file (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL, name TEXT NOT NULL,add_time INTEGER NOT NULL DEFAULT 0, folder_id INTEGER NOT NULL)");
    }
}
