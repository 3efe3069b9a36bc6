/*
 * Defines a read-only SQLite view that joins album to download_task through the album's
 * cover_task_id. The cover task's path, mime type, thumbnail URL and begin time appear under
 * cover_* names. Columns exposes those names alongside the album column names it inherits.
 */
package com.selsarel.main.db;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.db.BaseDBHelper;

public class AlbumWithCoverTaskView extends BaseDBHelper.BaseDataBaseView {
    public static final String VIEW_NAME = "album_with_cover_task_view";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Albums joined with the download task used as their cover
        sqLiteDatabase.execSQL("CREATE VIEW IF NOT EXISTS album_with_cover_task_view AS  SELECT  O._id AS _id,  O.name AS name,  O.child_file_count AS child_file_count,  O.cover_task_id AS cover_task_id,  O.locked AS locked,  O.sort_type AS sort_type,  O.display_mode AS display_mode,  O.highlight AS highlight,  F.local_path AS cover_thumbnail_local_path,  F.mime_type AS cover_mime_type,  F.thumbnail_url AS cover_thumbnail_url,  F.begin_time AS cover_begin_time FROM album O  LEFT JOIN download_task F ON O.cover_task_id = F._id");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 11 get the view on upgrade. IF NOT EXISTS makes a repeat
        // run a no-op.
        if (oldVersion < 11) {
            onCreate(db);
        }
    }

    public static class Columns extends AlbumTable.Columns {
        public static final String COVER_THUMBNAIL_LOCAL_PATH = "cover_thumbnail_local_path";  // string
        public static final String COVER_MIME_TYPE = "cover_mime_type";                        // string

        public static final String COVER_THUMBNAIL_URL = "cover_thumbnail_url";  // string
        public static final String COVER_BEGIN_TIME = "cover_begin_time";    // long
    }
}
