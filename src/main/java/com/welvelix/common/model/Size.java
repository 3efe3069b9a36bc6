package com.welvelix.common.model;

/**
 * A width and height pair, in whatever unit the producer states (dp for AndroidUtils.getScreenSizeInDp).
 */
public class Size {
    public float width;
    public float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
