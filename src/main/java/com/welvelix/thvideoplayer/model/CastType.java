/*
 * Media kinds, each with a display name and an int code; fromValue maps a code back to its kind.
 */
package com.welvelix.thvideoplayer.model;

public enum CastType {
    Video("Video", 1),
    Audio("Audio", 2),
    Image("Image", 3);

    private final String mName;
    private final int value;

    CastType(String name, int value) {
        mName = name;
        this.value = value;
    }

    public String getName() {
        return mName;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches the three constants in order; any other code, such as 0 or 4, falls back to Video
     * and never to null.
     */
    public static CastType fromValue(int value) {
        for (CastType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Video;
    }
}
