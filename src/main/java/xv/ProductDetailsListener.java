/*
 * Handles one response in a chain of product-details queries and, once no queries are left, turns
 * every collected ProductDetails into a PlaySkuDetailInfo price record. Each response is appended
 * to the shared results list. If pendingParams still holds queries, the front one is removed and
 * sent through BillingManager.queryProductDetailsAsyncInternal with the same lists and map.
 * Subscriptions pick an offer using preferredOfferIds; one-time products use their single offer
 * with a LIFETIME period. Records go into the controller's skuDetailInfos map, which is then
 * posted to the PriceQueryCallback. An error response posts onLoadSkuFailed with MISC instead.
 */
package xv;

import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.google.android.gms.common.util.CollectionUtils;

import com.welvelix.license.business.model.BillingPeriod;
import app.billing.PlaySkuDetailInfo;
import app.billing.PriceInfo;
import app.billing.Sku;
import com.welvelix.common.AppContext;
import com.welvelix.license.business.model.BillingError;
import app.logging.Logger2;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ProductDetailsListener implements ProductDetailsResponseListener {

    /**
     * Queries not yet sent; the same list is passed on with each follow-up query and shrinks by
     * one per hop.
     */
    public final ArrayList pendingParams;
    public final PriceQueryCallback callback;
    /**
     * Gathers ProductDetails from every response in the chain; it is parsed only once
     * pendingParams is empty.
     */
    public final ArrayList results;
    public final BillingManager controller;
    /**
     * Maps product id to a preferred id, which is compared with each subscription offer's offerId;
     * with no entry, any offer with a non-empty offerId is accepted.
     */
    public final HashMap preferredOfferIds;

    public ProductDetailsListener(BillingManager controller, PriceQueryCallback callback, ArrayList results, ArrayList pendingParams, HashMap preferredOfferIds) {
        this.controller = controller;
        this.callback = callback;
        this.results = results;
        this.pendingParams = pendingParams;
        this.preferredOfferIds = preferredOfferIds;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult productDetailsResult) {
        Logger2 log = BillingManager.logger;
        int responseCode = result.getResponseCode();
        PriceQueryCallback callback = this.callback;
        BillingManager controller = this.controller;

        // 0 is BillingResponseCode.OK; any other code ends the whole chain, and products already
        // gathered in results are not reported.
        if (responseCode != 0) {

            log.error("responseCode is not OK, is " + responseCode + "" + ", message:" + result.getDebugMessage(), null);

            AppContext.post(() -> callback.listener.onLoadSkuFailed(BillingError.MISC));

            return;
        }

        List productDetailsList = productDetailsResult.getProductDetailsList();
        List unfetchedProductList = productDetailsResult.getUnfetchedProductList();
        // Products that Play could not return are only logged; the rest still go on, so a missing
        // product just gets no entry in skuDetailInfos.
        if (!unfetchedProductList.isEmpty()) {
            log.error("queryProductDetailsAsyncInternal unfetchedProductList: " + unfetchedProductList, null);
        }

        log.debug("==> call queryProductDetailsAsyncInternal method, productDetailsList :" + productDetailsList);

        results.addAll(productDetailsList);
        ArrayList pendingParams = this.pendingParams;
        // Results are added before this check so the final pass sees every response. Example: a
        // subscription query and an in-app query make two hops; after the first reply one query is
        // sent, and after the second the list is empty and parsing starts.
        if (!pendingParams.isEmpty()) {
            QueryProductDetailsParams params = (QueryProductDetailsParams) pendingParams.get(0);
            pendingParams.remove(0);
            controller.queryProductDetailsAsyncInternal(params, pendingParams, results, preferredOfferIds, callback);
            return;
        } else {

            // Each accumulated product yields at most one PlaySkuDetailInfo; it stays null when no
            // usable offer is found.
            for (Object item : results) {
                ProductDetails productDetails = (ProductDetails) item;
                String skuId = productDetails.getProductId();
                String basePlanId = (String) preferredOfferIds.get(skuId);
                PlaySkuDetailInfo skuDetailInfo = null;
                // The product type is compared with subs ignoring case; every other type,
                // including inapp, takes the one-time branch.
                if (productDetails.getProductType().equalsIgnoreCase("subs")) {

                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();

                    // With exactly one offer the preferred id is ignored, and the first paid
                    // pricing phase supplies price and period; no trial or intro data is recorded
                    // in this case.
                    if (CollectionUtils.isEmpty(offerDetails)) {
                        skuDetailInfo = null;
                    } else if (offerDetails.size() == 1) {
                        // Only have one offer
                        ProductDetails.SubscriptionOfferDetails offerDetail = offerDetails.get(0);
                        String offerToken = offerDetail.getOfferToken();
                        String offerId = offerDetail.getOfferId(); // offerId maybe null
                        List<ProductDetails.PricingPhase> pricingPhaseList = offerDetail.getPricingPhases().getPricingPhaseList();

                        // Zero-priced phases are skipped; if every phase is free, skuDetailInfo
                        // stays null and the product gets no entry.
                        for (ProductDetails.PricingPhase phase : pricingPhaseList) {
                            if (phase.getPriceAmountMicros() > 0) {
                                float priceUnit = 1000000.0f;
                                // Play reports prices in micros, so dividing by one million gives
                                // the unit price: 4990000 micros gives about 4.99. The division is
                                // done in float before widening to double.
                                double price = phase.getPriceAmountMicros() * 1.0f / priceUnit;
                                PriceInfo priceInfo = new PriceInfo(phase.getPriceCurrencyCode(), price);
                                Sku.SubscriptionOfferInfo offerInfo = new Sku.SubscriptionOfferInfo(offerToken, offerId);
                                skuDetailInfo = new PlaySkuDetailInfo(priceInfo, BillingPeriod.parseBillingPeriod(phase.getBillingPeriod()), productDetails, offerInfo);
                                break;
                            }
                        }
                    } else {
                        // With several offers they are scanned in list order, and the first
                        // acceptable offer ends the scan through break.
                        for (ProductDetails.SubscriptionOfferDetails offerDetail : offerDetails) {
                            String offerToken = offerDetail.getOfferToken();
                            String offerId = offerDetail.getOfferId(); // offerId maybe null
                            // match
                            if (TextUtils.isEmpty(basePlanId) || basePlanId.equals(offerId)) {
                                // The condition above admits an offer when no preferred id is set
                                // or when that id equals this offerId. An offer with an empty
                                // offerId, logged as the default offer, is skipped, so a product
                                // whose acceptable offers all lack an id gets no entry.
                                if (TextUtils.isEmpty(offerId)) {
                                    log.debug("OfferId is null, default offer, find next offer");
                                    continue;
                                }
                                Sku.SubscriptionOfferInfo offerInfo = new Sku.SubscriptionOfferInfo(offerToken, offerId);
                                log.debug("==> SubscriptionOfferDetails, BasePlanId:" + offerDetail.getBasePlanId() + "  offerId:" + offerId + " offerToken:" + offerToken);

                                // These collect one offer's phases: a paid infinitely recurring
                                // phase gives the base price, a paid finite phase gives the intro
                                // offer, and a free single-cycle phase gives the trial.
                                boolean hasFreeTrial = false;
                                boolean hasIntroOffer = false;
                                PriceInfo basePriceInfo = null;
                                PriceInfo introPriceInfo = null;
                                BillingPeriod basePeriod = null;
                                BillingPeriod freeTrialPeriod = null;
                                BillingPeriod introOfferPeriod = null;
                                int introOfferCycle = 0;

                                List<ProductDetails.PricingPhase> pricingPhaseList = offerDetail.getPricingPhases().getPricingPhaseList();

                                for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                                    if (pricingPhase.getPriceAmountMicros() > 0) {
                                        float priceUnit = 1000000.0f;
                                        double price = pricingPhase.getPriceAmountMicros() * 1.0f / priceUnit;
                                        // Modes follow ProductDetails.RecurrenceMode: 1 is
                                        // infinite recurring and 2 is finite recurring; paid
                                        // phases with any other mode are ignored.
                                        int mode = pricingPhase.getRecurrenceMode();

                                        // Intro pricing phase
                                        if (mode == 2) {
                                            introPriceInfo = new PriceInfo(pricingPhase.getPriceCurrencyCode(), price);
                                            log.debug("skuId: " + productDetails.getProductId() + ", pricingPhase cycle count: " + pricingPhase.getBillingCycleCount()
                                                    + ", FormattedPrice: " + pricingPhase.getFormattedPrice() + ", BillingPeriod: " + pricingPhase.getBillingPeriod()
                                                    + ", price: " + price + ", currency: " + pricingPhase.getPriceCurrencyCode());
                                            introOfferPeriod = BillingPeriod.parseBillingPeriod(pricingPhase.getBillingPeriod());
                                            // The cycle count tells how many billing periods the
                                            // intro price lasts: 3 with a monthly period means
                                            // three discounted months.
                                            introOfferCycle = pricingPhase.getBillingCycleCount();

                                            hasIntroOffer = true;
                                        } else if (mode == 1) {
                                            // recurring pricing phase
                                            basePriceInfo = new PriceInfo(pricingPhase.getPriceCurrencyCode(), price);
                                            basePeriod = BillingPeriod.parseBillingPeriod(pricingPhase.getBillingPeriod());
                                        }
                                    } else {
                                        // Free trial
                                        if (pricingPhase.getBillingCycleCount() == 1) {
                                            // Only a free phase lasting exactly one billing cycle
                                            // counts as a trial; free phases with other counts are
                                            // ignored.
                                            freeTrialPeriod = BillingPeriod.parseBillingPeriod(pricingPhase.getBillingPeriod());
                                            hasFreeTrial = true;
                                        }
                                    }
                                }

                                // Without a recurring base price the offer cannot be priced; break
                                // ends the whole offer scan, so later offers are not tried and the
                                // product gets no entry.
                                if (basePriceInfo == null) {
                                    log.error("No basic price info", null);
                                    break;
                                }

                                // The ten-argument form carries the base price plus trial and
                                // intro details; parts not found stay false, null or 0.
                                skuDetailInfo = new PlaySkuDetailInfo(basePriceInfo, basePeriod, productDetails, offerInfo, hasFreeTrial, freeTrialPeriod, hasIntroOffer, introOfferPeriod, introPriceInfo, introOfferCycle);
                                break;
                            } else {
                                // Offers whose id differs from the set preferred id are skipped;
                                // if none match, skuDetailInfo stays null.
                                log.debug("Not prefer id offer id:" + basePlanId + ", check next.");
                            }
                        }
                    }
                } else {
                    // One-time products use their single OneTimePurchaseOfferDetails; null details
                    // leave the product without a price record.
                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                    if (offerDetails != null) {
                        float priceUnit = 1000000.0f;
                        double price = offerDetails.getPriceAmountMicros() * 1.0f / priceUnit;

                        PriceInfo price2 = new PriceInfo(offerDetails.getPriceCurrencyCode(), price);
                        // One-time purchases get a LIFETIME period of length 0 and no subscription
                        // offer info.
                        skuDetailInfo = new PlaySkuDetailInfo(price2, new BillingPeriod(BillingPeriod.PeriodType.LIFETIME, 0), productDetails, null);
                    }
                }

                log.debug("productId: " + skuId + ", skuDetailInfo: " + skuDetailInfo);
                // Entries with an empty product id or no parsed info are left out; a product id
                // seen again overwrites its earlier entry.
                if (!TextUtils.isEmpty(skuId) && skuDetailInfo != null) {
                    controller.skuDetailInfos.put(skuId, skuDetailInfo);
                }

            }

            // The controller's map itself is handed to the callback, not a copy.
            AppContext.post(() -> callback.onPricesFetched(controller.skuDetailInfos));
        }
    }
}
