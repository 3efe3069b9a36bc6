/*
 * A lazily built, process-wide helper for Music.db at schema version 5. It registers the playlist,
 * playlist_audio and audio_stats migrations with BaseDatabaseHelper, which creates and upgrades
 * the tables.
 */
package app.music.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class MusicDatabase extends BaseDatabaseHelper {
	public static volatile MusicDatabase instance;
	public static MusicDatabase getInstance(Context context) {
		// Double-checked locking. Only the first call's context is used, and contexts passed in
		// later calls are ignored.
		if (instance == null) {
			synchronized (MusicDatabase.class) {
				if (instance == null) {
					/*
                    History:
                    V1: Start to use
                    V2: audio_stats added in
                    V3: audio_stats changed (Added 'duration' and 'artist')
                    V5: Added 'title' to audio_stats
                 */
					instance = new MusicDatabase(context, "Music.db", 5);
				}
			}
		}
		return instance;
	}

	@Override
	public final void prepareDatabase() {
	}

	@Override
	public final void registerSteps() {
		// Steps are registered in this order: playlist, playlist_audio, then audio_stats.
		addMigrationStep(new PlaylistMigration());
		addMigrationStep(new PlaylistAudioMigration());
		addMigrationStep(new AudioStatsMigration());
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}

	public MusicDatabase(Context context, String name, int version) {
		super(context, name, version);
	}
}
