/*
 * Describes one purchasable SKU: its type code, id, discount fraction and optional Play details.
 * Every getter that reads the Play details returns null, 0 or false when those details, or the
 * part it reads, are absent. Nothing has to be called in any order. The nested
 * SubscriptionOfferInfo holds the offer token and id that PlaySkuDetailInfo keeps as offerData.
 */
package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.license.business.model.BillingPeriod;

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
     * Reads the periodValue of the free-trial period, not the discount-offer period, and gives 0
     * when either the details or that period are missing.
     */
    public final int getDiscountPeriodType() {
        BillingPeriod billingPeriod;
        if (this.playSkuDetails == null || (billingPeriod = this.playSkuDetails.freeTrialPeriod) == null) {
            return 0;
        }
        return billingPeriod.periodValue;
    }

    @NonNull
    public final String getSkuId() {
        return this.skuId;
    }

    public final double getDiscountPercent() {
        return this.discountPercent;
    }

    /**
     * Same threshold as the SKU list: a discount below 0.9% is not shown.
     */
    public final boolean shouldShowDiscountPercent() {
        // The fraction is compared strictly: 0.009 gives false and 0.01 gives true.
        return this.discountPercent > 0.009;
    }

    /**
     * The getters below read the Play details and give null (or 0) when they are absent.
     */
    @Nullable
    public final PriceInfo getPriceInfo() {
        return this.playSkuDetails == null ? null : this.playSkuDetails.priceInfo;
    }

    @Nullable
    public final BillingPeriod getBillingPeriod() {
        return this.playSkuDetails == null ? null : this.playSkuDetails.billingPeriod;
    }

    /**
     * 0 when there is no free-trial period.
     */
    public final int getFreeTrialDays() {
        if (this.playSkuDetails == null || this.playSkuDetails.freeTrialPeriod == null) {
            return 0;
        }
        // Delegates the day count to BillingPeriod.getPeriodInDays.
        return this.playSkuDetails.freeTrialPeriod.getPeriodInDays();
    }

    @Nullable
    public final BillingPeriod getDiscountOfferPeriod() {
        return this.playSkuDetails == null ? null : this.playSkuDetails.discountOfferPeriod;
    }

    @Nullable
    public final PriceInfo getDiscountOfferPrice() {
        return this.playSkuDetails == null ? null : this.playSkuDetails.discountOfferPriceInfo;
    }

    public final int getDiscountOfferCycleCount() {
        return this.playSkuDetails == null ? 0 : this.playSkuDetails.discountOfferCycleCount;
    }

    public final boolean hasDiscountOffer() {
        // Reads only the flag; a Sku can report a discount offer while getDiscountOfferPeriod or
        // getDiscountOfferPrice still return null.
        return this.playSkuDetails != null && this.playSkuDetails.hasDiscountOffer;
    }

    public final boolean hasFreeTrial() {
        return this.playSkuDetails != null && this.playSkuDetails.hasFreeTrial;
    }

    @NonNull
    @Override
    public final String toString() {
        // The type is printed through toDisplayName, so an unknown type code prints "null" and
        // does not throw.
        return "Sku{mDiscountPercent=" + this.discountPercent + ", mSkuType=" + PurchaseType.toDisplayName(this.skuType) + ", mSkuId='" + this.skuId + "', mPlaySkuDetails=" + this.playSkuDetails + '}';
    }

    /**
     * The token and id of the one subscription offer chosen for a SKU.
     */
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
