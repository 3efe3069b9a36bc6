/*
 * Plain mutable holder for one playlist row; the setters do no checks, so any id, count or type
 * code and a null name or thumbnail are stored as given.
 */
package com.music.models.db;

/**
 * Playlist row: name, audio count, creation time, type (0 user, 1 favorites, 2 recently played,
 * 3 most played, 4 newly added) and an optional thumbnail path.
 */
public class PlaylistInfo {
    /**
     * 歌单ID
     */
    private long id;

    private String name;

    /**
     * Kept apart from any track list, so it holds whatever the last setAudioCount call wrote.
     */
    private int audioCount;

    private long createTime;

    /**
     * Nothing here limits it to the codes 0 to 4 listed above.
     */
    private int type;

    private String thumbnail;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
