/*
 * Holds the Play in-app and subscription purchases as two separate lists. Both are given at
 * construction and the getters return those same list objects, so changes made through a getter
 * change the inventory.
 */
package com.welvelix.license.business.model;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class IabInventory {
    private final List<Purchase> mInappPurchases;
    private final List<Purchase> mSubsPurchases;

    public IabInventory(
            @NonNull List<Purchase> inappPurchases,
            @NonNull List<Purchase> subsPurchases) {
        mInappPurchases = inappPurchases;
        mSubsPurchases = subsPurchases;
    }

    public List<Purchase> getInappPurchases() {
        return mInappPurchases;
    }

    public List<Purchase> getSubsPurchases() {
        return mSubsPurchases;
    }
}
