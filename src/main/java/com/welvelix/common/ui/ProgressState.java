package com.welvelix.common.ui;

/**
 * Result shown by a progress dialog once its task ends; saved in a Bundle as its int value.
 */
public enum ProgressState {
    SUCCESS(1), FAILED(2), WARNING(3);

    private final int mValue;

    ProgressState(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * The state with this value; SUCCESS for a value no state has.
     */
    public static ProgressState valueOf(int value) {
        for (ProgressState state : values()) {
            if (state.mValue == value) {
                return state;
            }
        }
        return SUCCESS;
    }
}
