/*
 * Creates the playlist_audio table during upgrade only for a database with no earlier version.
 */
package app.music.db;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class PlaylistAudioMigration extends BaseDatabaseHelper.Migration {
	@Override
	public final void upgrade(SQLiteDatabase db, int oldVersion) {
		// From version 1 on, this step changes nothing.
		if (oldVersion < 1) {
			create(db);
		}
	}

	@Override
	public final void create(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS playlist_audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER NOT NULL, media_store_id INTEGER NOT NULL, modify_time INTEGER NOT NULL )");
	}
}
