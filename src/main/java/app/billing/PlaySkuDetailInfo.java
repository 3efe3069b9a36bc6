/*
 * Holds the Play product details for one SKU: the base price, billing period, the raw
 * ProductDetails, the chosen subscription offer, and optional free-trial and discount-offer data.
 * The short constructor fills the trial and discount fields with "none" values. Sku reads these
 * fields through null-safe getters, so a Sku without details reports no trial and no discount.
 */
package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;
import com.welvelix.license.business.model.BillingPeriod;

public final class PlaySkuDetailInfo {
    @NonNull
    public final PriceInfo priceInfo;
    @Nullable
    public final BillingPeriod billingPeriod;
    @NonNull
    public final ProductDetails productDetails;
    public final Sku.SubscriptionOfferInfo offerData;
    /**
     * Sku.hasFreeTrial reads this flag and Sku.getFreeTrialDays reads freeTrialPeriod, so the two
     * should be set together.
     */
    public final boolean hasFreeTrial;
    @Nullable
    public final BillingPeriod freeTrialPeriod;
    public final boolean hasDiscountOffer;
    @Nullable
    public final BillingPeriod discountOfferPeriod;
    @Nullable
    public final PriceInfo discountOfferPriceInfo;
    /**
     * Sku.getDiscountOfferCycleCount returns this value; 0 stands for no discount offer.
     */
    public final int discountOfferCycleCount;

    public PlaySkuDetailInfo(@NonNull PriceInfo priceInfo, @Nullable BillingPeriod billingPeriod, @NonNull ProductDetails productDetails, Sku.SubscriptionOfferInfo offerData) {
        // Defaults: no free trial, no discount offer, null periods and discount price, and a cycle
        // count of 0.
        this(priceInfo, billingPeriod, productDetails, offerData, false, null, false, null, null, 0);
    }

    public PlaySkuDetailInfo(@NonNull PriceInfo priceInfo, @Nullable BillingPeriod billingPeriod, @NonNull ProductDetails productDetails, @Nullable Sku.SubscriptionOfferInfo offerData, boolean hasFreeTrial, @Nullable BillingPeriod freeTrialPeriod, boolean hasDiscountOffer, @Nullable BillingPeriod discountOfferPeriod, @Nullable PriceInfo discountOfferPriceInfo, int discountOfferCycleCount) {
        this.priceInfo = priceInfo;
        this.billingPeriod = billingPeriod;
        this.productDetails = productDetails;
        this.offerData = offerData;
        this.hasFreeTrial = hasFreeTrial;
        this.freeTrialPeriod = freeTrialPeriod;
        this.hasDiscountOffer = hasDiscountOffer;
        this.discountOfferPeriod = discountOfferPeriod;
        this.discountOfferPriceInfo = discountOfferPriceInfo;
        this.discountOfferCycleCount = discountOfferCycleCount;
    }

    @Override
    @NonNull
    public String toString() {
        return "PlaySkuDetailInfo{" +
                "mPriceInfo=" + this.priceInfo +
                ", mBillingPeriod=" + this.billingPeriod +
                ", mProductDetails=" + this.productDetails +
                ", mOfferData=" + this.offerData +
                ", mHasFreeTrial=" + this.hasFreeTrial +
                ", mFreeTrialPeriod=" + this.freeTrialPeriod +
                ", mHasDiscountOffer=" + this.hasDiscountOffer +
                ", mDiscountOfferPeriod=" + this.discountOfferPeriod +
                ", mDiscountOfferPriceInfo=" + this.discountOfferPriceInfo +
                ", mDiscountOfferCycleCount=" + this.discountOfferCycleCount +
                '}';
    }
}
