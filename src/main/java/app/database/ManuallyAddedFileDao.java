/*
 * Stores the paths of video files added by hand in the manually_added_file table, and turns those
 * rows back into MediaEntry objects, either all at once or by folder id. insertFile and removeFile
 * keep the has_manually_added_files preference in step with the table. The flag is set after each
 * successful insert and cleared once a removal leaves the table empty. Paths are matched as exact
 * strings, so callers must pass them in the same form they were stored.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.downloader.db.DownloadDbCounter;
import app.media.MediaEntry;
import com.selsarel.main.model.FileType;
import app.media.helper.AnalyticsTracker;
import app.media3.MediaQuery;
import app.media3.MediaUtils;
import app.util2.FileUtils;
import com.selsarel.main.model.ManuallyAddedFileInfo;
import app.logging.Logger2;

import java.io.File;
import java.util.ArrayList;

public final class ManuallyAddedFileDao extends DownloadDbCounter {
    public static final Logger2 log = new Logger2("ManuallyAddedFileDao");
    /**
     * Used to write the has_manually_added_files preference; both constructors set it.
     */
    public Context context;

    public ManuallyAddedFileDao(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Sets context as the one-argument constructor does; the int argument is not used.
     */
    public ManuallyAddedFileDao(Context context, int i) {
        super(context);
        this.context = context;
    }

    public final void removeFile(String path) {
        SQLiteOpenHelper helper = this.database;
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        // Deletes every row with exactly this path, since the schema does not make path unique.
        writableDatabase.delete("manually_added_file", "path = ? ", new String[]{path});
        boolean hasFiles;
        Cursor query = null;
        try {
            // Reading a single row is enough to tell whether any file is left; the finally block
            // closes the cursor even if the query throws.
            query = helper.getReadableDatabase().query("manually_added_file", null, null, null, null, null, null);
            hasFiles = query != null && query.moveToFirst();
        } finally {
            if (query != null) {
                query.close();
            }
        }
        // Clear the flag once no manually added file is left
        if (!hasFiles) {
            AnalyticsTracker.PreferenceManager.putBoolean(this.context, "has_manually_added_files", false);
        }
    }

    public final ArrayList getAllFiles() {
        ArrayList arrayList = new ArrayList();
        Cursor query = null;
        try {
            query = this.database.getReadableDatabase().query("manually_added_file", null, null, null, null, null, null);
            // A null cursor or an empty table leaves the returned list empty.
            if (query != null && query.moveToFirst()) {
                do {
                    String string = query.getString(query.getColumnIndexOrThrow("path"));
                    File file = new File(string);
                    MediaEntry mediaEntry = new MediaEntry();
                    // The entry id is derived from the stored path by MediaQuery.hashToLong, not
                    // taken from the table's _id column.
                    mediaEntry.id = MediaQuery.hashToLong(string);
                    mediaEntry.name = file.getName();
                    mediaEntry.path = file.getAbsolutePath();
                    // Duration and modification time are read from the file on disk for each row;
                    // File.lastModified gives 0 when the file no longer exists.
                    mediaEntry.duration = MediaUtils.getVideoDuration(string);
                    mediaEntry.lastModified = file.lastModified();
                    // Every row is reported as a video, whatever its extension.
                    mediaEntry.media = FileType.Video;
                    mediaEntry.mimeType = FileUtils.getMimeType(string);
                    arrayList.add(mediaEntry);
                } while (query.moveToNext());
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return arrayList;
    }

    // Returns the folder id of the first file whose parent directory is the given one, or -1.
    public final long getFolderIdByPath(String folderPath) {
        Cursor query = null;
        try {
            query = this.database.getReadableDatabase().query("manually_added_file", null, null, null, null, null, null);
            if (query != null && query.moveToFirst()) {
                do {
                    String string = query.getString(query.getColumnIndexOrThrow("path"));
                    // getParent returns the folder without a trailing separator, so for a stored
                    // path /a/b/clip.mp4 only /a/b matches, not /a/b/; the first matching row in
                    // query order wins.
                    if (folderPath.equals(new File(string).getParent())) {
                        return query.getLong(query.getColumnIndexOrThrow("folder_id"));
                    }
                } while (query.moveToNext());
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return -1L;
    }

    public final ArrayList getFilesInFolder(long folderId) {
        ArrayList arrayList = new ArrayList();
        Cursor query = null;
        try {
            // folderId is bound as a decimal string, and SQLite converts it to match the INTEGER
            // column, so 7 finds rows stored with 7.
            query = this.database.getReadableDatabase().query("manually_added_file", null, "folder_id = ? ", new String[]{String.valueOf(folderId)}, null, null, null);
            if (query != null && query.moveToFirst()) {
                do {
                    String string = query.getString(query.getColumnIndexOrThrow("path"));
                    File file = new File(string);
                    MediaEntry mediaEntry = new MediaEntry();
                    mediaEntry.id = MediaQuery.hashToLong(string);
                    mediaEntry.name = file.getName();
                    mediaEntry.path = file.getAbsolutePath();
                    mediaEntry.duration = MediaUtils.getVideoDuration(string);
                    mediaEntry.lastModified = file.lastModified();
                    // Entries built here carry no mimeType, unlike those from getAllFiles.
                    mediaEntry.media = FileType.Video;
                    arrayList.add(mediaEntry);
                } while (query.moveToNext());
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return arrayList;
    }

    public final long insertFile(ManuallyAddedFileInfo manuallyAddedFileInfo) {
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("path", manuallyAddedFileInfo.path);
        contentValues.put("name", manuallyAddedFileInfo.name);
        contentValues.put("add_time", Long.valueOf(manuallyAddedFileInfo.addTime));
        // folder_id is stored as the caller gives it; getFilesInFolder and getFolderIdByPath read
        // it back.
        contentValues.put("folder_id", Long.valueOf(manuallyAddedFileInfo.folderId));
        long insert = writableDatabase.insert("manually_added_file", null, contentValues);
        // insert returns -1 on failure, so the flag is raised only after a row was really written;
        // the row id or -1 is returned either way.
        if (insert != -1L) {
            AnalyticsTracker.PreferenceManager.putBoolean(this.context, "has_manually_added_files", true);
        }
        return insert;
    }

    public final boolean isFileAdded(String path) {
        Cursor query = null;
        try {
            query = this.database.getReadableDatabase().query("manually_added_file", null, "path = ? ", new String[]{path}, null, null, null);
            // True when at least one row has exactly this path.
            return query != null && query.moveToFirst();
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    public final int renameFile(String path, String newName) {
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        File file = new File(path);
        ContentValues contentValues = new ContentValues();
        // Keeps the directory and swaps the last path part, e.g. /a/b/x.mp4 renamed to y.mp4
        // becomes /a/b/y.mp4.
        contentValues.put("path", file.getParent() + "/" + newName);
        // Returns the number of rows changed, 0 when no row has the old path.
        return writableDatabase.update("manually_added_file", contentValues, "path = ? ", new String[]{path});
    }
}
