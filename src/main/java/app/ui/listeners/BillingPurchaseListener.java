/*
 * Handles a billing manager's purchase updates. Each purchase is matched by its first product id
 * to a pending callback, then its signature is checked and acknowledgement starts on a new thread.
 * The purchase is then reported to analytics, and the callback hears of it on the UI thread. The
 * manager's callback, scene and extras maps are keyed by product id and drained here, so each
 * registered callback is answered at most once. The continuation role runs a Runnable and returns
 * an already completed task.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.text.TextUtils;


import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import analytics.EventTracker;
import app.analytics.AdClickListener;
import app.analytics.PurchaseEvent;
import com.welvelix.license.business.model.BillingPeriod;
import app.billing.PlaySkuDetailInfo;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import xv.AcknowledgeCallback;
import xv.AcknowledgeTask;
import xv.BillingManager;
import xv.SignatureVerifier;
import app.license.identity.ServiceHolder;
import app.util2.AppUtils;
import app.util2.BundleUtils;

/**
 * Two roles by target type: BillingManager for purchase updates, Runnable for the continuation.
 * (AlbumActivity's title click lives in AlbumRenameTitleListener.)
 */
public final class BillingPurchaseListener implements Continuation, PurchasesUpdatedListener {

    public final Object target;

    public BillingPurchaseListener(Object target) {
        this.target = target;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        BillingManager that = (BillingManager) this.target;
        // These three maps are parallel and keyed by product id. Entries are removed from all
        // three together, which keeps them in step.
        HashMap bundles = that.extrasMap;
        HashMap scenes = that.sceneMap;
        HashMap callbacks = that.callbackMap;
        // The code is captured once as a final local so that the UI-thread lambdas below can use
        // it.
        final int responseCode = billingResult.getResponseCode();
        BillingManager.logger.debug(
                "PurchasesUpdatedListener responseCode: " +
                        billingResult.getResponseCode() + ", purchase count: " +
                        (list == null ? 0 : list.size())
        );
        Logger2 logger2 = BillingManager.logger;

        // When nothing is waiting, the whole update is ignored, including any purchases it
        // carries.
        if (callbacks.isEmpty()) {
            logger2.debug("IabPayCallbackMap is empty");
            return;
        }

        // A null or empty list fails every pending callback with the update's response code. Each
        // lambda holds its own callback reference, so clearing the maps afterwards does not affect
        // the posted calls.
        if (list == null || list.isEmpty()) {
            logger2.debug("No purchases");
            Iterator it = callbacks.keySet().iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                BillingManager.PurchaseCallback callback = (BillingManager.PurchaseCallback) callbacks.get(str);
                if (callback != null) {
                    AppContext.runOnUiThread(() -> callback.onPurchaseFailed(responseCode));
                }
            }
            // The maps are cleared only after the loop, which avoids changing the key set while it
            // is being iterated.
            callbacks.clear();
            scenes.clear();
            bundles.clear();
            return;
        }
        for (Purchase next : list) {
            List<String> products = next.getProducts();
            if (products.isEmpty()) {
                logger2.debug("No products of this purchase: " + next.getPurchaseToken());
                continue;
            }
            // Only the first product is used as the key. A purchase with several products is
            // matched on that one product alone.
            String productId = products.get(0);
            BillingManager.PurchaseCallback callback = (BillingManager.PurchaseCallback) callbacks.get(productId);
            // Entries are removed before the callback null check. A purchase with no waiting
            // callback therefore still drops any scene and extras stored for its product.
            callbacks.remove(productId);
            String purchaseScene = (String) scenes.remove(productId);
            Bundle extras = (Bundle) bundles.remove(productId);
            if (callback == null) {
                continue;
            }
            // A non-zero code (0 is BillingResponseCode.OK) fails the callback without verifying,
            // acknowledging or tracking the purchase.
            if (responseCode != 0) {
                AppContext.runOnUiThread(() -> callback.onPurchaseFailed(responseCode));
                continue;
            }

            String publicKey;
            // When the service is not ready, the key stays null and the emptiness check below
            // throws a RuntimeException out of this listener. Purchases later in the list then get
            // no callback.
            if (!ServiceHolder.isServiceReady()) {
                publicKey = null;
            } else {
                ServiceHolder.service.getClass();
                publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiPUlNP354rhKnE4RRrcYFQNVxbt0J34Md99UvDCYxY2pS3bEz+bGFbSYf4qJCxkySvrLG2JU9TMAKHte5cepCtzsM8QQEtjjH8lBp0LP5aGhtDidRFCMdbLWLUZ08L8l2Z2EM7ITx4e9JkgEphLl/zXARV2vQUIzphpiYEfU3Gn2zvrXXpWoQh92gu9jJYl201MbiIis91VPUFtsQ2sA1QfqjASG1EApbesEtM3C7PH/3odOENDZ4DaLgrpc2ythROQJZoNHiAU1FvL2pDGiXLjoW2RUZ/Lt+MzGcOoOzWDpBUN1jH45+uLvGTEl+bPKMnEtIeE+02MRGsbaZVMNewIDAQAB";
            }
            String originalJson = next.getOriginalJson();
            String signature = next.getSignature();
            if (TextUtils.isEmpty(publicKey)) {
                throw new RuntimeException("Your app's public key is invalid");
            }
            boolean verified;
            // An IOException during verification counts as a failed check instead of propagating.
            try {
                verified = SignatureVerifier.verifySignature(publicKey, originalJson, signature);
            } catch (IOException e) {
                SignatureVerifier.log.error(null, e);
                verified = false;
            }
            // A bad signature fails the callback with ERROR and skips both acknowledgement and
            // tracking.
            if (!verified) {
                logger2.error("Got a purchase: " + next + ", but signature is bad. Skipping...", null);
                AppContext.runOnUiThread(() -> callback.onPurchaseFailed(BillingClient.BillingResponseCode.ERROR));
                continue;
            }

            String purchaseToken = next.getPurchaseToken();
            // The acknowledgement result is discarded. The thread runs on its own, so success is
            // reported without waiting for it.
            AcknowledgeCallback ackResult = (token, acknowledged) -> { };
            new Thread(new AcknowledgeTask(that, purchaseToken, ackResult)).start();

            HashMap skuDetails = that.skuDetailInfos;
            BillingManager.logger.debug("trackPurchase, purchase: " + next + ", purchaseScene: " + purchaseScene);
            List<String> skus = next.getSkus();
            // Revenue tracking needs skus on the purchase and a non-empty sku detail cache.
            // Without either, tracking is skipped, but success is still reported below.
            if (!CollectionUtils.isEmpty(skus) && !skuDetails.isEmpty()) {
                String skuId = skus.get(0);
                PlaySkuDetailInfo skuDetailInfo = (PlaySkuDetailInfo) skuDetails.get(skuId);
                BillingManager.logger.debug("trackPurchase, playSkuDetailInfo: " + skuDetailInfo);

                if (skuDetailInfo != null) {
                    BillingPeriod billingPeriod = skuDetailInfo.freeTrialPeriod;
                    PurchaseEvent googlePlayIapRevenueData = BillingManager.buildRevenueData(skuId, skuDetailInfo, purchaseScene, next, extras);
                    BillingManager.logger.debug("trackPurchase, iapRevenueData: " + googlePlayIapRevenueData);

                    String str = null;
                    if (billingPeriod != null) {
                        // The trial length is the day count plus "d", so a period of 7 days gives
                        // "7d". It is added to the parameters only when the revenue data marks a
                        // free trial.
                        str = billingPeriod.getPeriodInDays() + "d";
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("currency", googlePlayIapRevenueData.currency);
                    params.put("value", googlePlayIapRevenueData.estimateRevenue);
                    params.put("type", "iap");
                    params.put("iap_type", googlePlayIapRevenueData.iapType);
                    params.put("sku_id", googlePlayIapRevenueData.skuId);
                    boolean isFreeTrial = googlePlayIapRevenueData.isFreeTrial;
                    params.put("free_trial", isFreeTrial);
                    params.put("discount_offer", googlePlayIapRevenueData.isDiscountOffer);

                    // First non-loopback IPv4 address of the device
                    String hostAddress = null;
                    try {
                        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                        search:
                        while (networkInterfaces.hasMoreElements()) {
                            Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                            while (inetAddresses.hasMoreElements()) {
                                InetAddress address = inetAddresses.nextElement();
                                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                                    hostAddress = address.getHostAddress();
                                    break search;
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.logger.error(null, e);
                    }
                    // The address stays null when no interface has a non-loopback IPv4 address or
                    // when the enumeration throws.
                    params.put("ip_address", hostAddress);

                    if (isFreeTrial) {
                        params.put("free_trial_period", str);
                    }
                    BundleUtils.bundleToMap(params, googlePlayIapRevenueData.extra);
                    // The same parameter map is sent under two event names. Every registered
                    // lifecycle listener then receives the whole revenue data object.
                    EventTracker.getInstance().trackEvent("iap_purchase_estimate", params);
                    EventTracker.getInstance().trackEvent("th_revenue_estimate", params);

                    Iterator iterator = EventTracker.getInstance().lifecycleListeners.iterator();
                    while (iterator.hasNext()) {
                        ((AdClickListener) iterator.next()).trackRevenue(googlePlayIapRevenueData);
                    }
                    EventTracker.logger.debug("trackInAppPurchaseRevenue, iapRevenueData:" + googlePlayIapRevenueData);
                } else {
                    logger2.error("Get null priceInfo from iabProductId: " + skuId, null);
                }
            }

            // Success is posted after acknowledgement has started and tracking has run, even when
            // no sku detail was found.
            AppContext.runOnUiThread(() -> callback.onPurchaseSuccess(next));
        }
    }

    @Override
    public Object then(Task task) {
        ((Runnable) this.target).run();
        // Returns a task that is already complete with a null result, so any chained work can
        // proceed at once.
        return Tasks.forResult(null);
    }
}
