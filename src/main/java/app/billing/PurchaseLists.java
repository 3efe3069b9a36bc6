/*
 * Groups the purchases returned by a query into a list of completed purchases and a separate list
 * of pending ones.
 */
package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import java.util.List;

public final class PurchaseLists {
    @NonNull
    public final List<Purchase> purchases;
    @NonNull
    public final List<Purchase> pendingPurchases;

    public PurchaseLists(@NonNull List<Purchase> purchases, @NonNull List<Purchase> pendingPurchases) {
        this.purchases = purchases;
        this.pendingPurchases = pendingPurchases;
    }
}
