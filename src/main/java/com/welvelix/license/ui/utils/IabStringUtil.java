/*
 * Builds localized price and billing-period strings for purchase screens from BillingPeriod,
 * PriceInfo and Sku values, using string and plural resources. convertToPricePerPeriod is the
 * shared building block: getDiscountOfferDesc uses it for multi-cycle offers, and
 * getDiscountOfferFullText and getClaimText use it to form the regular per-period price that
 * follows the trial or discount wording. Prices are shown as the upper-cased currency symbol
 * followed by the amount with two decimals. getOriginalPriceValueByDiscount reverses a fractional
 * discount to recover the pre-discount amount.
 */
package com.welvelix.license.ui.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;
import com.welvelix.license.R;
import com.welvelix.license.business.model.BillingPeriod;
import app.billing.PriceInfo;
import app.billing.Sku;

import java.text.DecimalFormat;
import java.util.Currency;

public class IabStringUtil {

    /**
     * Logger used when a discount description cannot be built.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger("IabStringUtil");

    // 将 20.00 转换为 20元/月 的格式
    public static String convertToPricePerPeriod(Context context, BillingPeriod billingPeriod, String priceValue) {
        // A null period skips all formatting and returns the price text unchanged.
        if (billingPeriod != null) {
            BillingPeriod.PeriodType periodType = billingPeriod.periodType;

            int periodValue = billingPeriod.periodValue;

            // A single period uses the plain string resource, e.g. MONTH with value 1 fills
            // price_per_month with "20.00". LIFETIME and any unlisted type leave resId at 0 and
            // fall through to the bare price.
            if (periodValue == 1) {
                int resId = 0;
                switch (periodType) {
                    case DAY:
                        resId = R.string.price_per_day;
                        break;
                    case WEEK:
                        resId = R.string.price_per_week;
                        break;
                    case MONTH:
                        resId = R.string.price_per_month;
                        break;
                    case YEAR:
                        resId = R.string.price_per_year;
                        break;
                }
                if (resId != 0) {
                    return context.getString(resId, priceValue);
                }
            } else {
                int resId = 0;
                switch (periodType) {
                    case DAY:
                        resId = R.plurals.price_per_days;
                        break;
                    case WEEK:
                        resId = R.plurals.price_per_weeks;
                        break;
                    case MONTH:
                        resId = R.plurals.price_per_months;
                        break;
                    case YEAR:
                        resId = R.plurals.price_per_years;
                        break;
                }
                if (resId != 0) {
                    // The period count both selects the plural form and fills the second format
                    // argument, so 3 MONTH gives the months plural filled with the price and the
                    // number 3.
                    return context.getResources().getQuantityString(resId, billingPeriod.periodValue, priceValue, billingPeriod.periodValue);
                }
            }
        }

        return priceValue;
    }

    // 将 20.00 转换为 每月20元 的格式
    public static String convertToPriceEachPeriod(Context context, BillingPeriod billingPeriod, String priceValue) {
        // Unlike convertToPricePerPeriod, periodValue is ignored here, so a 3-month period still
        // yields the each-month text. LIFETIME drops the price entirely, and a null period or an
        // unlisted type returns the price unchanged.
        if (billingPeriod != null) {
            switch (billingPeriod.periodType) {
                case DAY:
                    return context.getString(R.string.price_each_day, priceValue);
                case WEEK:
                    return context.getString(R.string.price_each_week, priceValue);
                case MONTH:
                    return context.getString(R.string.price_each_month, priceValue);
                case YEAR:
                    return context.getString(R.string.price_each_year, priceValue);
                case LIFETIME:
                    return context.getString(R.string.lifetime);
            }
        }
        return priceValue;
    }


    /**
     * The first argument must be a currency code that Currency.getInstance accepts, otherwise it
     * throws IllegalArgumentException. The amount is formatted as is: e.g. "USD" and 4.5 give
     * "$4.50" in a US locale, because both the symbol and the decimal separator follow the default
     * locale.
     */
    public static String getDisplayPrice(@NonNull String iaBPriceValue, double priceAmountMicros) {
        Currency currency = Currency.getInstance(iaBPriceValue);
        return currency.getSymbol().toUpperCase() + new DecimalFormat("0.00").format(priceAmountMicros);
    }

    /**
     * Always two decimals, e.g. 3 becomes "3.00".
     */
    public static String getDecimalFormattedPrice(double priceAmount) {
        return new DecimalFormat("0.00").format(priceAmount);
    }

    /**
     * Recovers the pre-discount amount, then formats it with the currency symbol, e.g. 7.0 at a
     * 0.3 discount gives 10.00.
     */
    public static String getDisplayOriginalPriceByDiscount(@NonNull String iaBPriceValue, double priceAmountMicros, double discountOfferDiscountPercent) {
        double originalPrice = getOriginalPriceValueByDiscount(priceAmountMicros, discountOfferDiscountPercent);
        return getDisplayPrice(iaBPriceValue, originalPrice);
    }


    /**
     * Returns a recurrence label: daily, weekly, monthly or yearly text when the period is 1, and
     * an "every N" plural otherwise, with N as both quantity and argument. LIFETIME gives the
     * lifetime text for any value, and an unmatched type falls through to null. billingPeriod must
     * not be null.
     */
    public static String getStringByPeriodCycleType(Context context, BillingPeriod billingPeriod) {
        // 返回 Every xx Days/Months/Weeks 这种提示语

        BillingPeriod.PeriodType periodType = billingPeriod.periodType;
        int periodValue = billingPeriod.periodValue;
        if (periodValue == 1) {
            switch (periodType) {
                case DAY:
                    return context.getResources().getString(R.string.daily);
                case WEEK:
                    return context.getResources().getString(R.string.weekly);
                case MONTH:
                    return context.getResources().getString(R.string.monthly);
                case YEAR:
                    return context.getResources().getString(R.string.yearly);
                case LIFETIME:
                    return context.getString(R.string.lifetime);
            }
        } else {
            switch (periodType) {
                case DAY:
                    return context.getResources().getQuantityString(R.plurals.every_day_number, billingPeriod.periodValue, billingPeriod.periodValue);
                case WEEK:
                    return context.getResources().getQuantityString(R.plurals.every_week_number, billingPeriod.periodValue, billingPeriod.periodValue);
                case MONTH:
                    return context.getResources().getQuantityString(R.plurals.every_month_number, billingPeriod.periodValue, billingPeriod.periodValue);
                case YEAR:
                    return context.getResources().getQuantityString(R.plurals.every_year_number, billingPeriod.periodValue, billingPeriod.periodValue);
                case LIFETIME:
                    return context.getString(R.string.lifetime);
            }
        }

        return null;
    }

    /**
     * Returns null and logs an error when the sku has no offer period or offer price, or when the
     * offer period is not DAY, WEEK, MONTH or YEAR.
     */
    @Nullable
    public static String getDiscountOfferDesc(Context context, Sku sku) {
        // 返回 “第一天 / 第一周 / 第一月 / 第一年” 打XX折的描述
        BillingPeriod discountOfferPeriod = sku.getDiscountOfferPeriod();
        PriceInfo discountOfferPrice = sku.getDiscountOfferPrice();
        if (discountOfferPeriod == null || discountOfferPrice == null) {
            gDebug.e("firstCycleDiscountPeriod or priceInfo is null, return null for getFirstCycleDiscountDesc");
            return null;
        }

        int resId;
        if (discountOfferPeriod.periodType == BillingPeriod.PeriodType.DAY) {
            resId = R.plurals.first_day_discount;
        } else if (discountOfferPeriod.periodType == BillingPeriod.PeriodType.WEEK) {
            resId = R.plurals.first_week_discount;
        } else if (discountOfferPeriod.periodType == BillingPeriod.PeriodType.MONTH) {
            resId = R.plurals.first_month_discount;
        } else if (discountOfferPeriod.periodType == BillingPeriod.PeriodType.YEAR) {
            resId = R.plurals.first_year_discount;
        } else {
            gDebug.e("Unknown firstCycleDiscountPeriod: " + discountOfferPeriod.periodType + ", return null for getFirstCycleDiscountDesc");
            return null;
        }

        // The plural quantity is the whole offer length. For example, a 1-MONTH offer repeated for
        // 3 cycles gives 3, and since there is more than one cycle the price is shown per period.
        // A single cycle shows the bare offer price.
        int numberOfCycle = discountOfferPeriod.periodValue * sku.getDiscountOfferCycleCount();
        String price = sku.getDiscountOfferCycleCount() > 1?
                convertToPricePerPeriod(context, discountOfferPeriod, discountOfferPrice.getDisplayPrice()) : discountOfferPrice.getDisplayPrice();

        // The price fills the first format argument and the cycle total fills the second.
        return context.getResources().getQuantityString(resId, numberOfCycle, price, numberOfCycle);
    }

    /**
     * Requires a PriceInfo whose currency code Currency.getInstance accepts. The regular
     * per-period price is built first, and the method returns null when the sku has neither a free
     * trial nor a discount offer.
     */
    @Nullable
    public static String getDiscountOfferFullText(@NonNull Context context, @NonNull Sku sku) {
        PriceInfo priceInfo = sku.getPriceInfo();
        Currency currency = Currency.getInstance(priceInfo.getCurrencyCode());

        BillingPeriod billingPeriod = sku.getBillingPeriod();
        double priceValue = priceInfo.getValue();
        String displayPrice = currency.getSymbol().toUpperCase() + new DecimalFormat("0.00").format(priceValue);
        String basePrice = convertToPricePerPeriod(context, billingPeriod, displayPrice);

        if (!sku.hasFreeTrial() && !sku.hasDiscountOffer()) {
            return null;
        }
        String discountOfferDesc;
        // With both a trial and an offer, one format receives the trial days, then the offer
        // description, then the regular per-period price.
        if (sku.hasFreeTrial() && sku.hasDiscountOffer()) {
            discountOfferDesc = getDiscountOfferDesc(context, sku);
            return context.getString(R.string.try_for_free_and_first_period_discount_tips, sku.getFreeTrialDays(), discountOfferDesc, basePrice);

        } else if (sku.hasFreeTrial()) {
            return context.getString(R.string.try_for_free_tips, sku.getFreeTrialDays(), basePrice);
        } else {
            discountOfferDesc = getDiscountOfferDesc(context, sku);
            return context.getString(R.string.first_period_discount_tips, discountOfferDesc, basePrice);
        }

    }

    /**
     * Lifetime skus return a fixed claim before any price is read. For the other skus the regular
     * per-period price goes into the with-trial or without-trial claim. When a discount offer
     * exists, that price is first placed in the first-period discount text, and the claim wraps
     * that text instead.
     */
    @NonNull
    public static String getClaimText(@NonNull Context context, @NonNull Sku sku) {
        if (sku.getBillingPeriod().periodType == BillingPeriod.PeriodType.LIFETIME) {
            return context.getString(R.string.purchase_claim_lifetime);
        }

        PriceInfo priceInfo = sku.getPriceInfo();
        Currency currency = Currency.getInstance(priceInfo.getCurrencyCode());

        BillingPeriod billingPeriod = sku.getBillingPeriod();
        double priceValue = priceInfo.getValue();
        String displayPrice = currency.getSymbol().toUpperCase() + new DecimalFormat("0.00").format(priceValue);
        String basePrice = convertToPricePerPeriod(context, billingPeriod, displayPrice);

        if (!sku.hasFreeTrial() && !sku.hasDiscountOffer()) {
            return context.getString(R.string.purchase_claim_subs_without_free_trial, basePrice);
        }

        String discountOffer;
        // Trial plus offer uses the with-free-trial claim around the discount wording, and the
        // trial day count itself is not placed in the string.
        if (sku.hasFreeTrial() && sku.hasDiscountOffer()) {
            discountOffer = context.getString(R.string.first_period_discount_tips, getDiscountOfferDesc(context, sku), basePrice);
            return context.getString(R.string.purchase_claim_subs_with_free_trial, discountOffer);

        } else if (sku.hasFreeTrial()) {
            return context.getString(R.string.purchase_claim_subs_with_free_trial, basePrice);
        } else {
            discountOffer = context.getString(R.string.first_period_discount_tips, getDiscountOfferDesc(context, sku), basePrice);
            return context.getString(R.string.purchase_claim_subs_without_free_trial, discountOffer);
        }
    }

    /**
     * 获取优惠描述，不包含价格
     */
    public static String getDiscountOfferTextWithoutBasePrice(@NonNull Context context, @NonNull Sku sku) {
        // Four cases. Trial plus offer gives the combined text with trial days, and a trial alone
        // gives the trial-days text. An offer alone returns the bare offer description, which may
        // be null, and neither returns null.
        if (sku.hasFreeTrial()) {
            if (sku.hasDiscountOffer()) {
                String discountOfferDesc = getDiscountOfferDesc(context, sku);
                return context.getString(R.string.try_for_free_and_first_period_discount_tips_without_base, sku.getFreeTrialDays(), discountOfferDesc);
            } else {
                return context.getString(R.string.try_for_free_tips_without_base, sku.getFreeTrialDays());
            }
        } else {
            if (sku.hasDiscountOffer()) {
                return getDiscountOfferDesc(context, sku);
            } else {
                return null;
            }
        }
    }

    /**
     * The discount is a fraction of one, e.g. 4.99 at 0.5 returns 9.98. When the remaining
     * fraction is 0.001 or less, the division is skipped and the price is returned unchanged, so a
     * zero or negative divisor is never used.
     */
    public static double getOriginalPriceValueByDiscount(double priceAmountMicros, double discountOfferDiscountPercent) {
        double calculateOriginalPriceBase = 1 - discountOfferDiscountPercent;
        if (calculateOriginalPriceBase > 0.001) {
            return priceAmountMicros / calculateOriginalPriceBase;
        }
        return priceAmountMicros;
    }
}
