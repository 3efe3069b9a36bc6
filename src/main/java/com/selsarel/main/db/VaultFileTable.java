/*
 * Defines the vault_file table: its name, its column names, the statement that creates it and the
 * steps that bring older schemas up to date. onCreate builds the full current schema, and
 * onUpgrade runs each step whose version threshold is above the old version, so one upgrade can
 * cross several versions.
 */
package com.selsarel.main.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

public class VaultFileTable extends BaseDBHelper.BaseDataBaseTable {

    public final static String TABLE_NAME = "vault_file";

    /**
     * These column names are shared with VaultFileDao. _ID comes from BaseColumns.
     */
    public static class Columns implements BaseColumns {
        /** 视频文件文件夹id */
        public final static String FOLDER_ID = "folder_id";
        /** 视频文件存放路径 */
        public final static String PATH = "path";
        /** 文件原始路径 */
        public final static String ORIGINAL_PATH = "original_path";
        /** 视频文件唯一标识符 */
        public final static String UUID = "uuid";
        /** 视频文件名称 */
        public final static String NAME = "name";
        /** 视频文件播放时长 */
        public final static String DURATION = "duration";
        /** 视频文件大小 */
        public final static String SIZE = "size";
        /** 视频文件的MIME_TYPE*/
        public final static String MIME_TYPE = "mime_type";
        /** 视频文件最后修改时间 */
        public final static String LAST_MODIFY_TIME = "last_modify_time";
        /** 视频文件加入隐私文件夹的时间 */
        public final static String ADD_TIME = "add_time";
        /** 视频文件加密状态 */
        public final static String ENCRYPT_STATE = "encrypt_state";
        /** 是否手动加入隐私文件夹 */
        public final static String IS_MANUAL = "is_manual";
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // IF NOT EXISTS lets onUpgrade call this without error when the table already exists.
        // folder_id, path, uuid and name are NOT NULL with no default, so every insert must supply
        // them. AUTOINCREMENT means the ids of deleted rows are not handed out again.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.FOLDER_ID + " INTEGER NOT NULL, "
                + Columns.PATH + " TEXT NOT NULL, "
                + Columns.ORIGINAL_PATH + " TEXT, "
                + Columns.UUID + " TEXT NOT NULL, "
                + Columns.NAME + " TEXT NOT NULL, "
                + Columns.DURATION + " TEXT, "
                + Columns.SIZE + " INTEGER NOT NULL DEFAULT 0, "
                + Columns.MIME_TYPE + " TEXT, "
                + Columns.LAST_MODIFY_TIME + " INTEGER NOT NULL DEFAULT 0, "
                + Columns.ADD_TIME + " INTEGER NOT NULL DEFAULT 0, "
                + Columns.ENCRYPT_STATE + " INTEGER NOT NULL DEFAULT 0, "
                + Columns.IS_MANUAL + " INTEGER NOT NULL DEFAULT 0) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The steps are separate if blocks, not else-if, so every step above the old version runs
        // in order. For example, oldVersion 18 runs both ALTER steps, while 21 runs only the
        // is_manual one.
        if (oldVersion < 16) {
            onCreate(database);
        }

        if (oldVersion < 20) {
            // The default of 0 makes existing rows read as encrypt_state 0, so the encrypt_state =
            // 1 query does not pick them up.
            String addEncryptFlagSQL = "ALTER TABLE `" + VaultFileTable.TABLE_NAME + "` " + "ADD `" + Columns.ENCRYPT_STATE
                    + "` INTEGER NOT NULL DEFAULT 0;";
            alterTableForUpgrade(database, addEncryptFlagSQL);
        }

        if (oldVersion < 22) {
            String addManualFlag = "ALTER TABLE `" + VaultFileTable.TABLE_NAME + "` " + "ADD `" + Columns.IS_MANUAL
                    + "` INTEGER NOT NULL DEFAULT 0;";
            alterTableForUpgrade(database, addManualFlag);
        }
    }
}
