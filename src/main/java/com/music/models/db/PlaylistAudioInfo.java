/*
 * Plain mutable record linking a MediaStore id to a playlist id with a last-edit time; all three
 * are longs that start at 0 and no setter validates them.
 */
package com.music.models.db;

public class PlaylistAudioInfo {
    /**
     * 在Media Store中的唯一主键
     */
    private long mediaStoreId;

    /**
     * 歌单ID
     */
    private long playlistId;

    /**
     * 最后编辑时间
     */
    private long modifyTime;

    public long getMediaStoreId() {
        return mediaStoreId;
    }

    public void setMediaStoreId(long mediaStoreId) {
        this.mediaStoreId = mediaStoreId;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
