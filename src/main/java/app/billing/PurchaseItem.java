package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

public final class PurchaseItem {
    @NonNull
    public final Purchase purchase;

    public final int quantity;

    public PurchaseItem(@NonNull Purchase purchase, @NonNull int quantity) {
        this.purchase = purchase;
        this.quantity = quantity;
    }
}
