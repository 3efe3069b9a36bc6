/*
 * Reads and writes rows of the bookmark table, where each row stores a video key, a mark position
 * and a name. A key is either a plain path or a JSON object with groupId and videoPath fields.
 * getBookmarksByVideoPath resolves a key by group, then by JSON path, then by exact text.
 * clearBookmarks and updateVideoPath reuse that lookup, then delete or rewrite the rows by id.
 * Every read returns rows sorted by mark position ascending.
 */
package com.welvelix.thvideoplayer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.welvelix.common.ThLog;
import com.welvelix.common.db.BaseDBHelper;
import com.selsarel.common.db.BaseDao;
import com.welvelix.thvideoplayer.common.VideoPlayerConstants;
import com.welvelix.thvideoplayer.model.Bookmark;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookmarkDao extends BaseDao {

    private static final String TAG = "BookmarkDao";
    private static final ThLog gDebug = ThLog.createCommonLogger(TAG);

    public BookmarkDao(Context context) {
        this(context, ThVideoPlayerDbHelperImpl.getInstance(context));
    }

    public BookmarkDao(Context context, BaseDBHelper helper) {
        super(context, helper);
    }

    /**
     * Returns the new row id. -1 means a null bookmark, and SQLiteDatabase.insert also returns -1
     * when the insert fails, for example when the NOT NULL name is null.
     */
    public long insertBookmark(Bookmark bookmark) {
        if (bookmark == null) {
            return -1;
        }
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = createContentValues(bookmark);
        return db.insert(BookmarkTable.TABLE_NAME, null, values);
    }

    public int updateBookmark(Bookmark bookmark) {
        // Ids of zero or below never name a stored row, so they count as 0 rows updated. The id
        // goes in the WHERE clause, never in the values.
        if (bookmark == null || bookmark.getId() <= 0) {
            return 0;
        }

        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = createContentValues(bookmark);
        String where = BookmarkTable.Columns._ID + " = ?";
        String[] whereArgs = {String.valueOf(bookmark.getId())};
        return db.update(BookmarkTable.TABLE_NAME, values, where, whereArgs);
    }


    public int deleteBookmark(long bookmarkId) {
        if (bookmarkId <= 0) {
            return 0;
        }

        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String where = BookmarkTable.Columns._ID + " = ?";
        String[] whereArgs = {String.valueOf(bookmarkId)};
        return db.delete(BookmarkTable.TABLE_NAME, where, whereArgs);
    }

    /**
     * 根据视频路径清空所有书签
     *
     * @param videoPath 视频路径
     * @return 清空的数量
     */
    @WorkerThread
    public int clearBookmarks(@NonNull String videoPath) {
        if (videoPath == null) {
            return 0;
        }

        // Resolves the same matching rules as the lookup, including the JSON group and path
        // matches, so the delete covers exactly what the user saw.
        List<Bookmark> bookmarks = getBookmarksByVideoPath(videoPath);
        if (bookmarks.isEmpty()) {
            return 0;
        }

        int count = 0;
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        // Each bookmark is removed by its own id in a separate statement, and only deletions that
        // hit a row are counted.
        for (Bookmark bookmark : bookmarks) {
            String where = BookmarkTable.Columns._ID + " = ?";
            String[] whereArgs = {String.valueOf(bookmark.getId())};
            int result = db.delete(BookmarkTable.TABLE_NAME, where, whereArgs);
            if (result > 0) {
                count++;
            }
        }

        gDebug.d("Cleared " + count + " bookmarks for video path: " + videoPath);
        return count;
    }


    @WorkerThread
    public List<Bookmark> getBookmarksByVideoPath(@NonNull String videoPath) {
        List<Bookmark> list = new ArrayList<>();
        // Null is still checked because @NonNull is not enforced at runtime. The result is then an
        // empty list, never null.
        if (videoPath == null) {
            return list;
        }

        // 尝试解析 JSON 格式
        if (videoPath.startsWith("{")) {
            // Example: for key {"groupId":"g1","videoPath":"/a.mp4"}, rows containing
            // "groupId":"g1" are returned. If there are none, rows stored as exactly "/a.mp4" are
            // returned. If there are none again, control falls to the exact match on the whole
            // JSON text. optString gives "" for a missing field, which skips that step.
            try {
                JSONObject json = new JSONObject(videoPath);
                String groupId = json.optString(VideoPlayerConstants.EXTRA_ARG_GROUP_ID);
                String path = json.optString(VideoPlayerConstants.EXTRA_ARG_VIDEO_PATH);

                if (!TextUtils.isEmpty(groupId)) {
                    // 通过 groupId 查询
                    list = queryByGroupId(groupId);
                    if (!list.isEmpty()) {
                        return list;
                    }
                }

                if (!TextUtils.isEmpty(path)) {
                    // 通过 videoPath 查询
                    list = queryByPathFuzzy(path);
                    if (!list.isEmpty()) {
                        return list;
                    }
                }
            } catch (Exception e) {
                // JSON 解析失败，降级到精确查询
                gDebug.w("Failed to parse videoPath as JSON, fallback to exact path: " + e.getMessage());
            }
        }

        // 精确路径查询（降级逻辑）
        return queryByExactPath(videoPath);
    }

    /**
     * 精确路径查询
     */
    private List<Bookmark> queryByExactPath(String videoPath) {
        // Matches the whole stored text, which the table indexes. A plain key such as "/a.mp4"
        // reaches only this query.
        List<Bookmark> list = new ArrayList<>();
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        String selection = BookmarkTable.Columns.VIDEO_PATH + " = ?";
        String[] selectionArgs = {videoPath};
        String orderBy = BookmarkTable.Columns.MARK_POSITION + " ASC";

        try (Cursor cursor = db.query(BookmarkTable.TABLE_NAME,
                null, selection, selectionArgs, null, null, orderBy)) {
            // moveToFirst is false for an empty result, so the do-while never reads a missing row.
            // Try-with-resources closes the cursor even if reading throws.
            if (cursor.moveToFirst()) {
                do {
                    BookmarkCursorHolder holder = new BookmarkCursorHolder(cursor);
                    list.add(holder.getModel());
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    /**
     * 通过 groupId 查询
     */
    private List<Bookmark> queryByGroupId(String groupId) {
        List<Bookmark> list = new ArrayList<>();
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        String selection = BookmarkTable.Columns.VIDEO_PATH + " LIKE ?";
        // A substring match on the stored text: the row must contain "groupId":"<id>" with exactly
        // that quoting and no spaces, so only keys written in that form are found.
        String[] selectionArgs = {"%\"groupId\":\"" + groupId + "\"%"};
        String orderBy = BookmarkTable.Columns.MARK_POSITION + " ASC";

        try (Cursor cursor = db.query(BookmarkTable.TABLE_NAME,
                null, selection, selectionArgs, null, null, orderBy)) {
            if (cursor.moveToFirst()) {
                do {
                    BookmarkCursorHolder holder = new BookmarkCursorHolder(cursor);
                    list.add(holder.getModel());
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    /**
     * 通过 videoPath 查询
     */
    private List<Bookmark> queryByPathFuzzy(String path) {
        List<Bookmark> list = new ArrayList<>();
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        String selection = BookmarkTable.Columns.VIDEO_PATH + " = ?";
        // Only the same path matches: "/a.mp4" does not match "/b/a.mp4".
        String[] selectionArgs = {path};
        String orderBy = BookmarkTable.Columns.MARK_POSITION + " ASC";

        try (Cursor cursor = db.query(BookmarkTable.TABLE_NAME,
                null, selection, selectionArgs, null, null, orderBy)) {
            if (cursor.moveToFirst()) {
                do {
                    BookmarkCursorHolder holder = new BookmarkCursorHolder(cursor);
                    list.add(holder.getModel());
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    /**
     * 更新书签的视频路径
     *
     * @param oldVideoPath 原视频路径
     * @param newVideoPath 新视频路径
     * @return 更新的书签数量
     */
    @WorkerThread
    public int updateVideoPath(@NonNull String oldVideoPath, @NonNull String newVideoPath) {
        if (oldVideoPath == null || newVideoPath == null) {
            return 0;
        }

        // The bookmarks are found through the same lookup rules, and every match of the same video
        // is rewritten to one plain newVideoPath.
        List<Bookmark> bookmarks = getBookmarksByVideoPath(oldVideoPath);
        if (bookmarks.isEmpty()) {
            gDebug.d("No bookmarks found for video path: " + oldVideoPath);
            return 0;
        }

        int count = 0;
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        // Example: a JSON key whose group finds two rows rewrites both to store newVideoPath as
        // plain text, so those rows no longer carry the group marker.
        for (Bookmark bookmark : bookmarks) {
            // Rows from the lookup are rechecked, only confirmed ones are rewritten, and count
            // reflects rows actually updated.
            if (!isSameVideo(bookmark.getVideoPath(), oldVideoPath)) {
                continue;
            }
            // 更新视频路径
            bookmark.setVideoPath(newVideoPath);
            // All three columns come from the loaded model, so name and mark position stay as read
            // and only the path changes.
            ContentValues values = createContentValues(bookmark);
            String where = BookmarkTable.Columns._ID + " = ?";
            String[] whereArgs = {String.valueOf(bookmark.getId())};
            int result = db.update(BookmarkTable.TABLE_NAME, values, where, whereArgs);
            if (result > 0) {
                count++;
            }
        }

        gDebug.d("Updated " + count + " bookmarks from: " + oldVideoPath + " to: " + newVideoPath);
        return count;
    }

    /**
     * Decides whether a stored key belongs to the lookup key. For a JSON key whose non-empty
     * groupId finds any row, it returns true without comparing stored. Otherwise it compares
     * stored with the JSON path. A parse failure returns false.
     */
    private boolean isSameVideo(String stored, String key) {
        if (stored == null) {
            return false;
        }
        // Equality comes first, so an identical JSON key matches without parsing. A non-JSON key
        // can only match by equality.
        if (stored.equals(key) || !key.startsWith("{")) {
            return stored.equals(key);
        }
        try {
            JSONObject json = new JSONObject(key);
            String groupId = json.optString(VideoPlayerConstants.EXTRA_ARG_GROUP_ID);
            if (!TextUtils.isEmpty(groupId) && !queryByGroupId(groupId).isEmpty()) {
                return true;
            }
            String path = json.optString(VideoPlayerConstants.EXTRA_ARG_VIDEO_PATH);
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            if (stored.equals(path)) {
                return true;
            }
            // Example: path "/a.mp4" matches stored "/a.mp4" directly, or stored
            // {"videoPath":"/a.mp4"} through this parse. A stored value starting with "{" that is
            // not valid JSON throws into the catch and returns false.
            return stored.startsWith("{")
                    && path.equals(new JSONObject(stored).optString(VideoPlayerConstants.EXTRA_ARG_VIDEO_PATH));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The id is left out, so inserts get a fresh AUTOINCREMENT id and updates never change a row's
     * id.
     */
    private ContentValues createContentValues(Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put(BookmarkTable.Columns.VIDEO_PATH, bookmark.getVideoPath());
        values.put(BookmarkTable.Columns.MARK_POSITION, bookmark.getMarkPosition());
        values.put(BookmarkTable.Columns.NAME, bookmark.getName());
        return values;
    }
}
