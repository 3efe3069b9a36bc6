/*
 * Pairs a Play Purchase with the purchase type it was queried under.
 */
package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

public final class PurchaseItem {
    @NonNull
    public final Purchase purchase;

    // PurchaseType.SUBS or PurchaseType.IN_APP
    public final int purchaseType;

    public PurchaseItem(@NonNull Purchase purchase, int purchaseType) {
        this.purchase = purchase;
        this.purchaseType = purchaseType;
    }
}
