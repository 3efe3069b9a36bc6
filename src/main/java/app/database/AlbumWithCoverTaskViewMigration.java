/*
 * Defines a view that attaches cover details from download_task to each album row.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

/**
 * View migration for the album_with_cover_task_view view
 */
public final class AlbumWithCoverTaskViewMigration extends BaseDatabaseHelper.ViewMigration {
    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion) {
        // Before version 11 the view is created. IF NOT EXISTS means an already existing view
        // keeps its old definition.
        if (oldVersion < 11) {
            create(db);
        }
    }

    @Override
    public final void create(SQLiteDatabase db) {
        // LEFT JOIN keeps every album row even when cover_task_id matches no download_task, and
        // the four cover columns are then NULL. The aliases are the names AlbumWithCoverTaskCursor
        // looks up.
        db.execSQL("CREATE VIEW IF NOT EXISTS album_with_cover_task_view AS " +
                " SELECT " +
                " O._id AS _id, " +
                " O.name AS name, " +
                " O.child_file_count AS child_file_count, " +
                " O.cover_task_id AS cover_task_id, " +
                " O.locked AS locked, " +
                " O.sort_type AS sort_type, " +
                " O.display_mode AS display_mode, " +
                " O.highlight AS highlight, " +
                " F.local_path AS cover_thumbnail_local_path, " +
                " F.mime_type AS cover_mime_type, " +
                " F.thumbnail_url AS cover_thumbnail_url, " +
                " F.begin_time AS cover_begin_time " +
                "FROM album O " +
                " LEFT JOIN download_task F ON O.cover_task_id = F._id");
    }
}
