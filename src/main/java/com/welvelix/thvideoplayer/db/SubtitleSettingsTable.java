/*
 * Defines the subtitle_settings table and brings older databases up to its current shape. onCreate
 * builds the full current schema plus an index on video_path. onUpgrade either runs onCreate for
 * databases that never had the table or adds the columns introduced later, keyed on the version
 * constants in ThVideoPlayerDbHelper.
 */
package com.welvelix.thvideoplayer.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

public class SubtitleSettingsTable extends BaseDBHelper.BaseDataBaseTable {
    
    public static final String TABLE_NAME = "subtitle_settings";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // video_path is NOT NULL UNIQUE, so at most one settings row exists per stored key; the
        // numeric style columns default to 0 and is_enabled to 1.
        StringBuilder stringBuilder = new StringBuilder();

        // IF NOT EXISTS makes a repeated call a no-op rather than an error.
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(TABLE_NAME);
        stringBuilder.append(" (");
        stringBuilder.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        stringBuilder.append(Columns.VIDEO_PATH).append(" TEXT NOT NULL UNIQUE, ");
        stringBuilder.append(Columns.SUBTITLE_PATH).append(" TEXT, ");
        stringBuilder.append(Columns.TEXT_COLOR).append(" INTEGER NOT NULL DEFAULT 0, ");
        stringBuilder.append(Columns.TEXT_SIZE).append(" REAL NOT NULL DEFAULT 0, ");
        stringBuilder.append(Columns.FONT_FAMILY).append(" TEXT, ");
        stringBuilder.append(Columns.TYPEFACE_STYLE).append(" INTEGER NOT NULL DEFAULT 0, ");
        stringBuilder.append(Columns.BACKGROUND_COLOR).append(" INTEGER NOT NULL DEFAULT 0, ");
        stringBuilder.append(Columns.OUTLINE_COLOR).append(" INTEGER NOT NULL DEFAULT 0, ");
        stringBuilder.append(Columns.OUTLINE_WIDTH).append(" REAL NOT NULL DEFAULT 0, ");
        stringBuilder.append(Columns.ALIGNMENT).append(" INTEGER NOT NULL DEFAULT 0, ");
        stringBuilder.append(Columns.SYNC_OFFSET).append(" REAL NOT NULL DEFAULT 0, ");
        stringBuilder.append(Columns.IS_ENABLED).append(" INTEGER NOT NULL DEFAULT 1, ");
        stringBuilder.append(Columns.UPDATE_TIME).append(" INTEGER NOT NULL DEFAULT 0) ");

        sqLiteDatabase.execSQL(stringBuilder.toString());

        stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE INDEX IF NOT EXISTS idx_video_path ON ");
        stringBuilder.append(TABLE_NAME);
        stringBuilder.append("(");
        stringBuilder.append(Columns.VIDEO_PATH);
        stringBuilder.append(")");

        sqLiteDatabase.execSQL(stringBuilder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // A database older than version 1 gets the whole current table from onCreate, which
        // already has sync_offset and is_enabled. The return is needed because running the ALTER
        // statements after it would fail on duplicate columns.
        if (oldVersion < ThVideoPlayerDbHelper.DATABASE_VERSION_OF_ADD_SUBTITLE_SETTINGS) {
            onCreate(sqLiteDatabase);
            return;
        }
        // The steps run in version order and each applies only when the old version predates it:
        // from version 1 both columns are added, from version 2 only is_enabled, and from 3 upward
        // nothing. SQLite requires a non-null DEFAULT for an added NOT NULL column, so existing
        // rows take 0 for the offset and 1 for enabled.
        if (oldVersion < ThVideoPlayerDbHelper.DATABASE_VERSION_OF_ADD_SYNC_OFFSET) {
            sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
                    Columns.SYNC_OFFSET + " REAL NOT NULL DEFAULT 0");
        }
        if (oldVersion < ThVideoPlayerDbHelper.DATABASE_VERSION_OF_ADD_SUBTITLE_ENABLED) {
            sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
                    Columns.IS_ENABLED + " INTEGER NOT NULL DEFAULT 1");
        }
    }

    /**
     * Column names shared by the table, the DAO and the cursor holder; implementing BaseColumns
     * also exposes _ID here.
     */
    public static class Columns implements BaseColumns {
        public static final String VIDEO_PATH = "video_path";
        public static final String SUBTITLE_PATH = "subtitle_path";
        public static final String TEXT_COLOR = "text_color";
        public static final String TEXT_SIZE = "text_size";
        public static final String FONT_FAMILY = "font_family";
        public static final String TYPEFACE_STYLE = "typeface_style";
        public static final String BACKGROUND_COLOR = "background_color";
        public static final String OUTLINE_COLOR = "outline_color";
        public static final String OUTLINE_WIDTH = "outline_width";
        public static final String ALIGNMENT = "alignment";
        public static final String SYNC_OFFSET = "sync_offset";
        public static final String IS_ENABLED = "is_enabled";
        public static final String UPDATE_TIME = "update_time";
    }
}
