/*
 * Brings the audio_stats table up to the current schema as one BaseDatabaseHelper migration step.
 */
package app.music.db;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class AudioStatsMigration extends BaseDatabaseHelper.Migration {
	@Override
	public final void upgrade(SQLiteDatabase db, int oldVersion) {
		// Databases older than version 2 have no table, so it is created with every column and the
		// later ALTERs are skipped.
		if (oldVersion < 2) {
			create(db);
			return;
		}
		// The checks fall through, so a version 2 database gets artist, duration and title in
		// turn.
		if (oldVersion < 3) {
			BaseDatabaseHelper.Migration.execSafely(db, "ALTER TABLE `audio_stats` ADD `artist` TEXT ;");
			BaseDatabaseHelper.Migration.execSafely(db, "ALTER TABLE `audio_stats` ADD `duration` INTEGER NOT NULL DEFAULT 0 ;");
		}
		if (oldVersion < 5) {
			BaseDatabaseHelper.Migration.execSafely(db, "ALTER TABLE `audio_stats` ADD `title` TEXT ;");
		}
	}

	@Override
	public final void create(SQLiteDatabase db) {
		// artist is NOT NULL here but is added as nullable by the version 3 upgrade, so the
		// constraint differs between new and upgraded databases.
		db.execSQL("CREATE TABLE IF NOT EXISTS audio_stats (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL, title TEXT, artist TEXT NOT NULL, duration INTEGER NOT NULL DEFAULT 0, add_time INTEGER NOT NULL, play_times INTEGER NOT NULL )");
	}
}
