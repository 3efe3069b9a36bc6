package com.welvelix.thvideoplayer.model;

/**
 * One cue of a subtitle file: the text shown from startMs to endMs (both inclusive), in
 * milliseconds of the video.
 */
public class SubtitleItem {
    public final long startMs;
    public final long endMs;
    public final String text;

    public SubtitleItem(long startMs, long endMs, String text) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.text = text;
    }

    public long getStartTime() {
        return startMs;
    }

    public long getEndTime() {
        return endMs;
    }

    public String getText() {
        return text;
    }

    public boolean isInTimeRange(long positionMs) {
        return positionMs >= startMs && positionMs <= endMs;
    }
}
