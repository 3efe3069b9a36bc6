/*
 * Carries one in-app purchase's revenue report as public final fields: currency, actual and
 * estimated revenue, SKU id, purchase type, free-trial and discount flags, a scene string, the
 * billing library's Purchase and optional extras. AdClickListener.trackRevenue takes it as input,
 * and toString renders every field for logging.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

public final class PurchaseEvent {
    public final String currency;
    public final double revenue;
    public final String skuId;
    public final String iapType;
    public final boolean isFreeTrial;
    public final boolean isDiscountOffer;
    public final double estimateRevenue;
    public final String scene;
    public final Purchase purchase;
    @Nullable
    public final Bundle extra;

    public PurchaseEvent(String currency, double revenue, String skuId, String iapType, String scene, boolean isFreeTrial, boolean isDiscountOffer, double estimateRevenue, Purchase purchase, @Nullable Bundle bundle) {
        this.currency = currency;
        this.revenue = revenue;
        this.skuId = skuId;
        this.iapType = iapType;
        this.isFreeTrial = isFreeTrial;
        this.isDiscountOffer = isDiscountOffer;
        this.estimateRevenue = estimateRevenue;
        this.scene = scene;
        this.purchase = purchase;
        // The extras are copied into a new Bundle, so later puts or removes on the caller's Bundle
        // don't show up here; Bundle's copy constructor is shallow, so the values it holds are
        // shared. Null stays null.
        this.extra = bundle == null ? null : new Bundle(bundle);
    }

    @NonNull
    @Override
    public final String toString() {
        // Output begins with the label IAPRevenueData and quotes the string fields, e.g.
        // IAPRevenueData{currency='USD', revenue=4.99, ...}.
        StringBuilder sb = new StringBuilder("IAPRevenueData{");
        sb.append("currency='");
        sb.append(this.currency);
        sb.append("', revenue=");
        sb.append(this.revenue);
        sb.append(", estimateRevenue=");
        sb.append(this.estimateRevenue);
        sb.append(", skuId='");
        sb.append(this.skuId);
        sb.append("', iapType='");
        sb.append(this.iapType);
        sb.append("', isFreeTrial=");
        sb.append(this.isFreeTrial);
        sb.append(", isDiscountOffer=");
        sb.append(this.isDiscountOffer);
        sb.append(", scene='");
        sb.append(this.scene);
        sb.append("', purchase=");
        sb.append(this.purchase);
        sb.append(", extra=");
        sb.append(this.extra);
        sb.append('}');
        return sb.toString();
    }
}
