/*
 * A mutable parameter object describing one purchase to verify; toString prints every field except
 * orderId, with the type given by its display name.
 */
package app.billing;

import androidx.annotation.NonNull;

public final class VerifyPurchaseParam {

    public String packageName;
    public String userToken;
    public String purchaseToken;
    public String orderId;
    public String skuId;
    public int skuType;

    public VerifyPurchaseParam() {
    }

    @NonNull
    @Override
    public String toString() {
        return "VerifyPurchaseParam{mPackageName='" + this.packageName + "', mUserToken='" + this.userToken + "', mPurchaseToken='" + this.purchaseToken + "', mSkuId='" + this.skuId + "', mSkuType=" + PurchaseType.toDisplayName(this.skuType) + '}';
    }
}
