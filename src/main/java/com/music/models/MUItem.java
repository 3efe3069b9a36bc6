package com.music.models;

import android.os.Environment;

import androidx.annotation.Nullable;

/**
 * Base of every music list entry (track, album, artist, playlist, folder): its shown title, how
 * many files it holds, its cover, when it was added and whether it is selected in edit mode.
 */
public class MUItem {
    private String title;
    private int childFileCount;
    @Nullable
    private String coverImage;
    private long addTime;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getChildFileCount() {
        return childFileCount;
    }

    public void setChildFileCount(int childFileCount) {
        this.childFileCount = childFileCount;
    }

    @Nullable
    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(@Nullable String coverImage) {
        this.coverImage = coverImage;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Path of the item on storage, or null for items that are no file or folder.
     */
    @Nullable
    public String getPath() {
        return null;
    }

    /**
     * True when the item lies on a removable storage, i.e. outside the primary external storage.
     */
    public boolean isInSdcard() {
        String path = getPath();
        if (path == null) {
            return false;
        }
        return !path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
