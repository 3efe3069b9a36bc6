/*
 * Builds the price and billing-period text for the license upgrade screen from Play store SKU
 * details. formatPeriodPrice is the shared step that turns a price string into a per-period
 * phrase. buildPurchaseClaimText and buildPurchaseTipText call it for the regular price, and
 * getFirstCycleDiscountDesc calls it for an introductory price that spans several cycles. The two
 * builders pick string resources by whether the SKU has a free trial, a first-period discount,
 * both or neither, and nest the discount description inside the final sentence. getPeriodText
 * names a billing period on its own, without a price.
 */
package app.license.pricing;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.license.ui.activity.BaseLicenseUpgradeActivity;

import java.text.DecimalFormat;
import java.util.Currency;

import com.welvelix.license.business.model.BillingPeriod;
import app.billing.PlaySkuDetailInfo;
import app.billing.PriceInfo;
import app.billing.Sku;

import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class LicensePriceFormatter
{
    /**
     * Shared static logger; getFirstCycleDiscountDesc uses it to warn before returning null.
     */
    public static final Logger2 log = new Logger2("IabStringUtil");

    /**
     * Wraps skuPrice in a per-period resource, or returns it unchanged for a null period or a
     * LIFETIME period. A count of exactly one picks a singular string; every other count, zero
     * included, picks a plural chosen by that count.
     */
    public static String formatPeriodPrice(Context context, BillingPeriod billingPeriod, String skuPrice)
    {
        if(billingPeriod != null) {
            int count = billingPeriod.periodValue;
            BillingPeriod.PeriodType periodOffer = billingPeriod.periodType;
            if (count == 1) {
                int priceRes = 0;
                switch (periodOffer) {
                    case LIFETIME:
                        priceRes = 0;
                        break;
                    case DAY:
                        priceRes = R.string.price_per_day;
                        break;
                    case WEEK:
                        priceRes = R.string.price_per_week;
                        break;
                    case MONTH:
                        priceRes = R.string.price_per_month;
                        break;
                    case YEAR:
                        priceRes = R.string.price_per_year;
                        break;
                }
                if (priceRes != 0) {
                    return context.getString(priceRes, skuPrice);
                }
            } else {
                int quantityPriceRes = 0;
                switch (periodOffer) {
                    case LIFETIME:
                        quantityPriceRes = 0;
                        break;
                    case DAY:
                        quantityPriceRes = R.plurals.price_per_days;
                        break;
                    case WEEK:
                        quantityPriceRes = R.plurals.price_per_weeks;
                        break;
                    case MONTH:
                        quantityPriceRes = R.plurals.price_per_months;
                        break;
                    case YEAR:
                        quantityPriceRes = R.plurals.price_per_years;
                        break;
                }
                if (quantityPriceRes != 0) {
                    // The count is used twice: once as the plural quantity and once as the second
                    // format argument after the price. For example, periodValue 3 with MONTH gives
                    // getQuantityString(price_per_months, 3, skuPrice, 3).
                    return context.getResources().getQuantityString(quantityPriceRes, count, skuPrice, count);
                }
            }
        }

        // Reached for a null billingPeriod, and for LIFETIME in either branch because its resource
        // id stays 0.
        return skuPrice;
    }

    /**
     * Lifetime SKUs get one fixed string. Subscriptions get a claim sentence whose argument is
     * either the per-period price or the first-period discount tip built around that price.
     */
    @NonNull
    public static String buildPurchaseClaimText(@NonNull BaseLicenseUpgradeActivity activity, @NonNull Sku sku)
    {

        final PlaySkuDetailInfo skuDetails = sku.playSkuDetails;
        // Lifetime is checked first, so no currency lookup or price formatting happens for it.
        if(skuDetails.billingPeriod.periodType == BillingPeriod.PeriodType.LIFETIME){
            return activity.getString(R.string.purchase_claim_lifetime);
        }

        final PriceInfo priceInfo = skuDetails.priceInfo;
        // Example: US$1.99
        Currency currency = Currency.getInstance(priceInfo.currencyCode);
        final BillingPeriod billingPeriod = skuDetails.billingPeriod;

        // Always prints two decimal digits, using the default locale's separator, so 4.5 becomes
        // 4.50 and 12 becomes 12.00.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // The upper-cased currency symbol is placed directly before the number with no space, so a
        // symbol $ and a value of 1.5 give $1.50.
        String skuPrice = currency.getSymbol().toUpperCase() + decimalFormat.format(priceInfo.value);
        String periodPrice = formatPeriodPrice(activity, billingPeriod, skuPrice);

        // There are four cases. Trial plus discount nests the discount tip in the free-trial
        // claim, and trial alone passes the period price to it. Discount alone nests the tip in
        // the no-trial claim, and neither passes the period price to the no-trial claim.
        if (sku.hasFreeTrial() || sku.hasDiscountOffer()) {
            if (sku.hasFreeTrial()) {
                if (sku.hasDiscountOffer()) {
                    // The tip pairs the first-cycle description with the regular period price that
                    // applies afterwards.
                    String firstPeriodDiscountTips = activity.getString(R.string.first_period_discount_tips, getFirstCycleDiscountDesc(activity, sku), periodPrice);
                    return activity.getString(R.string.purchase_claim_subs_with_free_trial,firstPeriodDiscountTips);

                } else {
                    return activity.getString(R.string.purchase_claim_subs_with_free_trial,periodPrice);
                }
            } else {
                String firstPeriodDiscountTips = activity.getString(R.string.first_period_discount_tips, getFirstCycleDiscountDesc(activity, sku), periodPrice);
                return activity.getString(R.string.purchase_claim_subs_without_free_trial,firstPeriodDiscountTips);
            }
        } else {
            return activity.getString(R.string.purchase_claim_subs_without_free_trial,periodPrice);
        }
    }

    // Describes the discounted first cycle, or null when it can't be described
    @Nullable
    public static String getFirstCycleDiscountDesc(Context context, Sku sku) {
        PlaySkuDetailInfo sd = sku.playSkuDetails;
        //firstDiscountPeriod
        BillingPeriod introPeriod = sd.discountOfferPeriod;
        //first cycle discounted price
        PriceInfo introPriceInfo = sd.discountOfferPriceInfo;
        // Both the intro period and its price are required; if either is missing, the method logs
        // a warning and returns null.
        if (introPeriod == null || introPriceInfo == null) {
            log.warn("firstCycleDiscountPeriod or priceInfo is null, return null for getFirstCycleDiscountDesc", null);
            return null;
        }

        BillingPeriod.PeriodType introCyclePeriod = introPeriod.periodType;

        // Uses the store's ready-made display string, whereas the builders rebuild the regular
        // price from the currency code and numeric value.
        String introCyclePriceDisplay = introPriceInfo.displayPrice;

        int firstPeriodDiscountTipsRes;
        // Only day, week, month and year have plural resources; LIFETIME and any other type return
        // null.
        if (introCyclePeriod == BillingPeriod.PeriodType.DAY) {
            firstPeriodDiscountTipsRes = R.plurals.first_day_discount;
        } else if (introCyclePeriod == BillingPeriod.PeriodType.WEEK) {
            firstPeriodDiscountTipsRes = R.plurals.first_week_discount;
        } else if (introCyclePeriod == BillingPeriod.PeriodType.MONTH) {
            firstPeriodDiscountTipsRes = R.plurals.first_month_discount;
        } else if (introCyclePeriod == BillingPeriod.PeriodType.YEAR) {
            firstPeriodDiscountTipsRes = R.plurals.first_year_discount;
        } else {
            log.warn("Unknown firstCycleDiscountPeriod: " + introCyclePeriod + ", return null for getFirstCycleDiscountDesc", null);
            return null;
        }

        // Total length of the discounted phase, found as period length times cycle count. For
        // example, a 1-month intro over 3 cycles gives 3, which selects the plural form for 3.
        int introCyclePeriodNum = introPeriod.periodValue * sd.discountOfferCycleCount;
        // With more than one cycle the display price gains the per-period suffix, for example a
        // monthly price repeated over 3 months. With one cycle the bare display price is kept.
        if (sd.discountOfferCycleCount > 1) {
            introCyclePriceDisplay = formatPeriodPrice(context, introPeriod, introCyclePriceDisplay);
        }

        return context.getResources().getQuantityString(firstPeriodDiscountTipsRes, introCyclePeriodNum, introCyclePriceDisplay, introCyclePeriodNum);
    }


    /**
     * Returns null when the SKU has neither a free trial nor a discount, so callers must handle
     * null. In the trial strings, the first format argument comes from
     * sku.getDiscountPeriodType().
     */
    @Nullable
    public static String buildPurchaseTipText(@NonNull BaseLicenseUpgradeActivity activity, @NonNull Sku sku)
    {
        final PlaySkuDetailInfo skuDetails = sku.playSkuDetails;
        final PriceInfo priceInfo = skuDetails.priceInfo;
        // Example: US$1.99
        Currency currency = Currency.getInstance(priceInfo.currencyCode);
        final BillingPeriod billingPeriod = skuDetails.billingPeriod;

        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        String skuPrice = currency.getSymbol().toUpperCase() + decimalFormat.format(priceInfo.value);
        String periodPrice = formatPeriodPrice(activity, billingPeriod, skuPrice);

        if (sku.hasFreeTrial() || sku.hasDiscountOffer()) {
            String text;

            if (sku.hasFreeTrial()) {
                if (sku.hasDiscountOffer()) {
                    String firstPeriodDiscountTips = getFirstCycleDiscountDesc(activity, sku);

                    text = activity.getString(R.string.try_for_free_and_first_period_discount_tips,
                            sku.getDiscountPeriodType(), firstPeriodDiscountTips, periodPrice);
                } else {
                    text = activity.getString(R.string.try_for_free_tips,
                            sku.getDiscountPeriodType(), periodPrice);
                }
            } else {
                String firstPeriodDiscountTips = getFirstCycleDiscountDesc(activity, sku);

                text = activity.getString(R.string.first_period_discount_tips, firstPeriodDiscountTips, periodPrice);
            }

            return text;
        } else {
            return null;
        }
    }

    /**
     * Names a period without a price. A value of 1 picks a single-word string; any other value
     * picks a plural with the number, so 2 weeks formats every_week_number with 2. LIFETIME uses
     * the same string in both branches.
     */
    public static String getPeriodText(BaseLicenseUpgradeActivity activity, BillingPeriod billingPeriod) {
        BillingPeriod.PeriodType periodOffer = billingPeriod.periodType;
        int periodNumber = billingPeriod.periodValue;
        String periodText = null;

        if (periodNumber == 1) {
            switch (periodOffer) {
                case DAY:
                    periodText = activity.getResources().getString(R.string.daily);
                    break;
                case WEEK:
                    periodText = activity.getResources().getString(R.string.weekly);
                    break;
                case MONTH:
                    periodText = activity.getResources().getString(R.string.monthly);
                    break;
                case YEAR:
                    periodText = activity.getResources().getString(R.string.yearly);
                    break;
                case LIFETIME:
                    periodText = activity.getString(R.string.lifetime);
                    break;
            }
        } else {
            switch (periodOffer) {
                case DAY:
                    periodText = activity.getResources().getQuantityString(R.plurals.every_day_number, periodNumber, periodNumber);
                    break;
                case WEEK:
                    periodText = activity.getResources().getQuantityString(R.plurals.every_week_number, periodNumber, periodNumber);
                    break;
                case MONTH:
                    periodText = activity.getResources().getQuantityString(R.plurals.every_month_number, periodNumber, periodNumber);
                    break;
                case YEAR:
                    periodText = activity.getResources().getQuantityString(R.plurals.every_year_number, periodNumber, periodNumber);
                    break;
                case LIFETIME:
                    periodText = activity.getString(R.string.lifetime);
                    break;
            }
        }
        return periodText;
    }
}
