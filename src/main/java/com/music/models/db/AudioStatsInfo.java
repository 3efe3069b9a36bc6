package com.music.models.db;

/**
 * Audio stats row: the file path, artist, duration, the time it was first added and how many
 * times it was played.
 */
public class AudioStatsInfo {
    private String path;

    private String artist;

    private int duration;

    /**
     * 添加时间
     */
    private long addTime;

    /**
     * 播放次数
     */
    private int playTimes;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }
}
