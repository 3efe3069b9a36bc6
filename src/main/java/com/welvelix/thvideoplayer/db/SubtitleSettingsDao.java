/*
 * Reads and writes per-video subtitle settings rows in subtitle_settings. Writes flatten a
 * SubtitleSettingsInfo into ContentValues and stamp the current time. Reads accept either a plain
 * path, matched exactly, or a JSON string with groupId and videoPath fields, matched against JSON
 * stored in the path column. They build the model for the first matching row through
 * SubtitleSettingsCursorHolder, and each query closes its cursor before returning.
 */
package com.welvelix.thvideoplayer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.welvelix.common.ThLog;
import com.welvelix.common.db.BaseDBHelper;
import com.selsarel.common.db.BaseDao;
import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;
import com.welvelix.thvideoplayer.model.SubtitleStyle;

import org.json.JSONObject;

public class SubtitleSettingsDao extends BaseDao {
    
    private static final ThLog gDebug = ThLog.createCommonLogger("SubtitleSettingsDao");
    
    public SubtitleSettingsDao(Context context) {
        this(context, ThVideoPlayerDbHelperImpl.getInstance(context));
    }
    
    public SubtitleSettingsDao(Context context, BaseDBHelper dbHelper) {
        super(context, dbHelper);
    }
    
    @WorkerThread
    public boolean updateSubtitleSettings(@NonNull SubtitleSettingsInfo model) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues contentValues = createContentValues(model);
        contentValues.put(SubtitleSettingsTable.Columns.UPDATE_TIME, System.currentTimeMillis());
        
        int rowsAffected = db.update(
            SubtitleSettingsTable.TABLE_NAME,
            contentValues,
            BaseColumns._ID + " = ?",
            new String[]{String.valueOf(model.getId())}
        );
        
        gDebug.d("Updated subtitle settings for video: " + model.getVideoPath() + ", rows: " + rowsAffected);
        return rowsAffected > 0;
    }
    
    /**
     * Returns the new row id, or -1 when SQLite rejects the insert, which includes a second row
     * with the same video_path because that column is UNIQUE.
     */
    public long insertSubtitleSettings(@NonNull SubtitleSettingsInfo model) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues contentValues = createContentValues(model);
        contentValues.put(SubtitleSettingsTable.Columns.UPDATE_TIME, System.currentTimeMillis());
        
        long id = db.insert(SubtitleSettingsTable.TABLE_NAME, null, contentValues);
        gDebug.d("Inserted subtitle settings for video: " + model.getVideoPath() + ", id: " + id);
        return id;
    }
    
    @Nullable
    @WorkerThread
    public SubtitleSettingsInfo getSubtitleSettingsByVideoPath(@NonNull String videoPath) {
        // 尝试解析videoPath为JSON
        String groupId = null;
        String actualVideoPath = null;
        
        // Only a key starting with '{' is treated as JSON; optString yields an empty string for a
        // missing field, which the isEmpty checks then skip.
        if (videoPath.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(videoPath);
                groupId = json.optString("groupId");
                actualVideoPath = json.optString("videoPath");
                
                // 优先使用groupId查询
                if (!TextUtils.isEmpty(groupId)) {
                    SubtitleSettingsInfo result = queryByGroupId(groupId);
                    if (result != null) {
                        return result;
                    }
                }
                
                // 如果groupId查询失败，尝试用actualVideoPath模糊匹配
                if (!TextUtils.isEmpty(actualVideoPath)) {
                    // Once a videoPath field is present, its pattern result is returned as is,
                    // even when null, so the exact lookup below is not tried for such keys.
                    return queryByPathFuzzy(actualVideoPath);
                }
            } catch (Exception e) {
                // The catch covers both a parse failure and any exception from the two queries;
                // either way control falls through to the exact lookup.
                gDebug.w("Failed to parse videoPath as JSON, fallback to exact path: " + e.getMessage());
            }
        }
        
        // 否则使用原始路径精确查询
        return queryByExactPath(videoPath);
    }

    private SubtitleSettingsInfo queryByExactPath(String videoPath) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            cursor = db.query(
                SubtitleSettingsTable.TABLE_NAME,
                null,
                SubtitleSettingsTable.Columns.VIDEO_PATH + " = ?",
                new String[]{videoPath},
                null,
                null,
                null
            );

            // Only the first row is used; getModel runs before the finally block closes the
            // cursor, because the return expression is evaluated first.
            if (cursor.moveToFirst()) {
                return getModel(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private SubtitleSettingsInfo queryByGroupId(String groupId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            // Finds stored JSON keys carrying this group id; for groupId g1 the pattern is
            // %"groupId":"g1"%, with no space after the colon, the compact form
            // JSONObject.toString produces. No ORDER BY is given, so when several rows match, this
            // query does not fix which comes first.
            cursor = db.query(
                SubtitleSettingsTable.TABLE_NAME,
                null,
                SubtitleSettingsTable.Columns.VIDEO_PATH + " LIKE ?",
                new String[]{"%\"groupId\":\"" + groupId + "\"%"},
                null,
                null,
                null
            );

            if (cursor.moveToFirst()) {
                return getModel(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private SubtitleSettingsInfo queryByPathFuzzy(String videoPath) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            // The first condition finds a row stored under the plain path and the second finds
            // JSON keys whose videoPath field equals it. For /a/b_c.mp4, quote gives
            // "\/a\/b_c.mp4" and escapeLike doubles each backslash and turns _ into \_, giving
            // %"videoPath":"\\/a\\/b\_c.mp4"%, which with ESCAPE '\' matches the path literally.
            cursor = db.query(
                SubtitleSettingsTable.TABLE_NAME,
                null,
                SubtitleSettingsTable.Columns.VIDEO_PATH + " = ? OR "
                    + SubtitleSettingsTable.Columns.VIDEO_PATH + " LIKE ? ESCAPE '\\'",
                // Stored JSON keys come from JSONObject.toString(), which escapes '/' as "\/", so
                // the path is quoted the same way before it goes into the pattern.
                new String[]{videoPath, "%\"videoPath\":" + escapeLike(JSONObject.quote(videoPath)) + "%"},
                null,
                null,
                null
            );

            if (cursor.moveToFirst()) {
                return getModel(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String escapeLike(String value) {
        // Backslashes are doubled first. Done later, the backslashes just added before % and _
        // would be doubled too, so "a%" would become "a\\%" and the % would act as a wildcard
        // again.
        return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    @WorkerThread
    public int deleteSubtitleSettings(@NonNull String videoPath) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        int rowsAffected = db.delete(
            SubtitleSettingsTable.TABLE_NAME,
            SubtitleSettingsTable.Columns.VIDEO_PATH + " = ?",
            new String[]{videoPath}
        );
        
        gDebug.d("Deleted subtitle settings for video: " + videoPath + ", rows: " + rowsAffected);
        return rowsAffected;
    }
    
    private ContentValues createContentValues(@NonNull SubtitleSettingsInfo model) {
        ContentValues contentValues = new ContentValues();
        
        contentValues.put(SubtitleSettingsTable.Columns.VIDEO_PATH, model.getVideoPath());
        contentValues.put(SubtitleSettingsTable.Columns.SUBTITLE_PATH, model.getSubtitlePath());
        
        // The model must carry a non-null SubtitleStyle, or the getter calls below throw
        // NullPointerException.
        SubtitleStyle style = model.getSubtitleStyle();
        contentValues.put(SubtitleSettingsTable.Columns.TEXT_COLOR, style.getTextColor());
        contentValues.put(SubtitleSettingsTable.Columns.TEXT_SIZE, style.getTextSize());
        contentValues.put(SubtitleSettingsTable.Columns.FONT_FAMILY, style.getFontFamily());
        contentValues.put(SubtitleSettingsTable.Columns.TYPEFACE_STYLE, style.getTypefaceStyle());
        contentValues.put(SubtitleSettingsTable.Columns.BACKGROUND_COLOR, style.getBackgroundColor());
        contentValues.put(SubtitleSettingsTable.Columns.OUTLINE_COLOR, style.getOutlineColor());
        contentValues.put(SubtitleSettingsTable.Columns.OUTLINE_WIDTH, style.getOutlineWidth());
        contentValues.put(SubtitleSettingsTable.Columns.ALIGNMENT, style.getAlignment());
        
        contentValues.put(SubtitleSettingsTable.Columns.SYNC_OFFSET, model.getSyncOffset());
        // Stored as 1 or 0; SubtitleSettingsCursorHolder reads any non-zero value back as enabled.
        contentValues.put(SubtitleSettingsTable.Columns.IS_ENABLED, model.isEnabled() ? 1 : 0);
        contentValues.put(SubtitleSettingsTable.Columns.UPDATE_TIME, System.currentTimeMillis());
        
        return contentValues;
    }
    
    @NonNull
    private SubtitleSettingsInfo getModel(@NonNull Cursor cursor) {
        SubtitleSettingsCursorHolder cursorHolder = new SubtitleSettingsCursorHolder(cursor);
        return cursorHolder.getModel();
    }
    
    @WorkerThread
    public float getSyncOffset(@NonNull String videoPath) {
        SubtitleSettingsInfo settings = getSubtitleSettingsByVideoPath(videoPath);
        return settings != null ? settings.getSyncOffset() : 0f;
    }
}
