/*
 * Immutable summary passed alongside a SKU list: the items, which index to pre-select as
 * recommended, and whether to show a per-period unit price plus the period it is computed for. The
 * item list is stored by reference, not copied.
 */
package com.welvelix.license.business.model;

import com.welvelix.license.business.model.BillingPeriod.PeriodType;
import com.welvelix.license.business.model.SkuItems.BaseSkuItem;

import java.util.List;

/**
 * Sku列表的一些概要信息
 */
public class SkuListSummary {

    private final List<BaseSkuItem> mSkuItems;
    /**
     * A negative value means no recommendation; the adapter also ignores indexes beyond its list
     * size.
     */
    private final int mRecommendSkuIndex; // 推荐的Sku
    private final boolean mShouldShowUnitPrice;
    private final PeriodType mUnitPricePeriodType;

    public SkuListSummary(List<BaseSkuItem> skuItems, int recommendSkuIndex,
                          boolean shouldShowUnitPrice, PeriodType unitPricePeriodType) {
        mSkuItems = skuItems;
        mRecommendSkuIndex = recommendSkuIndex;
        mShouldShowUnitPrice = shouldShowUnitPrice;
        mUnitPricePeriodType = unitPricePeriodType;
    }

    public List<BaseSkuItem> getSkuItems() {
        return mSkuItems;
    }

    /**
     * 获取推荐的Sku
     */
    public int getRecommendSkuIndex() {
        return mRecommendSkuIndex;
    }

    /**
     * 是否需要显示单位价格
     */
    public boolean shouldShowUnitPrice() {
        return mShouldShowUnitPrice;
    }

    /**
     * 单位价格的计算使用的时间周期
     */
    public PeriodType getUnitPricePeriodType() {
        return mUnitPricePeriodType;
    }
}
