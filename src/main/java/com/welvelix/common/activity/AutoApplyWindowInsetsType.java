/*
 * Bit flags for which window-inset edges to apply. LEFT, TOP, RIGHT and BOTTOM each take one bit,
 * and the other values are unions of them; for example, EXCLUDE_BOTTOM is 0b0111 and ALL is
 * 0b1111.
 */
package com.welvelix.common.activity;

import androidx.annotation.IntDef;

public class AutoApplyWindowInsetsType {
    @IntDef({NONE, LEFT, TOP, LEFT_RIGHT, RIGHT, EXCLUDE_BOTTOM, BOTTOM, EXCLUDE_TOP, ALL})
    public @interface AutoApplyWindowInsetsTypes {
    }

    public static final int NONE = 0;
    public static final int LEFT = 0b0001;
    public static final int TOP = 0b0010;
    public static final int RIGHT = 0b0100;
    public static final int LEFT_RIGHT = LEFT | RIGHT;

    public static final int EXCLUDE_BOTTOM = LEFT | TOP | RIGHT;
    public static final int BOTTOM = 0b1000;
    public static final int EXCLUDE_TOP = LEFT | RIGHT | BOTTOM;
    public static final int ALL = LEFT | TOP | RIGHT | BOTTOM;
}
