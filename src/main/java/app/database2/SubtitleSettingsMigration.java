/*
 * Brings the subtitle_settings table to its current shape from any older version, either by
 * creating it whole or by adding the sync_offset and is_enabled columns that older tables lack.
 */
package app.database2;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class SubtitleSettingsMigration extends BaseDatabaseHelper.Migration {

    @Override
    public void upgrade(SQLiteDatabase sqLiteDatabase, int i) {
        // Below version 1 the table does not exist yet; create already includes every column.
        if (i < 1) {
            create(sqLiteDatabase);
            return;
        }
        // This step also adds is_enabled, so returning here leaves a version-1 database complete.
        if (i < 2) {
            sqLiteDatabase.execSQL("ALTER TABLE subtitle_settings ADD COLUMN sync_offset REAL NOT NULL DEFAULT 0");
            sqLiteDatabase.execSQL("ALTER TABLE subtitle_settings ADD COLUMN is_enabled INTEGER NOT NULL DEFAULT 1");
            return;
        }
        // A version-2 table already has sync_offset and only needs is_enabled; from version 3 on
        // nothing changes. DEFAULT 1 marks existing rows as enabled.
        if (i < 3) {
            sqLiteDatabase.execSQL("ALTER TABLE subtitle_settings ADD COLUMN is_enabled INTEGER NOT NULL DEFAULT 1");
        }
    }

    @Override
    public void create(SQLiteDatabase sqLiteDatabase) {
        // UNIQUE on video_path allows only one settings row per key, and update_time is 0 for rows
        // that never set it.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS subtitle_settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_path TEXT NOT NULL UNIQUE, subtitle_path TEXT, text_color INTEGER NOT NULL DEFAULT 0, text_size REAL NOT NULL DEFAULT 0, font_family TEXT, typeface_style INTEGER NOT NULL DEFAULT 0, background_color INTEGER NOT NULL DEFAULT 0, outline_color INTEGER NOT NULL DEFAULT 0, outline_width REAL NOT NULL DEFAULT 0, alignment INTEGER NOT NULL DEFAULT 0, sync_offset REAL NOT NULL DEFAULT 0, is_enabled INTEGER NOT NULL DEFAULT 1, update_time INTEGER NOT NULL DEFAULT 0) ");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS idx_video_path ON subtitle_settings(video_path)");
    }
}
