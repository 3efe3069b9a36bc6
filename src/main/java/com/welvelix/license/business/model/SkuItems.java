/*
 * Groups the SKU detail types inside one interface: BaseSkuItem holds the immutable SKU id and a
 * discount fraction, and each concrete subclass reports its SkuType. The subscription item also
 * carries a required offer id.
 */
package com.welvelix.license.business.model;

import androidx.annotation.NonNull;

/**
 * SKU详情抽象类
 */
public interface SkuItems {
    /**
     * 定期订阅类Sku的详情
     */
    class SubsSkuItem extends BaseSkuItem {
        /**
         * Offer id tied to this subscription SKU; declared non-null and fixed at construction.
         */
        @NonNull private final String mOfferId;

        public SubsSkuItem(@NonNull String skuId, double discountPercent, @NonNull String offerId) {
            super(skuId, discountPercent);
            this.mOfferId = offerId;
        }

        @Override
        public SkuType getSkuType() {
            // Subscriptions map to SkuType.SUBS, whose serialized name is "subs".
            return SkuType.SUBS;
        }

        public String getOfferId() {
            return mOfferId;
        }
    }

    /**
     * 应用内购买特权类Sku的详情
     */
    class InappSkuItem extends BaseSkuItem {

        public InappSkuItem(@NonNull String skuId, double discountPercent) {
            super(skuId, discountPercent);
        }

        @Override
        public SkuType getSkuType() {
            return SkuType.IAP;
        }
    }

    /**
     * 详情基本抽象类
     */
    abstract class BaseSkuItem {
        @NonNull
        private final String skuId;
        /**
         * Not final and only set by the two-argument constructor; the one-argument constructor
         * leaves it at 0.0.
         */
        private double discountPercent;

        public BaseSkuItem(@NonNull String skuId) {
            this.skuId = skuId;
        }

        public BaseSkuItem(@NonNull String skuId, double discountPercent) {
            this(skuId);
            this.discountPercent = discountPercent;
        }

        public String getSkuId() {
            return skuId;
        }

        public double getDiscountPercent() {
            return discountPercent;
        }

        /**
         * 获取Sku的类型 @link{SkuType}
         *
         * @return SkuType
         */
        public abstract SkuType getSkuType();
    }
}
