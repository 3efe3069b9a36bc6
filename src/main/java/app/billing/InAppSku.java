/*
 * A one-time purchase SKU whose type is always PurchaseType.IN_APP.
 */
package app.billing;

public final class InAppSku extends SkuBase {
    public InAppSku(String skuId, double priceAmount) {
        super(skuId, priceAmount);
    }

    @Override
    public int getSkuType() {
        return PurchaseType.IN_APP;
    }
}
