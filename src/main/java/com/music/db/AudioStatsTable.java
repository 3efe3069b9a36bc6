/*
 * Defines the audio_stats schema and brings older databases up to it. A database from before the
 * table existed gets the whole table from one CREATE statement. Databases that already had it get
 * only the columns added since their version.
 */
package com.music.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

/**
 * Table for tracking statistics of audio files.
 */
public class AudioStatsTable extends BaseDBHelper.BaseDataBaseTable {

    public static final String TABLE_NAME = "audio_stats";

    public static class Columns implements BaseColumns {
        public static final String PATH = "path";
        public static final String TITLE = "title";
        public static final String ARTIST = "artist";
        public static final String DURATION = "duration";
        public static final String ADD_TIME = "add_time";
        public static final String PLAY_TIMES = "play_times";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Path, artist, add time and play count are NOT NULL in a fresh table, so inserts must
        // supply them. Duration defaults to 0, and title may be null.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.PATH + " TEXT NOT NULL, "
                + Columns.TITLE + " TEXT, "
                + Columns.ARTIST + " TEXT NOT NULL, "
                + Columns.DURATION + " INTEGER NOT NULL DEFAULT 0, "
                + Columns.ADD_TIME + " INTEGER NOT NULL, "
                + Columns.PLAY_TIMES + " INTEGER NOT NULL "
                + ")";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than DATABASE_VERSION_OF_ADD_AUDIO_STATS_TABLE (2) get the full current
        // schema, which already has artist, duration and title. The ALTER steps are therefore
        // skipped for them.
        if (oldVersion < MusicBaseDBHelper.DATABASE_VERSION_OF_ADD_AUDIO_STATS_TABLE) {
            onCreate(db);
        } else {
            // The steps add up: from version 2 both blocks run, and from 3 or 4 only the title
            // column is added. Artist added this way is nullable, although onCreate declares it
            // NOT NULL.
            if (oldVersion < MusicBaseDBHelper.DATABASE_VERSION_OF_ADD_ARTIST_DURATION_INTO_AUDIO_STATS_TABLE) {
                alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.ARTIST + "` TEXT ;");
                alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.DURATION + "` INTEGER NOT NULL DEFAULT 0 ;");
            }

            if (oldVersion < MusicBaseDBHelper.DATABASE_VERSION_OF_ADD_TITLE_INTO_AUDIO_STATS_TABLE) {
                alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.TITLE + "` TEXT ;");
            }
        }
    }
}
