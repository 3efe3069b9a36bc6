/*
 * Creates the playlist table during upgrade only for a database with no earlier version.
 */
package app.music.db;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class PlaylistMigration extends BaseDatabaseHelper.Migration {
	@Override
	public final void upgrade(SQLiteDatabase db, int oldVersion) {
		// Later versions leave the table unchanged.
		if (oldVersion < 1) {
			create(db);
		}
	}

	@Override
	public final void create(SQLiteDatabase db) {
		// type defaults to 0. Types 1 to 4 are the built-in lists that PlaylistDao renames.
		db.execSQL("CREATE TABLE IF NOT EXISTS playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, audio_count INTEGER NOT NULL DEFAULT 0, create_time INTEGER NOT NULL DEFAULT 0, type INTEGER NOT NULL DEFAULT 0, thumbnail TEXT)");
	}
}
