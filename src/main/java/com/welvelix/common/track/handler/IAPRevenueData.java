/*
 * Holds one in-app purchase for the track handlers: currency, actual and estimated revenue,
 * product id, purchase type, optional scene, and the free trial and discount flags. Every field
 * except purchase is final and set once in the constructor. IAPType lists the allowed type strings
 * as a source-only StringDef, which lint checks at call sites and which has no effect at runtime.
 */
package com.welvelix.common.track.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IAPRevenueData {

    @NonNull
    public final String currency;
    public final double revenue;
    public final double estimateRevenue;
    @NonNull
    public final String skuId;
    @NonNull
    public final String iapType;
    public final boolean isFreeTrial;
    public final boolean isDiscountOffer;
    @Nullable
    public final String scene;
    /**
     * The only mutable field; it holds whatever purchase object the caller passes.
     */
    @Nullable
    public Object purchase;

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {IAPType.InApp, IAPType.Subs, IAPType.Unknown})
    public @interface IAPType {
        String InApp = "inapp";
        String Subs = "subs";
        String Unknown = "unknown";
    }

    /**
     * The arguments come in a different order from the fields: revenue is second, and
     * estimateRevenue is eighth, after the two flags.
     */
    public IAPRevenueData(@NonNull String currency, double revenue, @NonNull String skuId, @NonNull @IAPType String iapType,
                          @Nullable String scene, boolean isFreeTrial, boolean isDiscountOffer, double estimateRevenue, @Nullable Object purchase) {
        this.currency = currency;
        this.revenue = revenue;
        this.skuId = skuId;
        this.iapType = iapType;
        this.isFreeTrial = isFreeTrial;
        this.isDiscountOffer = isDiscountOffer;
        this.estimateRevenue = estimateRevenue;
        this.scene = scene;
        this.purchase = purchase;
    }

    @NonNull
    @Override
    public String toString() {
        return "IAPRevenueData{" +
                "currency='" + currency + '\'' +
                ", revenue=" + revenue +
                ", estimateRevenue=" + estimateRevenue +
                ", skuId='" + skuId + '\'' +
                ", iapType='" + iapType + '\'' +
                ", isFreeTrial=" + isFreeTrial +
                ", isDiscountOffer=" + isDiscountOffer +
                ", scene='" + scene + '\'' +
                ", purchase=" + purchase +
                '}';
    }
}
