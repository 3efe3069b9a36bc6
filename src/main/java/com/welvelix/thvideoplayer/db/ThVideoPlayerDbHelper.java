/*
 * Database helper base for the video player. It registers the subtitle settings and bookmark
 * tables and records the schema version at which each change arrived, with DATABASE_VERSION set to
 * the latest, 5. While an upgrade runs, isUpgrading reports true.
 */
package com.welvelix.thvideoplayer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.db.BaseDBHelper;

public abstract class ThVideoPlayerDbHelper extends BaseDBHelper {
    
    public static final int DATABASE_VERSION_OF_ADD_SUBTITLE_SETTINGS = 1;
    public static final int DATABASE_VERSION_OF_ADD_SYNC_OFFSET = 2;
    public static final int DATABASE_VERSION_OF_ADD_SUBTITLE_ENABLED = 3;
    public static final int DATABASE_VERSION_OF_ADD_BOOKMARK = 4;
    public static final int DATABASE_VERSION_OF_UPDATE_BOOKMARK = 5;
    
    /**
     * Set only for the duration of onUpgrade; the finally block clears it even when the upgrade
     * throws.
     */
    private boolean mIsUpgrading;
    
    public static final int DATABASE_VERSION = DATABASE_VERSION_OF_UPDATE_BOOKMARK;
    
    public ThVideoPlayerDbHelper(Context context, String name, int version) {
        super(context, name, version);
    }
    
    public boolean isUpgrading() {
        return mIsUpgrading;
    }

    @Override
    public void registerViews() {
    }

    @Override
    public void registerTables() {
        addTable(new SubtitleSettingsTable());
        addTable(new BookmarkTable());
    }
    
    @Override
    public void beforeFinishUpgrading(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mIsUpgrading = true;
        try {
            super.onUpgrade(db, oldVersion, newVersion);
        } finally {
            mIsUpgrading = false;
        }
    }
}
