/*
 * Int codes for how much of a file is decrypted. valueOf(int) falls back to Encrypted for an
 * unknown code, so an unrecognised stored value is treated as the Encrypted state.
 */
package com.selsarel.main.model;

public enum EncryptState {
    Encrypted(0),
    DecryptedOnlyContent(1),
    DecryptedContentAndName(2);

    private int mValue;

    EncryptState(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static EncryptState valueOf(int value) {
        for (EncryptState mode : EncryptState.values()) {
            if (mode.mValue == value) {
                return mode;
            }
        }
        return Encrypted;
    }
}
