/*
 * Reads and rewrites rows of the bookmark table. Each row ties a name and a playback position to a
 * video key, which is either a plain path or a JSON descriptor string. Lookups resolve a key in
 * stages: a descriptor is tried by its groupId through a LIKE pattern, then by its embedded
 * videoPath, and finally the raw key is matched exactly. updateVideoPath reuses that lookup,
 * filters the hits through isSameVideo, and writes each remaining row back by id. Every query goes
 * through the shared VideoPlayerDatabaseHelper singleton and returns rows ordered by mark_position
 * ascending.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;


import java.util.ArrayList;
import java.util.Iterator;

import com.welvelix.thvideoplayer.model.Bookmark;

import org.json.JSONObject;

import app.logging.Logger2;

import app.database3.BaseDao;

public final class BookmarkDao extends BaseDao {

    /**
     * Shared by every instance; it records JSON parse warnings and update summaries.
     */
    public static final Logger2 logger = new Logger2("BookmarkDao");

    public BookmarkDao(Context context) {
        // Every DAO built this way shares the one helper from getInstance, so reads and writes
        // reach the same database file.
        super(context, VideoPlayerDatabaseHelper.getInstance(context));
    }

    /**
     * Maps only path, position and name. The id stays out, so the update by _id in updateVideoPath
     * never writes to the key column.
     */
    public static ContentValues toContentValues(Bookmark bookmarkInfo) {
        ContentValues values = new ContentValues();
        values.put("video_path", bookmarkInfo.getVideoPath());
        values.put("mark_position", bookmarkInfo.getMarkPosition());
        values.put("name", bookmarkInfo.getName());
        return values;
    }

    /**
     * Looks up bookmarks for a key that is either a plain path or a JSON descriptor. A descriptor
     * tries group id, then its embedded path, and if both give nothing or parsing fails, it falls
     * back to an exact match on the raw string. Never returns null.
     */
    public ArrayList findBookmarks(@NonNull String key) {
        // Guards callers that ignore the @NonNull hint; returning an empty list keeps the
        // never-null contract.
        if (key == null)
            return new ArrayList<>();
        // Only keys that start with a brace are treated as descriptors; a plain path such as
        // "/sdcard/a.mp4" goes straight to the exact match below.
        if (key.startsWith("{")) {
            // A JSON descriptor is matched by its group id first, then by its embedded path.
            try {
                JSONObject json = new JSONObject(key);
                // optString gives an empty string for an absent field, so the isEmpty checks skip
                // that stage.
                String groupId = json.optString("groupId");
                String videoPath = json.optString("videoPath");
                if (!TextUtils.isEmpty(groupId)) {
                    ArrayList byGroup = findBookmarksByGroupId(groupId);
                    // An empty group result is not final; it falls through to the embedded path
                    // lookup.
                    if (!byGroup.isEmpty())
                        return byGroup;
                }
                if (!TextUtils.isEmpty(videoPath)) {
                    ArrayList byPath = findBookmarksByPathSubstring(videoPath);
                    if (!byPath.isEmpty())
                        return byPath;
                }
            } catch (Exception e) {
                // A malformed descriptor such as "{bad" is not fatal; control drops through to the
                // exact match on the raw text.
                logger.warn("Failed to parse videoPath as JSON, fallback to exact path: " + e.getMessage(), null);
            }
        }
        ArrayList bookmarks = new ArrayList<>();
        // Matches the whole key exactly. For a descriptor key this only finds rows stored with the
        // identical JSON text.
        Cursor cursor = helper.getReadableDatabase().query("bookmark", null, "video_path = ?", new String[]{key}, null, null, "mark_position ASC");
        try {
            // moveToFirst returns false on an empty result, so the loop never runs and the empty
            // list is returned.
            if (cursor.moveToFirst())
                do {
                    // Indexes are resolved by name, so the code does not depend on the column
                    // order of the SELECT * result.
                    int idColumnIndex = cursor.getColumnIndex("_id");
                    int videoPathColumnIndex = cursor.getColumnIndex("video_path");
                    int markPositionColumnIndex = cursor.getColumnIndex("mark_position");
                    int nameColumnIndex = cursor.getColumnIndex("name");
                    Bookmark bookmarkInfo = new Bookmark();
                    bookmarkInfo.setId(cursor.getLong(idColumnIndex));
                    bookmarkInfo.setVideoPath(cursor.getString(videoPathColumnIndex));
                    bookmarkInfo.setMarkPosition(cursor.getLong(markPositionColumnIndex));
                    bookmarkInfo.setName(cursor.getString(nameColumnIndex));
                    bookmarks.add(bookmarkInfo);
                } while (cursor.moveToNext());
            return bookmarks;
        } finally {
            // Closing in finally releases the cursor even when a getter throws part way through.
            cursor.close();
        }
    }

    public ArrayList findBookmarksByGroupId(String groupId) {
        ArrayList bookmarks = new ArrayList<>();
        // Matches the groupId field as text inside stored JSON. For groupId g1 the pattern is
        // %"groupId":"g1"%, so only JSON written with no space around the colon matches.
        String pattern = "%\"groupId\":\"" + groupId + "\"%";
        Cursor cursor = helper.getReadableDatabase().query("bookmark", null, "video_path LIKE ?", new String[]{pattern}, null, null, "mark_position ASC");
        try {
            if (cursor.moveToFirst())
                do {
                    int idColumnIndex = cursor.getColumnIndex("_id");
                    int videoPathColumnIndex = cursor.getColumnIndex("video_path");
                    int markPositionColumnIndex = cursor.getColumnIndex("mark_position");
                    int nameColumnIndex = cursor.getColumnIndex("name");
                    Bookmark bookmarkInfo = new Bookmark();
                    bookmarkInfo.setId(cursor.getLong(idColumnIndex));
                    bookmarkInfo.setVideoPath(cursor.getString(videoPathColumnIndex));
                    bookmarkInfo.setMarkPosition(cursor.getLong(markPositionColumnIndex));
                    bookmarkInfo.setName(cursor.getString(nameColumnIndex));
                    bookmarks.add(bookmarkInfo);
                } while (cursor.moveToNext());
            return bookmarks;
        } finally {
            cursor.close();
        }
    }

    /**
     * Same-path match: "a.mp4" does not find rows whose path is "/x/data.mp4".
     */
    public ArrayList findBookmarksByPathSubstring(String pathPart) {
        ArrayList bookmarks = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query("bookmark", null, "video_path = ?", new String[]{pathPart}, null, null, "mark_position ASC");
        try {
            if (cursor.moveToFirst())
                do {
                    int idColumnIndex = cursor.getColumnIndex("_id");
                    int videoPathColumnIndex = cursor.getColumnIndex("video_path");
                    int markPositionColumnIndex = cursor.getColumnIndex("mark_position");
                    int nameColumnIndex = cursor.getColumnIndex("name");
                    Bookmark bookmarkInfo = new Bookmark();
                    bookmarkInfo.setId(cursor.getLong(idColumnIndex));
                    bookmarkInfo.setVideoPath(cursor.getString(videoPathColumnIndex));
                    bookmarkInfo.setMarkPosition(cursor.getLong(markPositionColumnIndex));
                    bookmarkInfo.setName(cursor.getString(nameColumnIndex));
                    bookmarks.add(bookmarkInfo);
                } while (cursor.moveToNext());
            return bookmarks;
        } finally {
            cursor.close();
        }
    }

    /**
     * Moves every bookmark found for the old key, with the same JSON-aware lookup, onto the new
     * path, updating each row by id; a row is moved only when it is the same video. Returns how many rows changed; 0 on null input or when nothing matched.
     */
    public int updateVideoPath(@NonNull String oldPath, @NonNull String newPath) {
        // A null argument yields 0 without opening the database.
        if (oldPath == null || newPath == null)
            return 0;
        // Uses the staged lookup, so a descriptor key can return rows whose stored path differs
        // from oldPath; isSameVideo narrows them below.
        ArrayList existingBookmarks = findBookmarks(oldPath);
        if (existingBookmarks.isEmpty()) {
            logger.debug("No bookmarks found for video path: " + oldPath);
            return 0;
        }
        // Rows are updated one at a time with no surrounding transaction. Rows changed before an
        // exception stay changed.
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        int updatedCount = 0;
        Iterator it = existingBookmarks.iterator();
        while (it.hasNext()) {
            Bookmark bookmarkInfo = (Bookmark) it.next();
            if (!isSameVideo(bookmarkInfo.getVideoPath(), oldPath))
                continue;
            bookmarkInfo.setVideoPath(newPath);
            ContentValues contentValues = toContentValues(bookmarkInfo);
            // Counts only updates that hit a row; a row deleted since the lookup gives 0 and is
            // not counted.
            if (writableDatabase.update("bookmark", contentValues, "_id = ?", new String[]{String.valueOf(bookmarkInfo.getId())}) > 0)
                updatedCount++;
        }
        logger.debug("Updated " + updatedCount + " bookmarks from: " + oldPath + " to: " + newPath);
        return updatedCount;
    }

    /**
     * A plain key needs an exact match with the stored value. For a descriptor, a groupId that
     * finds any bookmark rows accepts the stored value. Otherwise the stored value must equal the
     * descriptor's videoPath, or be a descriptor itself with the same videoPath. A parse error on
     * either string means no match.
     */
    private boolean isSameVideo(String stored, String key) {
        if (stored == null)
            return false;
        // Stored "/a.mp4" with key "/a.mp4" gives true, and with key "/b.mp4" gives false. Only a
        // brace-led key that differs from the stored value goes on to JSON parsing.
        if (stored.equals(key) || !key.startsWith("{"))
            return stored.equals(key);
        try {
            JSONObject json = new JSONObject(key);
            String groupId = json.optString("groupId");
            if (!TextUtils.isEmpty(groupId) && !findBookmarksByGroupId(groupId).isEmpty())
                return true;
            String videoPath = json.optString("videoPath");
            if (TextUtils.isEmpty(videoPath))
                return false;
            if (stored.equals(videoPath))
                return true;
            // Stored {"videoPath":"/a.mp4"} and key {"groupId":"","videoPath":"/a.mp4"} have equal
            // embedded paths, so they match.
            return stored.startsWith("{") && videoPath.equals(new JSONObject(stored).optString("videoPath"));
        } catch (Exception e) {
            return false;
        }
    }
}
