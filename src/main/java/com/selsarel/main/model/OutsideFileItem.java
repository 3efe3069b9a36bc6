package com.selsarel.main.model;

import androidx.annotation.Nullable;

/**
 * The common parent entity for all types of item.
 */
public class OutsideFileItem {
    public long id;
    public String localPath;
    public String url;
    public String thumbnailUrl;
    // The mime type
    public String mimeType;
    // The name of file
    public String name;
    // The image and video width and height
    public int width;
    public int height;
    public int orientation;
    public boolean selected;
    public FileType fileType;
    public long lastModifiedTime;
    public String requestHeaderStr;
    public Object extraData;
    // For Video type only
    public long videoDuration;
    /**
     * Null when the item has no separate audio stream.
     */
    @Nullable
    public String audioUrl;
    public boolean hasSubtitle = false;
    public boolean isM3u8;
}
