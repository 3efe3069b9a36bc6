package com.selsarel.main.model;

/**
 * The storage type includes sdcard and mobile phone storage.
 */
public enum StorageType {
    // 0: Unknown
    Unknown(0),

    // 1: The mobile phone storage.
    DeviceStorage(1),

    // 2: The root level of the sdcard.
    SdcardTopFolder(2),

    // 3: The app file folder of the sdcard.
    SdcardAndroidFileFolder(3);

    private final int mValue;

    StorageType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    // Falls back to DeviceStorage for unknown values
    public static StorageType valueOf(int value) {
        for (StorageType storageType : values()) {
            if (storageType.mValue == value) {
                return storageType;
            }
        }
        return StorageType.DeviceStorage;
    }

}
