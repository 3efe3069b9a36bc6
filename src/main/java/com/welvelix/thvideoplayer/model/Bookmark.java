/*
 * Holds a named playback position for one video path, with an id that starts at 0 until setId
 * assigns one.
 */
package com.welvelix.thvideoplayer.model;

/**
 * A named position in a video, stored per video path.
 */
public class Bookmark {
    private long id;
    private String videoPath;
    private long markPosition;
    private String name;

    /**
     * Leaves every field at its default: id and position 0, path and name null.
     */
    public Bookmark() {
    }

    /**
     * The id stays 0 here and must be set separately with setId.
     */
    public Bookmark(String videoPath, long markPosition, String name) {
        this.videoPath = videoPath;
        this.markPosition = markPosition;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getMarkPosition() {
        return markPosition;
    }

    public void setMarkPosition(long markPosition) {
        this.markPosition = markPosition;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
