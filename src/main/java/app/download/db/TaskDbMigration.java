/*
 * Defines the download_task schema in SQLite: create makes the whole current table in one
 * statement, and upgrade brings an existing table forward by adding the columns introduced after
 * the stored version. The upgrade blocks are independent if statements checked from the lowest
 * threshold up, so a database at any older version runs every later block in one pass. Each ALTER
 * goes through Migration.execSafely.
 */
package app.download.db;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class TaskDbMigration extends BaseDatabaseHelper.Migration {
    public TaskDbMigration() {
    }

    @Override
    public final void create(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a database that already has the table. AUTOINCREMENT
        // keeps ids from being reused after deletes, so sorting by _id follows insertion order.
        // Columns declared NOT NULL without a default, such as url, speed and state, must be
        // supplied on every insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS download_task (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT NOT NULL, audio_url TEXT,web_url TEXT, group_m3u8_url TEXT, local_path TEXT, pre_download_path TEXT, downloaded_size INTEGER NOT NULL, speed INTEGER NOT NULL, total_size INTEGER NOT NULL DEFAULT 0, pre_total_size INTEGER NOT NULL DEFAULT 0, state INTEGER NOT NULL, error_code INTEGER NOT NULL, thumbnail_url TEXT, mime_type TEXT, begin_time INTEGER NOT NULL DEFAULT 0, end_time INTEGER NOT NULL DEFAULT 0, temp_file_path TEXT, video_path TEXT, audio_path TEXT, opened INTEGER NOT NULL DEFAULT 0, duration TEXT, is_m3u8 INTEGER NOT NULL DEFAULT 0, is_audio INTEGER NOT NULL DEFAULT 0, download_percentage INTEGER NOT NULL, processing_progress INTEGER NOT NULL, quality INTEGER NOT NULL, source INTEGER NOT NULL,request_header TEXT, locked INTEGER NOT NULL DEFAULT 0,album_id INTEGER NOT NULL DEFAULT -1,width INTEGER NOT NULL DEFAULT 0, height INTEGER NOT NULL DEFAULT 0,referer_list_str TEXT, media_source_type INTEGER NOT NULL DEFAULT 6, subtitle_json_str TEXT, extra TEXT) ");
    }

    @Override
    public final void upgrade(SQLiteDatabase database, int oldVersion) {
        // Example: oldVersion 11 runs the blocks for 12, 13, 14 and 23 and adds nine columns;
        // oldVersion 14 adds only subtitle_json_str.
        if (oldVersion < 2) {
            // SQLite rejects ALTER TABLE ADD of a NOT NULL column that lacks a non-null default,
            // so each NOT NULL addition here carries DEFAULT, and existing rows take that value.
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `is_m3u8` INTEGER NOT NULL DEFAULT 0;");
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `download_percentage` INTEGER NOT NULL DEFAULT 0;");
        }

        if (oldVersion < 3) {
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `request_header` TEXT ;");
        }

        if (oldVersion < 5) {
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `pre_download_path` TEXT ;");
        }

        if (oldVersion < 6) {
            // quality and source are added without NOT NULL, so an upgraded table accepts NULL in
            // them, while a freshly created table does not.
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `quality` INTEGER ;");
        }

        if (oldVersion < 7) {
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `source` INTEGER ;");
        }

        if (oldVersion < 8) {
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `locked` INTEGER NOT NULL DEFAULT 0;");
        }

        if (oldVersion < 9) {
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `width` INTEGER NOT NULL DEFAULT 0;");
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `height` INTEGER NOT NULL DEFAULT 0;");
        }

        if (oldVersion < 10) {
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `referer_list_str` TEXT ;");
        }

        if (oldVersion < 11) {
            // Existing rows get album_id -1, which DownloadTaskDao treats as no album because it
            // filters only on positive ids.
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `album_id` INTEGER NOT NULL DEFAULT -1;");
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `extra` TEXT ;");
        }

        if (oldVersion < 12) {
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `audio_url` TEXT ;");
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `is_audio` INTEGER NOT NULL DEFAULT 0;");
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `pre_total_size` INTEGER NOT NULL DEFAULT 0;");
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `audio_path` TEXT ;");
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `video_path` TEXT ;");
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `processing_progress` INTEGER NOT NULL DEFAULT 0;");
        }

        if (oldVersion < 13) {
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `group_m3u8_url` TEXT ;");
        }

        if (oldVersion < 14) {
            // Rows that predate this column take 6, the same default that create uses.
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `media_source_type` INTEGER NOT NULL DEFAULT 6;");
        }

        if (oldVersion < 23) {
            BaseDatabaseHelper.Migration.execSafely(database, "ALTER TABLE `download_task` ADD `subtitle_json_str` TEXT ;");
        }

    }
}
