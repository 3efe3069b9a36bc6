/*
 * Keeps one row of subtitle choices per video key in the subtitle_settings table: the subtitle
 * file, text style, a sync value and an enabled flag. toContentValues and fromCursor convert
 * between the model objects and columns, and insert and update write rows while stamping
 * update_time. findByVideoPath resolves a key that may be a JSON descriptor by trying its groupId,
 * then a substring match on its embedded videoPath, and otherwise an exact match. Each query
 * returns only the first matching row, or null.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;
import com.welvelix.thvideoplayer.model.SubtitleStyle;

import org.json.JSONObject;

import app.logging.Logger2;

import app.database3.BaseDao;

public final class SubtitleSettingsDao extends BaseDao {

    public static final Logger2 logger = new Logger2("SubtitleSettingsDao");

    public SubtitleSettingsDao(Context context) {
        super(context, VideoPlayerDatabaseHelper.getInstance(context));
    }

    /**
     * Leaves _id out so that update can target a row by id. The model's name goes to subtitle_path
     * and scale to sync_offset, and enabled is stored as 1 or 0. style must be non-null because
     * its fields are read directly.
     */
    public static ContentValues toContentValues(@NonNull SubtitleSettingsInfo subtitleSettingsInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("video_path", subtitleSettingsInfo.path);
        contentValues.put("subtitle_path", subtitleSettingsInfo.name);
        SubtitleStyle subtitleStyle = subtitleSettingsInfo.style;
        contentValues.put("text_color", subtitleStyle.textColor);
        contentValues.put("text_size", subtitleStyle.textSize);
        contentValues.put("font_family", subtitleStyle.fontFamily);
        contentValues.put("typeface_style", subtitleStyle.typefaceStyle);
        contentValues.put("background_color", subtitleStyle.backgroundColor);
        contentValues.put("outline_color", subtitleStyle.outlineColor);
        contentValues.put("outline_width", subtitleStyle.outlineWidth);
        contentValues.put("alignment", subtitleStyle.alignment);
        contentValues.put("sync_offset", subtitleSettingsInfo.scale);
        contentValues.put("is_enabled", subtitleSettingsInfo.enabled ? 1 : 0);
        contentValues.put("update_time", System.currentTimeMillis());
        return contentValues;
    }

    @NonNull
    public static SubtitleSettingsInfo fromCursor(@NonNull Cursor cursor) {
        // getColumnIndex returns -1 for a column the cursor lacks.
        int columnIndex = cursor.getColumnIndex("_id");
        int columnIndex2 = cursor.getColumnIndex("video_path");
        int columnIndex3 = cursor.getColumnIndex("subtitle_path");
        int columnIndex4 = cursor.getColumnIndex("text_color");
        int columnIndex5 = cursor.getColumnIndex("text_size");
        int columnIndex6 = cursor.getColumnIndex("font_family");
        int columnIndex7 = cursor.getColumnIndex("typeface_style");
        int columnIndex8 = cursor.getColumnIndex("background_color");
        int columnIndex9 = cursor.getColumnIndex("outline_color");
        int columnIndex10 = cursor.getColumnIndex("outline_width");
        int columnIndex11 = cursor.getColumnIndex("alignment");
        int columnIndex12 = cursor.getColumnIndex("sync_offset");
        int columnIndex13 = cursor.getColumnIndex("is_enabled");
        int columnIndex14 = cursor.getColumnIndex("update_time");
        SubtitleSettingsInfo subtitleSettingsInfo = new SubtitleSettingsInfo();
        subtitleSettingsInfo.id = cursor.getLong(columnIndex);
        subtitleSettingsInfo.path = cursor.getString(columnIndex2);
        subtitleSettingsInfo.name = cursor.getString(columnIndex3);
        SubtitleStyle subtitleStyle = new SubtitleStyle();
        subtitleStyle.textColor = cursor.getInt(columnIndex4);
        subtitleStyle.textSize = cursor.getFloat(columnIndex5);
        subtitleStyle.fontFamily = cursor.getString(columnIndex6);
        subtitleStyle.typefaceStyle = cursor.getInt(columnIndex7);
        subtitleStyle.backgroundColor = cursor.getInt(columnIndex8);
        subtitleStyle.outlineColor = cursor.getInt(columnIndex9);
        subtitleStyle.outlineWidth = cursor.getFloat(columnIndex10);
        subtitleStyle.alignment = cursor.getInt(columnIndex11);
        subtitleSettingsInfo.style = subtitleStyle;
        // sync_offset is read back into scale, the reverse of toContentValues.
        subtitleSettingsInfo.scale = cursor.getFloat(columnIndex12);
        // Rows written before the is_enabled column existed count as enabled.
        if (columnIndex13 >= 0) {
            subtitleSettingsInfo.enabled = cursor.getInt(columnIndex13) != 0;
        } else {
            subtitleSettingsInfo.enabled = true;
        }
        subtitleSettingsInfo.delay = cursor.getLong(columnIndex14);
        return subtitleSettingsInfo;
    }

    public void deleteForVideo(@NonNull String videoPath) {
        // The deleted row count is only logged, and a key with no settings deletes 0 rows. Only an
        // exact video_path match is removed, so rows reached through groupId or substring lookup
        // are not deleted for a descriptor key.
        logger.debug("Deleted subtitle settings for video: " + videoPath + ", rows: " + helper.getWritableDatabase().delete("subtitle_settings", "video_path = ?", new String[]{videoPath}));
    }

    /**
     * key must be non-null, because startsWith is called before any check.
     */
    @Nullable
    public SubtitleSettingsInfo findByVideoPath(@NonNull String key) {
        Cursor cursor = null;
        if (key.startsWith("{")) {
            // A JSON descriptor is matched by its group id first, then by its embedded path.
            try {
                JSONObject json = new JSONObject(key);
                String groupId = json.optString("groupId");
                String videoPath = json.optString("videoPath");
                // optString gives "" for an absent field, so a descriptor without a groupId goes
                // straight to its path.
                SubtitleSettingsInfo byGroup = (!TextUtils.isEmpty(groupId)) ? findByGroupId(groupId) : null;
                if (byGroup != null) return byGroup;
                // A non-empty videoPath ends the lookup here even when the substring search finds
                // nothing. The exact match below runs only when videoPath is empty and the group
                // search returned null.
                if (!TextUtils.isEmpty(videoPath)) return findByPathSubstring(videoPath);
            } catch (Exception e) {
                // A malformed descriptor falls through to the exact match on its raw text.
                logger.warn("Failed to parse videoPath as JSON, fallback to exact path: " + e.getMessage(), null);
            }
        }
        try {
            // The UNIQUE constraint on video_path means an exact match finds at most one row.
            cursor = helper.getReadableDatabase().query("subtitle_settings", null, "video_path = ?", new String[]{key}, null, null, null);
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * A second insert for an existing video_path breaks the UNIQUE constraint;
     * SQLiteDatabase.insert then returns -1 rather than throwing, and that -1 is logged and
     * returned.
     */
    public long insert(@NonNull SubtitleSettingsInfo subtitleSettingsInfo) {
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        ContentValues contentValues = toContentValues(subtitleSettingsInfo);
        contentValues.put("update_time", System.currentTimeMillis());
        long insert = writableDatabase.insert("subtitle_settings", null, contentValues);
        logger.debug("Inserted subtitle settings for video: " + subtitleSettingsInfo.path + ", id: " + insert);
        return insert;
    }

    public SubtitleSettingsInfo findByGroupId(String groupId) {
        Cursor cursor = null;
        try {
            // For groupId g1 the pattern is %"groupId":"g1"%. When several rows match, the first
            // row the cursor yields is returned.
            String pattern = "%\"groupId\":\"" + groupId + "\"%";
            cursor = helper.getReadableDatabase().query("subtitle_settings", null, "video_path LIKE ?", new String[]{pattern}, null, null, null);
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public SubtitleSettingsInfo findByPathSubstring(String pathPart) {
        Cursor cursor = null;
        try {
            // Wraps the path in % wildcards, so "a.mp4" also matches "/x/data.mp4". Any % or _
            // inside the path also acts as a LIKE wildcard.
            String pattern = "%" + pathPart + "%";
            cursor = helper.getReadableDatabase().query("subtitle_settings", null, "video_path LIKE ?", new String[]{pattern}, null, null, null);
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public boolean update(@NonNull SubtitleSettingsInfo subtitleSettingsInfo) {
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        ContentValues contentValues = toContentValues(subtitleSettingsInfo);
        contentValues.put("update_time", System.currentTimeMillis());
        // Targets the row by the model's id, so the object should come from fromCursor or carry
        // the id that insert returned. An id of 0 matches no AUTOINCREMENT row, updates nothing
        // and gives false.
        int update = writableDatabase.update("subtitle_settings", contentValues, "_id = ?", new String[]{String.valueOf(subtitleSettingsInfo.id)});
        logger.debug("Updated subtitle settings for video: " + subtitleSettingsInfo.path + ", rows: " + update);
        return update > 0;
    }
}
