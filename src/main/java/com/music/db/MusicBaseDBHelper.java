/*
 * Singleton SQLite helper for Music.db at schema version 5. It registers three tables with the
 * base helper and exposes, through isUpgrading, whether an upgrade is running on this instance.
 */
package com.music.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.db.BaseDBHelper;

/**
 * The Music app's DB, keeping playlists, the mappings between playlists and audio files,
 * and audio statistics.
 */
public class MusicBaseDBHelper extends BaseDBHelper {

    public static final String DATABASE_NAME = "Music.db";
    /**
     * No constant maps to version 4. DATABASE_VERSION equals the newest constant, 5, which
     * AudioStatsTable.onUpgrade compares against.
     */
    public static final int DATABASE_VERSION_OF_INITIAL_TABLES = 1;
    public static final int DATABASE_VERSION_OF_ADD_AUDIO_STATS_TABLE = 2;
    public static final int DATABASE_VERSION_OF_ADD_ARTIST_DURATION_INTO_AUDIO_STATS_TABLE = 3;
    public static final int DATABASE_VERSION_OF_ADD_TITLE_INTO_AUDIO_STATS_TABLE = 5;
    public static final int DATABASE_VERSION = DATABASE_VERSION_OF_ADD_TITLE_INTO_AUDIO_STATS_TABLE;

    private static volatile MusicBaseDBHelper gInstance = null;

    /**
     * The first call creates the helper with the given context. Later calls return it and ignore
     * their argument.
     */
    public static MusicBaseDBHelper getInstance(Context context) {
        if (null == gInstance) {
            synchronized (MusicBaseDBHelper.class) {
                if (null == gInstance) {
                    gInstance = new MusicBaseDBHelper(context, DATABASE_NAME, DATABASE_VERSION);
                }
            }
        }
        return gInstance;
    }

    /**
     * True only while onUpgrade on this instance is running; isUpgrading reports it.
     */
    private boolean mIsUpgrading;

    private MusicBaseDBHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, dbVersion);
    }

    public boolean isUpgrading() {
        return mIsUpgrading;
    }

    @Override
    public void registerTables() {
        // Registers the playlist, playlist-audio and audio-stats tables, in that order.
        addTable(new PlaylistTable());
        addTable(new PlaylistAudioTable());
        addTable(new AudioStatsTable());
    }

    @Override
    public void registerViews() {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The flag is set before the base upgrade, and the finally block clears it even when an
        // upgrade step throws, so isUpgrading does not stay true after a failed upgrade.
        mIsUpgrading = true;

        try {
            super.onUpgrade(db, oldVersion, newVersion);
        } finally {
            mIsUpgrading = false;
        }
    }

    @Override
    public void beforeFinishUpgrading(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
