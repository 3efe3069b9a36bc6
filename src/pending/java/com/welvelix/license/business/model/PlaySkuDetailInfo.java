/*
 * Describes a Play product's pricing for display: the regular price and billing period, an
 * optional free trial, and an optional introductory discount with its own period, price and cycle
 * count. It also keeps the ProductDetails and offer data these came from. All fields are final and
 * set only by the two constructors. The shorter constructor delegates with no trial and no
 * discount. getFreeTrialDays turns the trial period into days through
 * BillingPeriod.getPeriodInDays.
 */
package com.welvelix.license.business.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;

/**
 * Google Play SKU信息
 */

public class PlaySkuDetailInfo {
    // 价格信息
    private final PriceInfo mPriceInfo;
    // 支付周期
    private final BillingPeriod mBillingPeriod;
    // 支持免费试用
    private final boolean mHasFreeTrial;
    // 免费试用周期
    private final BillingPeriod mFreeTrialPeriod;
    // 是否包含首次优惠定价
    private final boolean mHasDiscountOffer;
    // 首次优惠价的周期
    private final BillingPeriod mDiscountOfferPeriod;
    // 首次优惠价的价格
    private final PriceInfo mDiscountOfferPriceInfo;
    // 首次优惠价的周期数
    private final int mDiscountOfferCycleCount;
    // 描述订阅优惠内容
    private final Sku.OfferData mOfferData;
    // Sku Details
    private final ProductDetails mProductDetails;

    /**
     * Used when there is neither a free trial nor a discount: both flags are passed as false, the
     * trial and discount periods and the discount price as null, and the cycle count as 0.
     */
    public PlaySkuDetailInfo(
            @NonNull PriceInfo priceInfo,
            @Nullable BillingPeriod billingPeriod,
            @NonNull ProductDetails productDetails,
            Sku.OfferData offerData) {
        this(
                priceInfo,
                billingPeriod,
                productDetails,
                offerData,
                false,
                null,
                false,
                null,
                null,
                0);
    }

    /**
     * Each has* flag is stored separately from its period and price. getFreeTrialDays checks
     * mFreeTrialPeriod rather than mHasFreeTrial, so its result depends only on the period passed
     * here.
     */
    public PlaySkuDetailInfo(
            @NonNull PriceInfo priceInfo,
            @Nullable BillingPeriod billingPeriod,
            @NonNull ProductDetails productDetails,
            @Nullable Sku.OfferData offerData,
            boolean hasFreeTrial,
            @Nullable BillingPeriod freeTrialPeriod,
            boolean hasDiscountOffer,
            @Nullable BillingPeriod discountOfferPeriod,
            @Nullable PriceInfo discountOfferPriceInfo,
            int discountOfferCycleCount) {
        mPriceInfo = priceInfo;
        mBillingPeriod = billingPeriod;
        mProductDetails = productDetails;
        mOfferData = offerData;
        mHasFreeTrial = hasFreeTrial;
        mFreeTrialPeriod = freeTrialPeriod;
        mHasDiscountOffer = hasDiscountOffer;
        mDiscountOfferPeriod = discountOfferPeriod;
        mDiscountOfferPriceInfo = discountOfferPriceInfo;
        mDiscountOfferCycleCount = discountOfferCycleCount;
    }

    public PriceInfo getPriceInfo() {
        return mPriceInfo;
    }

    public boolean hasFreeTrial() {
        return mHasFreeTrial;
    }

    public BillingPeriod getFreeTrialPeriod() {
        return mFreeTrialPeriod;
    }

    /**
     * A 1-week trial gives 1 × 7 = 7 days and a 3-day trial gives 3. With no trial period the
     * result is 0.
     */
    public int getFreeTrialDays() {
        if (mFreeTrialPeriod != null) {
            return mFreeTrialPeriod.getPeriodInDays();
        }

        return 0;
    }

    public boolean hasDiscountOffer() {
        return mHasDiscountOffer;
    }

    public BillingPeriod getDiscountOfferPeriod() {
        return mDiscountOfferPeriod;
    }

    @Nullable
    public PriceInfo getDiscountOfferPriceInfo() {
        return mDiscountOfferPriceInfo;
    }

    /**
     * Returns the Sku.OfferData passed to the constructor, which may be null.
     */
    public Sku.OfferData getSubscriptionOfferInfo() {
        return mOfferData;
    }

    public ProductDetails getProductDetails() {
        return mProductDetails;
    }

    @NonNull
    @Override
    public String toString() {
        return "PlaySkuDetailInfo{" +
                "mPriceInfo=" + mPriceInfo +
                ", mBillingPeriod=" + mBillingPeriod +
                ", mProductDetails=" + mProductDetails +
                ", mOfferData=" + mOfferData +
                ", mHasFreeTrial=" + mHasFreeTrial +
                ", mFreeTrialPeriod=" + mFreeTrialPeriod +
                ", mHasDiscountOffer=" + mHasDiscountOffer +
                ", mDiscountOfferPeriod=" + mDiscountOfferPeriod +
                ", mDiscountOfferPriceInfo=" + mDiscountOfferPriceInfo +
                ", mDiscountOfferCycleCount=" + mDiscountOfferCycleCount +
                '}';
    }

    /**
     * Is 0 when the object was built with the shorter constructor.
     */
    public int getDiscountOfferCycleCount() {
        return mDiscountOfferCycleCount;
    }

    public BillingPeriod getBillingPeriod() {
        return mBillingPeriod;
    }
}
