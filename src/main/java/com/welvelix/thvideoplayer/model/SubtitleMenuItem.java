/*
 * One entry of a subtitle menu: a fixed action type and icon resource id, with text and an enabled
 * state that can change after the item is created.
 */
package com.welvelix.thvideoplayer.model;

/**
 * 字幕菜单项数据模型
 */
public class SubtitleMenuItem {

    /**
     * 操作类型
     */
    public enum ItemType {
        TOGGLE_SUBTITLE,    // 字幕开关
        SELECT_FILE,        // 选择本地字幕文件
        ONLINE_SUBTITLES,   // 在线字幕
        ADJUST_SYNC,        // 调整同步
        SUBTITLE_STYLE      // 字幕样式
    }

    private final ItemType mType;

    private String mText;

    private final int mIconResId;

    private boolean mIsEnabled;

    public SubtitleMenuItem(ItemType type, String text, int iconResId) {
        // Items start enabled unless the four-argument constructor is given false.
        this(type, text, iconResId, true);
    }

    public SubtitleMenuItem( ItemType type,  String text, int iconResId, boolean isEnabled) {
        this.mType = type;
        this.mText = text;
        this.mIconResId = iconResId;
        this.mIsEnabled = isEnabled;
    }

    /**
     * Type and icon cannot change after construction; only the text and enabled state have
     * setters.
     */
    public ItemType getType() { return mType; }

    public String getText() { return mText; }

    public void setText(String text) { mText = text; }

    public int getIconResId() { return mIconResId; }

    public boolean isEnabled() { return mIsEnabled; }

    public void setEnabled(boolean enabled) { mIsEnabled = enabled; }
}
