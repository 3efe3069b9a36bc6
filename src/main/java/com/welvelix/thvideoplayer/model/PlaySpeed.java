/*
 * Nine fixed playback speeds from 0.5x to 4x, each with a stable int id, a label and a float
 * multiplier. Lookups by id or by value fall back to 1x.
 */
package com.welvelix.thvideoplayer.model;

import androidx.annotation.NonNull;

public enum PlaySpeed {

    SPEED_0_5X(0, "0.5X", 0.5f),
    SPEED_0_75X(1, "0.75X", 0.75f),
    SPEED_1X(2, "1X", 1f),
    SPEED_1_25X(3, "1.25X", 1.25f),
    SPEED_1_5X(4, "1.5X", 1.5f),
    SPEED_1_75X(5, "1.75X", 1.75f),
    SPEED_2X(6, "2X", 2f),
    SPEED_3X(7, "3X", 3f),
    SPEED_4X(8, "4X", 4f);

    private final int id;
    private final String text;
    private final float value;

    PlaySpeed(int id, String text, float value) {
        this.id = id;
        this.text = text;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public String getText() {
        return text;
    }

    public float getValue() {
        return value;
    }

    @NonNull
    public static PlaySpeed fromId(int id) {
        for (PlaySpeed speed : values()) {
            if (speed.id == id) {
                return speed;
            }
        }

        return SPEED_1X;
    }

    @NonNull
    public static PlaySpeed fromValue(float value) {

        // Zero and negative values return 1x at once, without searching.
        if (value <= 0) {
            return SPEED_1X;
        }

        // Float.compare needs an exact match, so 1.3f, or 0.7499f instead of 0.75f, returns
        // SPEED_1X and not the nearest speed.
        for (PlaySpeed speed : values()) {
            if (Float.compare(speed.value, value) == 0) {
                return speed;
            }
        }

        return SPEED_1X;
    }

    @NonNull
    public static PlaySpeed getDefault() {
        return SPEED_1X;
    }
}
