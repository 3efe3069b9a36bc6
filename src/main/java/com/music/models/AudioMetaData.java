package com.music.models;

/**
 * Duration (ms) and artist of one audio file, as read from the MediaStore.
 */
public class AudioMetaData {
    private long duration;

    private String artist;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
