/*
 * Mutable bean for one audio file that adds MediaStore fields, play count and modify time to the
 * shared list-entry fields. Path alone decides equality and hashing, and it also overrides the
 * base getPath that isInSdcard reads.
 */
package com.music.models;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * One audio file: its MediaStore id and tags, its path, and the play statistics kept for it. Two
 * tracks are equal when they point at the same file.
 */
public class MUTrack extends MUItem {
    private long mediaStoreId;
    private String artist;
    private String album;
    private String path;
    /**
     * Milliseconds in an int cap at 2,147,483,647, about 596 hours.
     */
    private int duration;
    private String mimeType;
    private int playTimes;
    private long modifyTime;

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getMediaStoreId() {
        return mediaStoreId;
    }

    public void setMediaStoreId(long mediaStoreId) {
        this.mediaStoreId = mediaStoreId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    @Nullable
    @Override
    public String getPath() {
        // May be null when never set; isInSdcard then returns false.
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Duration in milliseconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This compares exact classes, so an instance of a subclass never equals a plain MUTrack.
        if (o == null || getClass() != o.getClass()) return false;
        // Two tracks with the same path but different mediaStoreId are equal, and two tracks with
        // null paths are equal too.
        return Objects.equals(path, ((MUTrack) o).path);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null path, which matches equals.
        return Objects.hashCode(path);
    }
}
