/*
 * Defines the SQLite table that stores download tasks and keeps its schema current. onCreate
 * builds one CREATE TABLE IF NOT EXISTS statement from the Columns names. onUpgrade adds, through
 * the inherited alterTableForUpgrade, each column that appeared after an older schema version. A
 * fresh install gets the full column set from onCreate alone. An upgraded install reaches it only
 * through the ALTER steps, so a new column must be added in both places, under a new version
 * threshold in onUpgrade.
 */
package com.selsarel.main.business.download.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

/**
 * 爬取视频数据库表
 */
public class DownloadTaskTable extends BaseDBHelper.BaseDataBaseTable {
    /**
     * Shared by the create statement and every ALTER statement; onUpgrade never renames tables, so
     * a changed name would leave existing rows in the old table.
     */
    public static final String TABLE_NAME = "download_task";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because of IF NOT EXISTS, running this against an existing table does nothing, so
        // columns missing from an older table are never added here; that is left to onUpgrade.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME);
        sql.append(" (");
        // Columns._ID comes from BaseColumns ("_id"); AUTOINCREMENT keeps ids from being reused
        // after rows are deleted.
        sql.append(Columns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append(Columns.NAME).append(" TEXT, ");
        // URL is the only text column declared NOT NULL, so an insert without a url fails.
        sql.append(Columns.URL).append(" TEXT NOT NULL, ");
        sql.append(Columns.AUDIO_URL).append(" TEXT,");
        sql.append(Columns.WEB_URL).append(" TEXT, ");
        sql.append(Columns.GROUP_M3U8_URL).append(" TEXT, ");
        sql.append(Columns.LOCAL_PATH).append(" TEXT, ");
        sql.append(Columns.PRE_DOWNLOAD_PATH).append(" TEXT, ");
        // Integer columns declared NOT NULL with no default (downloaded size, speed, state, error
        // code, download percentage, processing progress, quality, source) must be supplied on
        // every insert into a freshly created table, or the insert fails its constraint.
        sql.append(Columns.DOWNLOADED_SIZE).append(" INTEGER NOT NULL, ");
        sql.append(Columns.SPEED).append(" INTEGER NOT NULL, ");
        sql.append(Columns.TOTAL_SIZE).append(" INTEGER NOT NULL DEFAULT 0, ");
        sql.append(Columns.PRE_TOTAL_SIZE).append(" INTEGER NOT NULL DEFAULT 0, ");
        sql.append(Columns.STATE).append(" INTEGER NOT NULL, ");
        sql.append(Columns.ERROR_CODE).append(" INTEGER NOT NULL, ");
        sql.append(Columns.THUMBNAIL_URL).append(" TEXT, ");
        sql.append(Columns.MIME_TYPE).append(" TEXT, ");
        sql.append(Columns.BEGIN_TIME).append(" INTEGER NOT NULL DEFAULT 0, ");
        sql.append(Columns.END_TIME).append(" INTEGER NOT NULL DEFAULT 0, ");
        sql.append(Columns.TEMP_FILE_PATH).append(" TEXT, ");
        sql.append(Columns.VIDEO_PATH).append(" TEXT, ");
        sql.append(Columns.AUDIO_PATH).append(" TEXT, ");
        sql.append(Columns.OPENED).append(" INTEGER NOT NULL DEFAULT 0, ");
        sql.append(Columns.DURATION).append(" TEXT, ");
        sql.append(Columns.IS_M3U8).append(" INTEGER NOT NULL DEFAULT 0, ");
        sql.append(Columns.IS_AUDIO).append(" INTEGER NOT NULL DEFAULT 0, ");
        // On tables that came through onUpgrade, these columns have different rules: download
        // percentage is added with default 0, and quality and source as plain nullable INTEGER, so
        // readers should allow NULL there.
        sql.append(Columns.DOWNLOAD_PERCENTAGE).append(" INTEGER NOT NULL, ");
        sql.append(Columns.PROCESSING_PROGRESS).append(" INTEGER NOT NULL, ");
        sql.append(Columns.QUALITY).append(" INTEGER NOT NULL, ");
        sql.append(Columns.SOURCE).append(" INTEGER NOT NULL,");
        sql.append(Columns.REQUEST_HEADER).append(" TEXT, ");
        sql.append(Columns.LOCKED).append(" INTEGER NOT NULL DEFAULT 0,");
        // The default -1 here matches the one used when the column is added in the version 11
        // upgrade, so old and new rows agree.
        sql.append(Columns.ALBUM_ID).append(" INTEGER NOT NULL DEFAULT -1,");
        sql.append(Columns.WIDTH).append(" INTEGER NOT NULL DEFAULT 0, ");
        sql.append(Columns.HEIGHT).append(" INTEGER NOT NULL DEFAULT 0,");
        sql.append(Columns.REFERER_LIST_STR).append(" TEXT, ");
        // The default 6 matches the version 14 upgrade step, so rows that existed before that
        // column carry the same value as new rows that leave it unset.
        sql.append(Columns.MEDIA_SOURCE_TYPE).append(" INTEGER NOT NULL DEFAULT 6, ");
        sql.append(Columns.SUBTITLE_JSON_STR).append(" TEXT, ");
        // The last column also closes the column list; any column appended after it must move this
        // parenthesis.
        sql.append(Columns.EXTRA).append(" TEXT) ");
        db.execSQL(sql.toString());
    }

    /**
     * No extra setup such as indexes or seed rows runs after the table is created.
     */
    @Override
    public void onPostCreate(SQLiteDatabase db) {
    }

    /**
     * Each block runs when oldVersion is below its threshold, so the steps add up in ascending
     * order. Starting from 10 runs the 11, 12, 13, 14 and 23 blocks; starting from 1 runs every
     * block. newVersion is not read, and no version between 15 and 22 adds anything.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            // Every name added here must match the name used in onCreate; otherwise fresh and
            // upgraded databases end up with different columns.
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.IS_M3U8 + "` INTEGER NOT NULL DEFAULT 0;");
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.DOWNLOAD_PERCENTAGE + "` INTEGER NOT NULL DEFAULT 0;");
        }

        if (oldVersion < 3) {
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.REQUEST_HEADER + "` TEXT ;");
        }

        if (oldVersion < 5) {
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.PRE_DOWNLOAD_PATH + "` TEXT ;");
        }

        if (oldVersion < 6) {
            // Added without NOT NULL or a default, unlike the create statement, so rows that
            // existed before this step hold NULL.
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.QUALITY + "` INTEGER ;");
        }

        if (oldVersion < 7) {
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.SOURCE + "` INTEGER ;");
        }

        if (oldVersion < 8) {
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.LOCKED + "` INTEGER NOT NULL DEFAULT 0;");
        }

        if (oldVersion < 9) {
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.WIDTH + "` INTEGER NOT NULL DEFAULT 0;");
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.HEIGHT + "` INTEGER NOT NULL DEFAULT 0;");
        }

        if (oldVersion < 10) {
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.REFERER_LIST_STR + "` TEXT ;");
        }

        if (oldVersion < 11) {
            // Gives existing rows -1, the same default onCreate declares.
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.ALBUM_ID + "` INTEGER NOT NULL DEFAULT -1;");
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.EXTRA + "` TEXT ;");
        }

        // Several columns arrive at once, so each statement needs its own alterTableForUpgrade
        // call.
        if (oldVersion < 12) {
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.AUDIO_URL + "` TEXT ;");
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.IS_AUDIO + "` INTEGER NOT NULL DEFAULT 0;");
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.PRE_TOTAL_SIZE + "` INTEGER NOT NULL DEFAULT 0;");
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.AUDIO_PATH + "` TEXT ;");
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.VIDEO_PATH + "` TEXT ;");
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.PROCESSING_PROGRESS + "` INTEGER NOT NULL DEFAULT 0;");
        }

        if (oldVersion < 13) {
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.GROUP_M3U8_URL + "` TEXT ;");
        }

        if (oldVersion < 14) {
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.MEDIA_SOURCE_TYPE + "` INTEGER NOT NULL DEFAULT 6;");
        }

        // The only step past version 14; a later column needs a new block with a higher threshold,
        // appended after this one.
        if (oldVersion < 23) {
            alterTableForUpgrade(db, "ALTER TABLE `" + TABLE_NAME + "` ADD `" + Columns.SUBTITLE_JSON_STR + "` TEXT ;");
        }
    }

    /**
     * Column names used by the create and upgrade statements and, being public, by code that
     * builds queries; implementing BaseColumns adds _ID and _COUNT.
     */
    public static class Columns implements BaseColumns {
        public static final String NAME = "name";
        public static final String URL = "url";
        public static final String AUDIO_URL = "audio_url";
        public static final String WEB_URL = "web_url";
        public static final String GROUP_M3U8_URL = "group_m3u8_url";
        public static final String LOCAL_PATH = "local_path";
        public static final String PRE_DOWNLOAD_PATH = "pre_download_path";
        public static final String DOWNLOADED_SIZE = "downloaded_size";
        public static final String SPEED = "speed";
        public static final String TOTAL_SIZE = "total_size";
        public static final String PRE_TOTAL_SIZE = "pre_total_size";
        public static final String STATE = "state";
        public static final String ERROR_CODE = "error_code";
        public static final String THUMBNAIL_URL = "thumbnail_url";
        public static final String MIME_TYPE = "mime_type";
        public static final String BEGIN_TIME = "begin_time";
        public static final String END_TIME = "end_time";
        public static final String TEMP_FILE_PATH = "temp_file_path";
        public static final String VIDEO_PATH = "video_path";
        public static final String AUDIO_PATH = "audio_path";
        public static final String OPENED = "opened";
        public static final String DURATION = "duration";
        public static final String IS_M3U8 = "is_m3u8";
        public static final String IS_AUDIO = "is_audio";
        public static final String DOWNLOAD_PERCENTAGE = "download_percentage";
        public static final String PROCESSING_PROGRESS = "processing_progress";
        public static final String QUALITY = "quality";
        public static final String SOURCE = "source";
        public static final String REQUEST_HEADER = "request_header";
        public static final String LOCKED = "locked";
        public static final String ALBUM_ID = "album_id";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
        public static final String REFERER_LIST_STR = "referer_list_str";
        public static final String MEDIA_SOURCE_TYPE = "media_source_type";
        public static final String SUBTITLE_JSON_STR = "subtitle_json_str";
        public static final String EXTRA = "extra";
    }
}
