/*
 * Maps the two SKU kinds to the lowercase names used in serialized purchase parameters.
 */
package com.welvelix.license.business.model;

/**
 * SKU的类型
 */
public enum SkuType {
    SUBS("subs"),
    IAP("iap");

    private final String mName;

    SkuType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Exact, case-sensitive match; null or any other name throws IllegalArgumentException instead
     * of returning null.
     */
    public static SkuType nameOf(String name) {
        for (SkuType purchaseType : values()) {
            if (purchaseType.mName.equals(name)) {
                return purchaseType;
            }
        }
        throw new IllegalArgumentException("Unknown name for PurchaseType, Name: " + name);

    }
}
