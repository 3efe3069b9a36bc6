package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.license.business.model.BillingPeriod;

/**
 * A SKU with its type code (PurchaseType.SUBS or IN_APP) and optional Play details.
 */
public final class Sku {
    public final int skuType;
    @NonNull
    public final String skuId;
    public final double discountPercent;
    @Nullable
    public final PlaySkuDetailInfo playSkuDetails;

    public Sku(int skuType, @NonNull String skuId, double discountPercent, @Nullable PlaySkuDetailInfo playSkuDetails) {
        this.skuType = skuType;
        this.skuId = skuId;
        this.discountPercent = discountPercent;
        this.playSkuDetails = playSkuDetails;
    }

    /**
     * Returns 0 without details or a free-trial period; note it reads the free-trial period, not
     * the discount period.
     */
    public final int getDiscountPeriodType() {
        BillingPeriod billingPeriod;
        if (this.playSkuDetails == null || (billingPeriod = this.playSkuDetails.freeTrialPeriod) == null) {
            return 0;
        }
        return billingPeriod.periodValue;
    }

    /**
     * False whenever Play details are absent.
     */
    public final boolean hasDiscountOffer() {
        return this.playSkuDetails != null && this.playSkuDetails.hasDiscountOffer;
    }

    public final boolean hasFreeTrial() {
        return this.playSkuDetails != null && this.playSkuDetails.hasFreeTrial;
    }

    @NonNull
    @Override
    public final String toString() {
        return "Sku{mDiscountPercent=" + this.discountPercent + ", mSkuType=" + PurchaseType.toDisplayName(this.skuType) + ", mSkuId='" + this.skuId + "', mPlaySkuDetails=" + this.playSkuDetails + '}';
    }

    public final static class SubscriptionOfferInfo {
        @NonNull
        public final String offerToken;
        @NonNull
        public final String offerId;

        public SubscriptionOfferInfo(@NonNull String offerToken, @NonNull String offerId) {
            this.offerToken = offerToken;
            this.offerId = offerId;
        }

        @NonNull
        @Override
        public String toString() {
            return "SubscriptionOfferInfo{offerToken=" + this.offerToken + ", offerId=" + this.offerId + '}';
        }
    }
}
