/*
 * A subscription SKU with a fixed price; on top of SkuBase it adds the base plan id, and its type
 * is always PurchaseType.SUBS.
 */
package app.billing;

import androidx.annotation.NonNull;

public final class SubscriptionSku extends SkuBase {
    @NonNull
    public final String basePlanId;

    public SubscriptionSku(@NonNull String skuId, double priceAmount, @NonNull String basePlanId) {
        super(skuId, priceAmount);
        this.basePlanId = basePlanId;
    }

    @Override
    public int getSkuType() {
        return PurchaseType.SUBS;
    }
}
