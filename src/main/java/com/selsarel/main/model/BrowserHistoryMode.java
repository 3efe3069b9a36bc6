/*
 * Enumerates browser history item layouts with int codes. valueOf(int) scans the constants in
 * order and falls back to ITEM_WITH_NORMAL for any unknown code, so it never returns null.
 */
package com.selsarel.main.model;

public enum BrowserHistoryMode {
    ITEM_WITH_NORMAL(0),
    ITEM_WITH_INPUT_OPTIONS(1),
    ITEM_WITH_COPY_URL(2),
    ITEM_WITH_MIX(3),;

    private final int mValue;

    BrowserHistoryMode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static BrowserHistoryMode valueOf(int value) {
        for (BrowserHistoryMode mode : BrowserHistoryMode.values()) {
            if (mode.getValue() == value) {
                return mode;
            }
        }
        return ITEM_WITH_NORMAL;
    }
}
