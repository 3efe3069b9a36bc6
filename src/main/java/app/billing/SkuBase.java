/*
 * The common base for fixed-price SKUs, holding the id and price; each subclass reports its own
 * PurchaseType code.
 */
package app.billing;

import androidx.annotation.NonNull;

public abstract class SkuBase {
    @NonNull
    public final String skuId;
    public final double priceAmount;

    public SkuBase(@NonNull String skuId, double priceAmount) {
        this.skuId = skuId;
        this.priceAmount = priceAmount;
    }

    public abstract int getSkuType();
}
