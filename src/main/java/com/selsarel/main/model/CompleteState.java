/*
 * Int-coded completeness states, with IncompleteFromCloud and IncompleteFromLocal telling apart
 * where an incomplete file came from.
 */
package com.selsarel.main.model;

public enum CompleteState {
    Complete(0),
    IncompleteFromCloud(1),
    IncompleteFromLocal(2);

    private int mValue;

    CompleteState(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static CompleteState valueOf(int value) {
        for (CompleteState mode : CompleteState.values()) {
            if (mode.getValue() == value) {
                return mode;
            }
        }
        // Unlike the other int lookups here, there is no default: an unknown code such as 5
        // throws, so callers reading stored values must expect it.
        throw new IllegalArgumentException("Unexpected value: " + value);
    }
}
