/*
 * Folder categories, each tied to a fixed integer from 1 to 6 that getValue returns, independent
 * of declaration order.
 */
package com.selsarel.main.model;

/**
 * The constituent item folder types.
 */
public enum OutsideFolderType {

    TotalFolder(1),
    Camera(2),
    Screenshot(3),
    FileFolderInSdcard(4),
    Normal(5),
    MyFavorites(6);

    private int mValue;

    OutsideFolderType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

}
