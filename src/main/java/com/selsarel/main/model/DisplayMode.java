/*
 * Int codes for grid and list layouts. valueOf(int) returns GRID_WITH_NORMAL_ICON for any unknown
 * code, which is how DisplayModeGroup turns a bad stored value into a usable mode.
 */
package com.selsarel.main.model;

public enum DisplayMode {
    GRID_WITH_NORMAL_ICON(0),
    GRID_WITH_LARGE_ICON(1),
    LIST_WITH_NORMAL_ICON(2),
    GRID_WITH_SMALL_ICON(3);

    private final int mValue;

    DisplayMode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static DisplayMode valueOf(int value) {
        for (DisplayMode mode : DisplayMode.values()) {
            if (mode.getValue() == value) {
                return mode;
            }
        }
        return GRID_WITH_NORMAL_ICON;
    }
}
