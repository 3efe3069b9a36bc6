/*
 * Maps one row of the subtitle settings table, read through a cursor, onto a SubtitleSettingsInfo
 * with a nested SubtitleStyle. The constructor resolves every column position once by name.
 * getModel and the single-column getters then read whatever row the cursor is on, so the caller
 * positions the cursor before each read.
 */
package com.welvelix.thvideoplayer.db;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.welvelix.common.db.CursorHolder;
import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;
import com.welvelix.thvideoplayer.model.SubtitleStyle;

public class SubtitleSettingsCursorHolder extends CursorHolder<SubtitleSettingsInfo> {
    
    /**
     * Column positions from getColumnIndex, fixed at construction; a column missing from the
     * cursor's projection gives -1.
     */
    private int idColumnIndex;
    private int videoPathColumnIndex;
    private int subtitlePathColumnIndex;
    private int textColorColumnIndex;
    private int textSizeColumnIndex;
    private int fontFamilyColumnIndex;
    private int typefaceStyleColumnIndex;
    private int backgroundColorColumnIndex;
    private int outlineColorColumnIndex;
    private int outlineWidthColumnIndex;
    private int alignmentColumnIndex;
    private int syncOffsetColumnIndex;
    private int isEnabledColumnIndex;
    private int updateTimeColumnIndex;
    
    public SubtitleSettingsCursorHolder(Cursor cursor) {
        super(cursor);
        // Must run after super(cursor) because it looks names up on mCursor; the indexes then hold
        // for every row of that cursor.
        initColumnIndex();
    }
    
    @Override
    public SubtitleSettingsInfo getModel() {
        SubtitleSettingsInfo model = new SubtitleSettingsInfo();
        
        model.setId(mCursor.getLong(idColumnIndex));
        model.setVideoPath(mCursor.getString(videoPathColumnIndex));
        model.setSubtitlePath(mCursor.getString(subtitlePathColumnIndex));
        
        // The style columns are gathered into their own SubtitleStyle and attached to the model,
        // the reverse of how the DAO's createContentValues flattens them.
        SubtitleStyle style = new SubtitleStyle();
        style.setTextColor(mCursor.getInt(textColorColumnIndex));
        style.setTextSize(mCursor.getFloat(textSizeColumnIndex));
        style.setFontFamily(mCursor.getString(fontFamilyColumnIndex));
        style.setTypefaceStyle(mCursor.getInt(typefaceStyleColumnIndex));
        style.setBackgroundColor(mCursor.getInt(backgroundColorColumnIndex));
        style.setOutlineColor(mCursor.getInt(outlineColorColumnIndex));
        style.setOutlineWidth(mCursor.getFloat(outlineWidthColumnIndex));
        style.setAlignment(mCursor.getInt(alignmentColumnIndex));
        model.setSubtitleStyle(style);
        
        model.setSyncOffset(mCursor.getFloat(syncOffsetColumnIndex));
        
        // The enabled flag is the one column read defensively: if the cursor lacks it (index -1)
        // the model counts as enabled, matching the table's DEFAULT 1. A stored 0 gives false and
        // any other integer, such as 1, gives true.
        if (isEnabledColumnIndex >= 0) {
            model.setEnabled(mCursor.getInt(isEnabledColumnIndex) != 0);
        } else {
            model.setEnabled(true);
        }
        
        model.setUpdateTime(mCursor.getLong(updateTimeColumnIndex));
        
        return model;
    }
    
    private void initColumnIndex() {
        idColumnIndex = mCursor.getColumnIndex(BaseColumns._ID);
        videoPathColumnIndex = mCursor.getColumnIndex(SubtitleSettingsTable.Columns.VIDEO_PATH);
        subtitlePathColumnIndex = mCursor.getColumnIndex(SubtitleSettingsTable.Columns.SUBTITLE_PATH);
        textColorColumnIndex = mCursor.getColumnIndex(SubtitleSettingsTable.Columns.TEXT_COLOR);
        textSizeColumnIndex = mCursor.getColumnIndex(SubtitleSettingsTable.Columns.TEXT_SIZE);
        fontFamilyColumnIndex = mCursor.getColumnIndex(SubtitleSettingsTable.Columns.FONT_FAMILY);
        typefaceStyleColumnIndex = mCursor.getColumnIndex(SubtitleSettingsTable.Columns.TYPEFACE_STYLE);
        backgroundColorColumnIndex = mCursor.getColumnIndex(SubtitleSettingsTable.Columns.BACKGROUND_COLOR);
        outlineColorColumnIndex = mCursor.getColumnIndex(SubtitleSettingsTable.Columns.OUTLINE_COLOR);
        outlineWidthColumnIndex = mCursor.getColumnIndex(SubtitleSettingsTable.Columns.OUTLINE_WIDTH);
        alignmentColumnIndex = mCursor.getColumnIndex(SubtitleSettingsTable.Columns.ALIGNMENT);
        syncOffsetColumnIndex = mCursor.getColumnIndex(SubtitleSettingsTable.Columns.SYNC_OFFSET);
        isEnabledColumnIndex = mCursor.getColumnIndex(SubtitleSettingsTable.Columns.IS_ENABLED);
        updateTimeColumnIndex = mCursor.getColumnIndex(SubtitleSettingsTable.Columns.UPDATE_TIME);
    }
    
    @Override
    public long getId() {
        return mCursor.getLong(idColumnIndex);
    }
    
    public String getVideoPath() {
        return mCursor.getString(videoPathColumnIndex);
    }
    
    public String getSubtitlePath() {
        return mCursor.getString(subtitlePathColumnIndex);
    }
    
    public int getTextColor() {
        return mCursor.getInt(textColorColumnIndex);
    }
    
    public float getTextSize() {
        return mCursor.getFloat(textSizeColumnIndex);
    }
    
    public String getFontFamily() {
        return mCursor.getString(fontFamilyColumnIndex);
    }
}
