/*
 * Pairs a Play Purchase with an SkuType supplied by the caller. Both are fixed at construction,
 * and getLicenseType returns that stored SkuType.
 */
package com.welvelix.license.business.model;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

/**
 * Play中的purchase
 * 并标记其真正的SKU类型
 */

public class MyPurchase {
    private final Purchase mPurchase;
    private final SkuType mSkuType;

    public Purchase getPurchase() {
        return mPurchase;
    }

    public SkuType getLicenseType() {
        return mSkuType;
    }

    public MyPurchase(@NonNull Purchase purchase, @NonNull SkuType skuType) {
        mPurchase = purchase;
        mSkuType = skuType;
    }
}
