/*
 * Wraps the Play Billing client in one process-wide controller that reads product prices, lists
 * owned purchases, launches purchases and then acknowledges, consumes and tracks them. Every
 * public operation first goes through checkAndWaitForIabClientConnected. That step runs the
 * request at once when the client is connected; otherwise it queues the request and starts one
 * connection attempt whose outcome reaches every queued request. Price queries fill
 * mSkuResultInfoMap, which trackPurchase later reads to build revenue events. doPay registers a
 * callback and scene under the product id, and the purchases-updated listener built in the
 * constructor uses that id to match each returned purchase back to its caller.
 */
package com.welvelix.license.business.iab;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.util.CollectionUtils;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.ThUserTrackManager;
import com.welvelix.common.track.handler.IAPRevenueData;
import com.welvelix.license.business.callback.ConsumePurchaseCallback;
import com.welvelix.license.business.callback.QuerySkuCallback;
import app.license.identity.GoogleIdUtility;
import com.welvelix.license.business.license.IAPTrackEventHelper;
import com.welvelix.license.business.license.LicenseConfigure;
import com.welvelix.license.business.model.BillingError;
import com.welvelix.license.business.model.BillingPeriod;
import com.welvelix.license.business.model.IabInventory;
import com.welvelix.license.business.model.MyPurchase;
import com.welvelix.license.business.model.PlaySkuDetailInfo;
import com.welvelix.license.business.model.PriceInfo;
import app.billing.Sku;
import com.welvelix.license.business.model.SkuItems;
import com.welvelix.license.business.model.SkuListSummary;
import com.welvelix.license.business.model.SkuType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IabController {
    /**
     * Logger shared by the static parsers and the instance methods; its tag is produced by
     * ThLog.getDecryptedLogTag when the class loads.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("2E0E0D27300902150003083A15"));

    /**
     * Result of one batched product-details query; the map passed to onQueryPricesFinished is
     * keyed by product id and is posted to the main thread.
     */
    public interface QueryMultipleIabProductsPriceCallback {
        void onQueryError(@NonNull BillingError billingError);

        void onQueryPricesFinished(@NonNull Map<String, PlaySkuDetailInfo> iabSkuDetailInfoMap);
    }

    /**
     * Result of doQueryUserInventoryAsync; both methods are posted to the main thread, and the
     * inventory holds the subs and inapp lists from two separate queries.
     */
    public interface QueryPurchaseCallback {
        void onQueryError(@NonNull BillingError billingError);

        void onQueryInventoryFinished(@NonNull IabInventory inventory);
    }

    /**
     * Called on the main thread once the consume request returns; result is true only for a
     * BillingResponseCode.OK response.
     */
    public interface ConsumeFinishedListener {
        void onConsumeFinished(@NonNull Purchase purchase, boolean result);
    }

    /**
     * Invoked directly on whatever thread the billing library uses for the acknowledge response,
     * not posted to the main thread.
     */
    public interface AcknowledgeFinishedListener {
        void onAcknowledgePurchaseFinished(@NonNull String purchaseToken, boolean result);
    }

    /**
     * Lifecycle of one pay call: pay hands onPayPreparationBegin to a DelayRunner and calls
     * onPayPreparationEnd only when that runner reports it has run. After that, exactly one
     * success or failure arrives from doPay or from the purchases-updated listener.
     */
    public interface IabPayCallback {
        void onPayPreparationBegin();

        void onPayPreparationEnd();

        void onIabPaySuccess(@NonNull Purchase purchase);

        void onIabPayFailed(int billingResponseCode);
    }

    /**
     * Outcome of waiting for the billing connection; startIabClient posts each queued callback to
     * the main thread, while an already connected client calls onSuccess directly on the caller's
     * thread.
     */
    public interface StartIabClientCallback {
        void onSuccess();

        void onError(@NonNull BillingError error);
    }

    /**
     * INIT is set by the constructor, SETTING_UP by startIabClient, SETUP_FAILED or
     * SETUP_SUCCEEDED by the setup listener, and DISPOSED by a service disconnect or
     * releaseConnection. Any state other than SETUP_SUCCEEDED or SETTING_UP makes the next request
     * start a new connection.
     */
    public enum IabClientState {
        INIT,
        SETTING_UP,
        SETUP_FAILED,
        SETUP_SUCCEEDED,
        DISPOSED
    }

    /**
     * Volatile because the billing setup and disconnect callbacks write it on the library's
     * thread, while request methods read it on the caller's thread.
     */
    private volatile IabClientState mIabClientState;

    private static volatile IabController gInstance;

    /**
     * Double-checked locking on the class object; gInstance is volatile, so a second thread never
     * sees a partly built controller, and the constructor runs once per process.
     */
    public static IabController getInstance() {
        if (gInstance == null) {
            synchronized (IabController.class) {
                if (gInstance == null) {
                    gInstance = new IabController(AppContext.get());
                }
            }
        }
        return gInstance;
    }

    /**
     * Application context, so the singleton never holds an Activity; doPay gets its Activity per
     * call instead.
     */
    final Context mAppContext;

    /**
     * Set to null by releaseConnection; the two query helpers copy it to a local and report
     * BillingError.MISC when it is null.
     */
    private BillingClient mBillingClient;
    /**
     * One pending pay callback per product id, filled by doPay after launchBillingFlow returns OK.
     * A second pay for the same id replaces the first callback. Entries are removed as their
     * purchase is matched, and the whole map is cleared when an update carries no purchases or the
     * connection is released.
     */
    private final Map<String, IabPayCallback> mIabPayCallbackMap = new HashMap<>();

    /**
     * Purchase scene per product id, written next to the pay callback in doPay and read when a
     * successful purchase is tracked.
     */
    private final Map<String, String> mIabPaySceneMap = new HashMap<>();
    /**
     * Cache of converted product details, filled by every successful price query and read by
     * trackPurchase. The same map object is handed to price-query callbacks, so they also see
     * entries from earlier queries.
     */
    private final Map<String, PlaySkuDetailInfo> mSkuResultInfoMap = new HashMap<>();
    /**
     * Copy-on-write because requests add callbacks on their own threads while the waiter thread in
     * startIabClient iterates and then clears the list.
     */
    private final List<StartIabClientCallback> mStartIabClientCallbacks = new CopyOnWriteArrayList<>();

    private IabController(@NonNull Context context) {
        mAppContext = context.getApplicationContext();
        // Receives every purchase update from the billing library, including ones not started
        // through doPay, and resolves the matching pending pay callbacks on the main thread.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            int responseCode = billingResult.getResponseCode();
            gDebug.d("PurchasesUpdatedListener responseCode: " + billingResult.getResponseCode()
                    + ", purchase count: " + (purchases == null ? 0 : purchases.size()));
            // With no pending pay there is nobody to notify, so the update is dropped without
            // verifying, acknowledging or tracking anything.
            if (mIabPayCallbackMap.isEmpty()) {
                gDebug.d("IabPayCallbackMap is empty");
                return;
            }

            // A null or empty list (for example when the flow is cancelled) cannot be matched to a
            // product, so every pending callback fails with the same response code and the map is
            // emptied.
            if (purchases == null || purchases.isEmpty()) {
                gDebug.d("No purchases");
                for (String iabSkuId : mIabPayCallbackMap.keySet()) {
                    final IabPayCallback callback = mIabPayCallbackMap.get(iabSkuId);
                    if (callback == null) {
                        continue;
                    }
                    AppContext.runOnMainUiThread(() -> callback.onIabPayFailed(responseCode));
                }
                mIabPayCallbackMap.clear();
                return;
            }

            // Each purchase is matched by its first product id only; a purchase whose id has no
            // pending callback is skipped and not acknowledged here.
            for (Purchase purchase : purchases) {
                List<String> skus = purchase.getProducts();
                if (skus.isEmpty()) {
                    gDebug.d("No products of this purchase: " + purchase.getPurchaseToken());
                    continue;
                }
                String iabSkuId = skus.get(0);
                final IabPayCallback callback = mIabPayCallbackMap.get(iabSkuId);
                // The entry is removed before the null check, so each registered callback can be
                // resolved at most once even if the same id appears again.
                mIabPayCallbackMap.remove(iabSkuId);
                if (callback == null) {
                    continue;
                }
                // Only an OK update is verified and acknowledged; any other code fails the matched
                // callback with that code.
                if (responseCode == BillingResponseCode.OK) {
                    // Verify signature
                    boolean verifyResult = Security.verifyValidSignature(
                            LicenseConfigure.getPlayBillingBase64ApiPublicKey(),
                            purchase.getOriginalJson(),
                            purchase.getSignature());
                    // A purchase whose signature fails against the configured public key is
                    // reported as BillingResponseCode.ERROR and is neither acknowledged nor
                    // tracked.
                    if (!verifyResult) {
                        gDebug.e("Got a purchase: " + purchase + ", but signature is bad. Skipping...");
                        AppContext.runOnMainUiThread(() -> callback.onIabPayFailed(BillingResponseCode.ERROR));
                        continue;
                    }

                    // Acknowledge purchase
                    doAcknowledgePurchaseAsync(purchase.getPurchaseToken(), (purchaseToken, result) -> gDebug.d("Acknowledge purchase: " + purchaseToken + " result: " + result));

                    // Track purchase
                    trackPurchase(purchase, mIabPaySceneMap.get(iabSkuId));

                    // Success is posted right after the acknowledge thread starts and tracking
                    // runs, so the caller does not wait for the acknowledge result.
                    AppContext.runOnMainUiThread(() -> callback.onIabPaySuccess(purchase));
                } else {
                    AppContext.runOnMainUiThread(() -> callback.onIabPayFailed(responseCode));
                }
            }
        };

        // The billing library refuses to build a client without enablePendingPurchases; the
        // listener above is bound here for the lifetime of this client.
        mBillingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // No connection is opened here; the first request that calls
        // checkAndWaitForIabClientConnected starts it.
        mIabClientState = IabClientState.INIT;
    }

    @Nullable
    public static SkuListSummary parseIabSubProductItemsFromJson(@NonNull String skuJsonArrayText) {
        List<SkuItems.BaseSkuItem> skuItems = new ArrayList<>();
        try {
            JSONObject skuJsonObject = new JSONObject(skuJsonArrayText);
            JSONArray iabProductItemJsonArray = skuJsonObject.getJSONArray("iab_product_items");
            // optString yields an empty string when the key is absent, so the recommendation check
            // is skipped and the index stays 0.
            String recommendedIabProductId = skuJsonObject.optString("recommended_iab_item_id");
            int recommendedItemIndex = 0;

            // The period is read only when show_unit_price is true; "w", an unknown code or a
            // missing key all leave the default WEEK.
            boolean showUnitPrice = skuJsonObject.optBoolean("show_unit_price", false);
            BillingPeriod.PeriodType periodType = BillingPeriod.PeriodType.WEEK;
            if (showUnitPrice) {
                String unitPricePeriod = skuJsonObject.optString("unit_price_period");
                switch (unitPricePeriod) {
                    case "d":
                        periodType = BillingPeriod.PeriodType.DAY;
                        break;
                    case "m":
                        periodType = BillingPeriod.PeriodType.MONTH;
                        break;
                    case "y":
                        periodType = BillingPeriod.PeriodType.YEAR;
                        break;
                    case "w":
                    default:
                        break;
                }
            }

            // When several items match the recommended id case-insensitively, the last match
            // decides the index.
            for (int i = 0, count = iabProductItemJsonArray.length(); i < count; i++) {
                JSONObject jsonObject = iabProductItemJsonArray.getJSONObject(i);

                // Items with an unknown type or a missing id or type come back null and are
                // dropped, but an array entry that is not an object throws here and the whole
                // parse returns null.
                SkuItems.BaseSkuItem item = parseIabProductConfigFromJson(jsonObject);
                if (item != null) {
                    skuItems.add(item);
                    if (!TextUtils.isEmpty(recommendedIabProductId)) {
                        String itemId = item.getSkuId();
                        if (itemId.equalsIgnoreCase(recommendedIabProductId)) {
                            recommendedItemIndex = i;
                        }
                    }
                }
            }
            return new SkuListSummary(skuItems, recommendedItemIndex, showUnitPrice, periodType);

        } catch (JSONException e) {
            gDebug.e(e);
            return null;
        }
    }

    /**
     * Waits for the connection and then runs the per-type product-details chain; a connection
     * error goes straight to the callback.
     */
    private void queryMultipleIabProductsPrice(@NonNull List<SkuItems.BaseSkuItem> skuItems,
                                               @NonNull QueryMultipleIabProductsPriceCallback callback) {

        checkAndWaitForIabClientConnected(new StartIabClientCallback() {
            @Override
            public void onSuccess() {
                doQueryIabProductDetailsListAsync(skuItems, callback);
            }

            @Override
            public void onError(@NonNull BillingError error) {
                callback.onQueryError(error);
            }
        });
    }

    /**
     * Waits for the connection, then queries subscriptions and then in-app purchases; connection
     * errors are forwarded unchanged.
     */
    public void queryUserInventory(@NonNull final QueryPurchaseCallback callback) {
        checkAndWaitForIabClientConnected(new StartIabClientCallback() {
            @Override
            public void onSuccess() {
                doQueryUserInventoryAsync(callback);
            }

            @Override
            public void onError(@NonNull BillingError error) {
                callback.onQueryError(error);
            }
        });
    }

    /**
     * Sequence: show preparation UI after a delay, wait for the connection, fetch ids, close the
     * preparation UI, then launch the flow. The final result arrives through the purchases-updated
     * listener or directly from doPay.
     */
    @MainThread
    public void pay(@NonNull final Activity activity,
                    @NonNull final PlaySkuDetailInfo info,
                    @NonNull final String purchaseScene,
                    @NonNull final IabPayCallback payCallback) {

        // Starts the DelayRunner with onPayPreparationBegin and 1000, so onPayPreparationBegin is
        // tied to that runner instead of being called here directly.
        DelayRunner delayRunner = new DelayRunner(payCallback::onPayPreparationBegin, 1000);
        delayRunner.run();
        checkAndWaitForIabClientConnected(new StartIabClientCallback() {
            @Override
            public void onSuccess() {

                GoogleIdUtility.getInstance().getGoogleIdAsync(mAppContext, 1, (googleId) -> {
                    // When Begin has already been shown it is paired with End; otherwise the
                    // pending Begin is cancelled, so the caller sees neither.
                    if (delayRunner.hasRun()) {
                        payCallback.onPayPreparationEnd();
                    } else {
                        delayRunner.cancel();
                    }
                    doPay(activity, info, purchaseScene, googleId.firebaseUserId, googleId.gaid, payCallback);
                });
            }

            @Override
            public void onError(@NonNull BillingError error) {
                // Every connection error, including a timeout, is reported as BILLING_UNAVAILABLE.
                payCallback.onIabPayFailed(BillingResponseCode.BILLING_UNAVAILABLE);
            }
        });
    }

    /**
     * Consumes every purchased one-time product in the inventory so it can be bought again;
     * subscriptions are left alone. The callback may be null, and onConsumed can fire once per
     * consumed purchase.
     */
    public void consumeAllInappPurchases(@Nullable final ConsumePurchaseCallback callback) {
        checkAndWaitForIabClientConnected(new StartIabClientCallback() {
            @Override
            public void onSuccess() {
                queryUserInventory(new QueryPurchaseCallback() {

                    @Override
                    public void onQueryError(@NonNull BillingError error) {
                        gDebug.e("consumeAllInappPurchases onQueryError = " + error);
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onQueryInventoryFinished(@NonNull IabInventory inventory) {
                        gDebug.i("consumeAllInappPurchases onQueryInventoryFinished");
                        List<Purchase> inappPurchases = inventory.getInappPurchases();
                        // With no in-app purchases the callback gets onNoInappPurchase and nothing
                        // is consumed.
                        if (inappPurchases == null || inappPurchases.isEmpty()) {
                            gDebug.d("consumeAllInappPurchases No inapp purchases");
                            if (callback != null) {
                                callback.onNoInappPurchase();
                            }
                            return;
                        }

                        gDebug.d("has inapp purchase, order id" + inappPurchases.get(0).getOrderId());
                        for (Purchase purchase : inappPurchases) {
                            // Pending and other non-purchased states are skipped, because only
                            // PURCHASED purchases are acknowledged or consumed here.
                            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                                continue;
                            }

                            // Acknowledging runs on its own thread and is not awaited, so it
                            // overlaps the consume request below.
                            if (!purchase.isAcknowledged()) {
                                doAcknowledgePurchaseAsync(purchase.getPurchaseToken(),
                                        (purchaseToken, result) -> gDebug.d("AcknowledgeAsync finished, result: " + result));
                            }

                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // onConsumed is called for each finished consume whatever its
                                // result; the boolean is only logged.
                                doConsumePurchase(purchase, (consumePurchase, result) -> {
                                    gDebug.i("onConsumeFinished result: " + result);
                                    if (callback != null) {
                                        String purchaseToken = consumePurchase.getPurchaseToken();
                                        // Only the first product id of the consumed purchase is
                                        // reported.
                                        String skuId = consumePurchase.getProducts().get(0);
                                        String orderId = consumePurchase.getOrderId();
                                        callback.onConsumed(purchaseToken, skuId, orderId);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(@NonNull BillingError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Runs two queries one after the other, subscriptions first and then in-app, so the inventory
     * holds both lists; a non-OK code from either reports BillingError.MISC and stops the chain.
     */
    private void doQueryUserInventoryAsync(@NonNull final QueryPurchaseCallback callback) {
        gDebug.d("doQueryUserInventoryAsync");

        // A local copy keeps both nested queries on the same client object, even if
        // releaseConnection clears the field meanwhile.
        BillingClient billingClient = mBillingClient;
        if (billingClient == null) {
            gDebug.e("mBillingClient is null, cancel call doQueryUserInventoryAsync");
            AppContext.runOnMainUiThread(() -> callback.onQueryError(BillingError.MISC));
            return;
        }

        gDebug.d("query subs skus");
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                (subsResult, subsPurchases) -> {
                    if (subsResult.getResponseCode() != BillingResponseCode.OK) {
                        gDebug.d("response not ok, is: " + subsResult.getResponseCode() + ", " + subsResult.getDebugMessage());
                        AppContext.runOnMainUiThread(() -> callback.onQueryError(BillingError.MISC));
                        return;
                    }

                    gDebug.d("query inapp skus");
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                            (inappResult, inappPurchases) -> {
                                if (inappResult.getResponseCode() != BillingResponseCode.OK) {
                                    gDebug.d("response not ok, is: " + inappResult.getResponseCode() + ", " + inappResult.getDebugMessage());
                                    AppContext.runOnMainUiThread(() -> callback.onQueryError(BillingError.MISC));
                                    return;
                                }
                                // The IabInventory constructor takes the in-app list first and the
                                // subscription list second.
                                IabInventory inventory = new IabInventory(inappPurchases, subsPurchases);
                                AppContext.runOnMainUiThread(() -> callback.onQueryInventoryFinished(inventory));

                                // Unacknowledged purchases from both lists are acknowledged after
                                // the result has been posted, so the caller's callback does not
                                // wait for them.
                                acknowledge(subsPurchases, inappPurchases);
                            });
                });
    }

    /**
     * Collects the tokens of every purchase in both lists whose isAcknowledged is false, whatever
     * its purchase state, and acknowledges them in one background thread; nothing is sent for an
     * empty result.
     */
    private void acknowledge(@NonNull List<Purchase> subsPurchaseList, @NonNull List<Purchase> inappPurchaseList) {
        List<String> purchaseTokens = new ArrayList<>();
        for (Purchase purchase : subsPurchaseList) {
            if (!purchase.isAcknowledged()) {
                purchaseTokens.add(purchase.getPurchaseToken());
            }
        }
        for (Purchase purchase : inappPurchaseList) {
            if (!purchase.isAcknowledged()) {
                purchaseTokens.add(purchase.getPurchaseToken());
            }
        }
        if (!purchaseTokens.isEmpty()) {
            doAcknowledgePurchasesAsync(purchaseTokens);
        }
    }

    @NonNull
    private String getPayProfileTrackIds(@NonNull String purchaseScene, @Nullable String firebaseUserId) {
        String firebaseIdPart = "f-" + (firebaseUserId == null ? "" : firebaseUserId);
        String sceneForTrackId = "s-" + purchaseScene;
        if (sceneForTrackId.length() > 29) {
            sceneForTrackId = sceneForTrackId.substring(0, 29);
        }
        String profileId = firebaseIdPart + ";" + sceneForTrackId;
        gDebug.d("gp track id: " + profileId);
        return profileId;
    }

    @NonNull
    private String getAccountId(@Nullable String gaid) {
        if (gaid != null && !gaid.isEmpty()) {
            return "adid-" + gaid;
        }
        return "dcid-" + ThUserTrackManager.getDCID(mAppContext);
    }

    @MainThread
    final void doPay(@NonNull Activity activity,
                     @NonNull PlaySkuDetailInfo playSkuDetailInfo,
                     @NonNull String purchaseScene,
                     @Nullable String firebaseUserId,
                     @Nullable String gaid,
                     @NonNull IabPayCallback payCallback) {
        ProductDetails productDetails = playSkuDetailInfo.getProductDetails();
        String skuId = productDetails.getProductId();
        gDebug.d("doPay skuId:" + skuId + " , scene: " + purchaseScene + ", skuDetail: " + playSkuDetailInfo);

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
        // Only subscription details carry offer data; for one-time products the offer token is not
        // set.
        Sku.OfferData offerData = playSkuDetailInfo.getSubscriptionOfferInfo();
        if (offerData != null) {
            productDetailsParamsBuilder.setOfferToken(offerData.getOfferToken());
        }
        productDetailsParamsList.add(productDetailsParamsBuilder.build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(getAccountId(gaid))
                .setObfuscatedProfileId(getPayProfileTrackIds(purchaseScene, firebaseUserId))
                .build();

        // launchBillingFlow only reports whether the flow could start; the purchase result arrives
        // later in the listener built in the constructor.
        BillingResult billingResult = mBillingClient.launchBillingFlow(activity, billingFlowParams);
        gDebug.d("Call launchBillingFlow result: " + billingResult.getResponseCode());
        int resultCode = billingResult.getResponseCode();
        // A failed launch is reported at once and nothing is registered; on OK the scene and
        // callback are stored under the product id so the listener can find them.
        if (resultCode != BillingResponseCode.OK) {
            payCallback.onIabPayFailed(resultCode);
        } else {
            mIabPaySceneMap.put(skuId, purchaseScene);
            mIabPayCallbackMap.put(skuId, payCallback);
        }
    }

    /**
     * Consumes by purchase token and posts a boolean result to the main thread together with the
     * original Purchase object.
     */
    private void doConsumePurchase(@NonNull final Purchase purchase,
                                   @NonNull final ConsumeFinishedListener consumeFinishedListener) {
        ConsumeResponseListener consumeListener = (billingResult, s) ->
                AppContext.runOnMainUiThread(() -> consumeFinishedListener.onConsumeFinished(purchase, billingResult.getResponseCode() == BillingResponseCode.OK));

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        mBillingClient.consumeAsync(consumeParams, consumeListener);
    }

    private void doAcknowledgePurchaseAsync(@NonNull final String purchaseToken,
                                            @NonNull final AcknowledgeFinishedListener acknowledgeFinishedListener) {

        // The acknowledge request is issued from a new thread; its listener logs the outcome and
        // passes true only for an OK response.
        new Thread(() -> {
            AcknowledgePurchaseResponseListener acknowledgeListener =
                    billingResult -> {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            gDebug.d("AcknowledgePurchase success, token: " + purchaseToken);
                        } else {
                            gDebug.e("AcknowledgePurchase failed: " + billingResult.getResponseCode() + ", token: " + purchaseToken);
                        }
                        acknowledgeFinishedListener.onAcknowledgePurchaseFinished(purchaseToken, billingResult.getResponseCode() == BillingResponseCode.OK);
                    };
            AcknowledgePurchaseParams purchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            mBillingClient.acknowledgePurchase(purchaseParams, acknowledgeListener);
        }).start();
    }

    private void doAcknowledgePurchasesAsync(@NonNull List<String> purchaseTokens) {
        // Acknowledges each token in order on one new thread; results are only logged, and no
        // caller is told when any of them finishes.
        new Thread(() -> {
            for (final String purchaseToken : purchaseTokens) {
                AcknowledgePurchaseResponseListener acknowledgeListener =
                        billingResult -> {
                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                gDebug.d("AcknowledgePurchase success, token: " + purchaseToken);
                            } else {
                                gDebug.e("AcknowledgePurchase failed: " + billingResult.getResponseCode() + ", token: " + purchaseToken);
                            }
                        };
                AcknowledgePurchaseParams purchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                mBillingClient.acknowledgePurchase(purchaseParams, acknowledgeListener);
            }
        }).start();
    }

    private void doQueryIabProductDetailsListAsync(@NonNull List<SkuItems.BaseSkuItem> iabProductInfos,
                                                   @NonNull final QueryMultipleIabProductsPriceCallback queryCallback) {

        // Product ids are split by type into separate query params, so each query carries one
        // product type. Offer ids are recorded only for subscription items that have a non-empty
        // one, and later pick the offer during conversion.
        HashMap<String, String> iabPromotionInfoHashMap = new HashMap<>();
        List<QueryProductDetailsParams.Product> subsProductList = new ArrayList<>();
        List<QueryProductDetailsParams.Product> inappProductList = new ArrayList<>();
        for (SkuItems.BaseSkuItem iabProductInfo : iabProductInfos) {
            if (iabProductInfo.getSkuType() == SkuType.SUBS) {
                final SkuItems.SubsSkuItem subsSkuItem = (SkuItems.SubsSkuItem) iabProductInfo;
                subsProductList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(subsSkuItem.getSkuId()).setProductType("subs").build());
                if (!TextUtils.isEmpty(subsSkuItem.getOfferId())) {
                    iabPromotionInfoHashMap.put(iabProductInfo.getSkuId(), subsSkuItem.getOfferId());
                }
            } else {
                inappProductList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(iabProductInfo.getSkuId()).setProductType("inapp").build());
            }
        }

        List<QueryProductDetailsParams> queryProductDetailsParamsList = new ArrayList<>();
        if (!subsProductList.isEmpty()) {
            queryProductDetailsParamsList.add(QueryProductDetailsParams.newBuilder().setProductList(subsProductList).build());
        }
        if (!inappProductList.isEmpty()) {
            queryProductDetailsParamsList.add(QueryProductDetailsParams.newBuilder().setProductList(inappProductList).build());
        }

        List<ProductDetails> productDetailsList = new ArrayList<>();
        // Both lists are empty only when the item list itself is empty; the caller then gets an
        // empty map on the main thread without touching the client.
        if (!queryProductDetailsParamsList.isEmpty()) {
            doQueryProductDetailsAsync(queryProductDetailsParamsList, productDetailsList, iabPromotionInfoHashMap, queryCallback);
        } else {
            AppContext.runOnMainUiThread(() -> queryCallback.onQueryPricesFinished(new HashMap<>()));
        }
    }

    private void doQueryProductDetailsAsync(@NonNull List<QueryProductDetailsParams> queryProductDetailsParamsList,
                                            @NonNull List<ProductDetails> productDetailsList,
                                            @NonNull Map<String, String> iabProductPromotionInfoHashMap,
                                            @NonNull final QueryMultipleIabProductsPriceCallback queryCallback) {
        // The params list is copied, so the chain can remove entries without changing the caller's
        // list. The first params start the chain, and the rest are handed along.
        List<QueryProductDetailsParams> skuDetailsParamsListCopy = new ArrayList<>(queryProductDetailsParamsList);
        if (!skuDetailsParamsListCopy.isEmpty()) {
            QueryProductDetailsParams queryProductDetailsParams = skuDetailsParamsListCopy.get(0);
            skuDetailsParamsListCopy.remove(0);
            queryProductDetailsAsyncInternal(queryProductDetailsParams, skuDetailsParamsListCopy, productDetailsList, iabProductPromotionInfoHashMap, queryCallback);
        }
    }

    /**
     * Runs one query, appends its product details to the shared accumulator, and recurses from the
     * response callback until the list is empty. At the end it converts every collected detail and
     * merges the results into mSkuResultInfoMap.
     */
    private void queryProductDetailsAsyncInternal(@NonNull QueryProductDetailsParams queryProductDetailsParams,
                                                  @NonNull List<QueryProductDetailsParams> queryProductDetailsParamsListCopy,
                                                  @NonNull List<ProductDetails> allProductDetailsList,
                                                  @NonNull Map<String, String> iabProductPromotionInfoHashMap,
                                                  @NonNull final QueryMultipleIabProductsPriceCallback callback) {
        gDebug.d("querySkuDetailsAsyncInternal");

        BillingClient billingClient = mBillingClient;
        if (billingClient == null) {
            gDebug.e("mBillingClient is null, cancel call queryProductDetailsAsyncInternal");
            AppContext.runOnMainUiThread(() -> callback.onQueryError(BillingError.MISC));
            return;
        }

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            final int responseCode = billingResult.getResponseCode();
            // A failing query stops the chain; details gathered by earlier queries are not
            // converted, and the caller only sees MISC.
            if (responseCode != BillingResponseCode.OK) {
                gDebug.e("responseCode is not OK, is " + responseCode + ", message:" + billingResult.getDebugMessage());
                AppContext.runOnMainUiThread(() -> callback.onQueryError(BillingError.MISC));
                return;
            }
            gDebug.d("==> call queryProductDetailsAsyncInternal method, productDetailsList :" + productDetailsList);

            allProductDetailsList.addAll(productDetailsList);
            // Removing from the front keeps the query order subs first, then inapp, as built in
            // doQueryIabProductDetailsListAsync.
            if (!queryProductDetailsParamsListCopy.isEmpty()) {
                QueryProductDetailsParams queryProductDetailsParams1 = queryProductDetailsParamsListCopy.get(0);
                queryProductDetailsParamsListCopy.remove(0);
                queryProductDetailsAsyncInternal(queryProductDetailsParams1, queryProductDetailsParamsListCopy, allProductDetailsList, iabProductPromotionInfoHashMap, callback);
            } else {
                for (ProductDetails productDetails : allProductDetailsList) {
                    String productId = productDetails.getProductId();
                    PlaySkuDetailInfo playSkuDetailInfo = getSkuDetailedInfoFromPlayProductDetails(productDetails, iabProductPromotionInfoHashMap.get(productId));
                    gDebug.d("productId: " + productId + ", skuDetailInfo: " + playSkuDetailInfo);
                    // Details that yield no usable price, such as a subscription without a
                    // matching offer, are left out, and any older cache entry for that id stays.
                    if (!TextUtils.isEmpty(productId) && playSkuDetailInfo != null) {
                        mSkuResultInfoMap.put(productId, playSkuDetailInfo);
                    }
                }

                AppContext.runOnMainUiThread(() -> {
                    // The cache map itself is passed on, not a snapshot, so it also holds ids
                    // cached by earlier queries.
                    final Map<String, PlaySkuDetailInfo> data = mSkuResultInfoMap;
                    callback.onQueryPricesFinished(data);
                });
            }
        });
    }

    @Nullable
    private PlaySkuDetailInfo getSkuDetailedInfoFromPlayProductDetails(@NonNull ProductDetails productDetails,
                                                                       @Nullable String promotionId) {
        if (productDetails.getProductType().equalsIgnoreCase("subs")) {
            final List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
            if (CollectionUtils.isEmpty(subscriptionOfferDetails)) {
                return null;
            }

            // With one offer only, the first pricing phase with a positive amount sets the price
            // and period, and no trial or discount flags are set.
            if (subscriptionOfferDetails.size() == 1) {
                final ProductDetails.SubscriptionOfferDetails details = subscriptionOfferDetails.get(0);
                String offerToken = details.getOfferToken();
                String offerId = details.getOfferId();

                List<ProductDetails.PricingPhase> pricingPhaseList = details.getPricingPhases().getPricingPhaseList();
                for (ProductDetails.PricingPhase price : pricingPhaseList) {
                    final long amountMicros = price.getPriceAmountMicros();
                    if (amountMicros > 0) {
                        double value = amountMicros * 1.0f / 1000000f;
                        PriceInfo priceInfo = new PriceInfo(price.getPriceCurrencyCode(), value);
                        Sku.OfferData offerData = new Sku.OfferData(offerToken, offerId);
                        return new PlaySkuDetailInfo(priceInfo, BillingPeriod.parseBillingPeriod(price.getBillingPeriod()), productDetails, offerData);
                    }
                }
            } else {
                // With several offers, the first one whose offer id equals promotionId is used;
                // with no promotionId, the first offer with a non-empty offer id is used. Entries
                // with an empty offer id are skipped in both cases.
                for (ProductDetails.SubscriptionOfferDetails details : subscriptionOfferDetails) {

                    final String offerToken = details.getOfferToken();
                    final String offerId = details.getOfferId();

                    if (TextUtils.isEmpty(promotionId) || promotionId.equals(offerId)) {
                        if (TextUtils.isEmpty(offerId)) {
                            gDebug.d("OfferId is null, default offer, find next offer");
                            continue;
                        }
                        Sku.OfferData offerData = new Sku.OfferData(offerToken, offerId);
                        boolean hasFreeTrial = false;
                        BillingPeriod.PeriodType freeTrialPeriodType = null;
                        boolean hasDiscountOffer = false;
                        BillingPeriod.PeriodType discountPeriodType = null;
                        PriceInfo discountOfferPriceInfo = null;
                        int discountCycleCount = 0;

                        PriceInfo updatePriceInfo = null;
                        BillingPeriod.PeriodType updatePeriodType = null;

                        List<ProductDetails.PricingPhase> pricingPhaseList;
                        gDebug.d("==> SubscriptionOfferDetails, BasePlanId:" + details.getBasePlanId() + " " + " offerId:" + offerId + " offerToken:" + offerToken);
                        pricingPhaseList = details.getPricingPhases().getPricingPhaseList();
                        // Phases are classified as follows: a positive finite-recurring phase is
                        // the discount, a positive infinite-recurring phase is the regular price,
                        // and a free phase with a cycle count of 1 is the trial. For example,
                        // [free P1W x1, 4.99 P1Y infinite] gives a trial plus a yearly price of
                        // 4.99.
                        for (ProductDetails.PricingPhase price : pricingPhaseList) {

                            // Priced phase
                            final long amountMicros = price.getPriceAmountMicros();
                            if (amountMicros > 0) {
                                double value = amountMicros * 1.0f / 1000000f;

                                if (price.getRecurrenceMode() == ProductDetails.RecurrenceMode.FINITE_RECURRING) {
                                    discountOfferPriceInfo = new PriceInfo(price.getPriceCurrencyCode(), value);

                                    gDebug.d("skuId: " + productDetails.getProductId()
                                            + ", pricingPhase cycle count: " + price.getBillingCycleCount()
                                            + ", FormattedPrice: " + price.getFormattedPrice()
                                            + ", BillingPeriod: " + price.getBillingPeriod()
                                            + ", price: " + value + ", currency: " + price.getPriceCurrencyCode());

                                    discountPeriodType = BillingPeriod.parseBillingPeriod(price.getBillingPeriod());
                                    hasDiscountOffer = true;
                                    discountCycleCount = price.getBillingCycleCount();
                                } else if (price.getRecurrenceMode() == ProductDetails.RecurrenceMode.INFINITE_RECURRING) {
                                    updatePriceInfo = new PriceInfo(price.getPriceCurrencyCode(), value);
                                    updatePeriodType = BillingPeriod.parseBillingPeriod(price.getBillingPeriod());
                                }
                            } else {
                                // Free phase
                                if (price.getBillingCycleCount() == 1) {
                                    freeTrialPeriodType = BillingPeriod.parseBillingPeriod(price.getBillingPeriod());
                                    hasFreeTrial = true;
                                }
                            }
                        }

                        // Without an infinite-recurring phase the offer has no regular price and
                        // yields nothing.
                        if (updatePriceInfo != null) {
                            return new PlaySkuDetailInfo(updatePriceInfo, updatePeriodType, productDetails, offerData, hasFreeTrial,
                                    freeTrialPeriodType, hasDiscountOffer, discountPeriodType, discountOfferPriceInfo, discountCycleCount);
                        } else {
                            gDebug.e("No basic price info");
                        }
                        // The search ends at the first selected offer, even when it produced no
                        // price, and the method then returns null.
                        break;

                    } else {
                        gDebug.d("Not prefer id offer id:" + promotionId + ", check next.");
                    }
                }
            }
        } else {
            // One-time products use the one-time offer price with a lifetime period and carry no
            // offer data; missing one-time offer details give null.
            final ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            if (oneTimePurchaseOfferDetails != null) {
                double value = oneTimePurchaseOfferDetails.getPriceAmountMicros() * 1.0f / 1000000f;
                PriceInfo priceInfo = new PriceInfo(oneTimePurchaseOfferDetails.getPriceCurrencyCode(), value);
                return new PlaySkuDetailInfo(priceInfo, BillingPeriod.buildLifetimePeriod(), productDetails, null);
            }
        }

        return null;
    }

    /**
     * Reads "iab_item_type", "product_item_id", an optional "discount_percent" (default 0) and,
     * for subs, an optional "offer_id" (default ""). Type "subs" or "iap" is compared
     * case-insensitively; other types, or a missing type or id, give null.
     */
    private static SkuItems.BaseSkuItem parseIabProductConfigFromJson(JSONObject json) {
        try {
            String iabItemType = json.getString("iab_item_type");
            String itemId = json.getString("product_item_id");
            double discountPercent = json.optDouble("discount_percent", 0);
            if ("subs".equalsIgnoreCase(iabItemType)) {
                String offerId = json.optString("offer_id");
                return new SkuItems.SubsSkuItem(itemId, discountPercent, offerId);
            } else if ("iap".equalsIgnoreCase(iabItemType)) {
                return new SkuItems.InappSkuItem(itemId, discountPercent);
            } else {
                gDebug.e("Unknown iabItemType: " + iabItemType);
                return null;
            }
        } catch (JSONException e) {
            gDebug.e(e);
            return null;
        }
    }

    @NonNull
    public static List<MyPurchase> getPurchases(@NonNull IabInventory inventory) {
        List<MyPurchase> purchases = new ArrayList<>();
        List<Purchase> inappPurchases = inventory.getInappPurchases();
        if (inappPurchases != null && !inappPurchases.isEmpty()) {
            for (Purchase p : inappPurchases) {
                purchases.add(new MyPurchase(p, SkuType.IAP));
            }
        }
        List<Purchase> subsPurchases = inventory.getSubsPurchases();
        if (subsPurchases != null && !subsPurchases.isEmpty()) {
            for (Purchase p : subsPurchases) {
                purchases.add(new MyPurchase(p, SkuType.SUBS));
            }
        }
        return purchases;
    }

    @NonNull
    private static String getIapType(PlaySkuDetailInfo skuDetail) {
        String productType = skuDetail.getProductDetails().getProductType();
        if ("inapp".equalsIgnoreCase(productType)) {
            return "inapp";
        }

        if ("subs".equalsIgnoreCase(productType)) {
            return "subs";
        }

        return "unknown";
    }

    /**
     * Returns -1 when the estimate config is missing, has no "free_trial_convert" object or cannot
     * be parsed. A per-sku rate beats the default. optDouble returns NaN for a missing or
     * non-numeric value, which fails the caller's "> 0" check.
     */
    private static double getFreeTrialConvertPercent(String skuId) {
        String configData = LicenseConfigure.getIabSkuEstimateConfigJson();
        if (configData == null || TextUtils.isEmpty(configData)) {
            return -1;
        }

        try {
            JSONObject jsonObj = new JSONObject(configData);
            JSONObject freeTrialConvertJsonObj = jsonObj.optJSONObject("free_trial_convert");
            if (freeTrialConvertJsonObj == null) {
                return -1;
            }

            double defaultPercent = (double) freeTrialConvertJsonObj.optDouble("default_convert_rate");

            JSONObject skuJsonObj = freeTrialConvertJsonObj.optJSONObject("sku_convert_rate");
            if (skuJsonObj != null && skuJsonObj.has(skuId)) {
                return skuJsonObj.optDouble(skuId);
            }
            return defaultPercent;
        } catch (JSONException e) {
            gDebug.d("==> read sku convert percent error");
            return -1;
        }
    }

    /**
     * Returns 1 when the config or its "subs_renew" object is missing or cannot be parsed. A
     * per-sku count beats "default_renew_times"; a missing default gives NaN, which the caller's
     * "> 0" check skips.
     */
    private static double getSubsRenewEstimateTimes(String skuId) {
        String configData = LicenseConfigure.getIabSkuEstimateConfigJson();
        if (configData == null || TextUtils.isEmpty(configData)) {
            return 1;
        }

        try {
            JSONObject jsonObj = new JSONObject(configData);
            JSONObject subsRenewEstimateJsonObj = jsonObj.optJSONObject("subs_renew");
            if (subsRenewEstimateJsonObj == null) {
                return 1;
            }

            JSONObject skuJsonObj = subsRenewEstimateJsonObj.optJSONObject("sku_renew_times");
            if (skuJsonObj != null && skuJsonObj.has(skuId)) {
                return skuJsonObj.optDouble(skuId);
            }

            return subsRenewEstimateJsonObj.optDouble("default_renew_times");

        } catch (JSONException e) {
            gDebug.d("==> read subs sku renew times error");
            return 1;
        }
    }

    /**
     * Already connected: the callback runs at once on the calling thread. Otherwise it is queued
     * inside a wrapper and later notified from the waiter thread in startIabClient.
     */
    private void checkAndWaitForIabClientConnected(@NonNull final StartIabClientCallback callback) {
        if (mIabClientState == IabClientState.SETUP_SUCCEEDED) {
            callback.onSuccess();
        } else {
            mStartIabClientCallbacks.add(new StartIabClientCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onError(@NonNull BillingError error) {
                    callback.onError(error);
                }
            });
            // While a connection attempt is in progress the request only waits; INIT, SETUP_FAILED
            // and DISPOSED all start a new attempt.
            if (mIabClientState != IabClientState.SETTING_UP) {
                startIabClient();
            }
        }
    }

    /**
     * Opens the billing connection and starts a waiter thread that gives the setup listener up to
     * 15 seconds. The waiter then reports the one outcome to every queued callback on the main
     * thread.
     */
    private void startIabClient() {
        gDebug.d("startIabClient");
        mIabClientState = IabClientState.SETTING_UP;
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // One-element array so the anonymous listener can hand the setup error to the waiter
        // thread.
        final BillingError[] billingErrors = {null};
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int result = billingResult.getResponseCode();
                gDebug.d("onBillingSetupFinished. Billing result code: " + result);
                if (result != BillingResponseCode.OK) {
                    gDebug.e("Problem setting up in-app billing: " + result);
                    mIabClientState = IabClientState.SETUP_FAILED;
                    billingErrors[0] = getBillingError(result);
                } else {
                    mIabClientState = IabClientState.SETUP_SUCCEEDED;
                }
                // The latch is released after the state and error are set, so the waiter thread
                // reads the final values.
                countDownLatch.countDown();
            }

            @NonNull
            private BillingError getBillingError(int result) {
                BillingError billingError;
                if (result == BillingResponseCode.BILLING_UNAVAILABLE) {
                    billingError = BillingError.BILLING_UNAVAILABLE;
                } else if (result == BillingResponseCode.SERVICE_UNAVAILABLE) {
                    billingError = BillingError.SERVICE_UNAVAILABLE;
                } else {
                    billingError = BillingError.MISC;
                }
                return billingError;
            }

            @Override
            public void onBillingServiceDisconnected() {
                gDebug.d("The BillingService is Disconnected.");
                // A disconnect only marks the client DISPOSED; the next request passes through
                // checkAndWaitForIabClientConnected, which calls startConnection again.
                mIabClientState = IabClientState.DISPOSED;
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
            }
        });
        new ThThread(() -> {
            try {
                // await returns false when 15 seconds pass without a setup result, and every
                // queued callback then receives BILLING_CONNECT_TIMEOUT.
                boolean success = countDownLatch.await(15, TimeUnit.SECONDS);
                for (final StartIabClientCallback callback : mStartIabClientCallbacks) {
                    if (success) {
                        if (billingErrors[0] == null) {
                            AppContext.runOnMainUiThread(callback::onSuccess);
                        } else {
                            AppContext.runOnMainUiThread(() -> callback.onError(billingErrors[0]));
                        }
                    } else {
                        AppContext.runOnMainUiThread(() -> callback.onError(BillingError.BILLING_CONNECT_TIMEOUT));
                    }
                }
                // The queue is emptied after the notifications are posted, so each waiting request
                // is told once.
                mStartIabClientCallbacks.clear();
            } catch (InterruptedException e) {
                gDebug.e(e);
            }
        }).start();
    }

    /**
     * Ends the connection only when the client is ready, and drops pending pay callbacks without
     * notifying them. Marking DISPOSED makes the next request start a new connection.
     */
    public void releaseConnection() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        mIabPayCallbackMap.clear();
        mIabClientState = IabClientState.DISPOSED;
    }

    /**
     * Builds revenue data for a purchase. The reported price is 0 with a trial, the discount price
     * with a discount offer, and otherwise the regular price. A subscription with regular price
     * 10, a trial, convert rate 0.3 and 2 renewals gives price 0 and base 10*0.3 + 10*2 = 23.
     */
    public IAPRevenueData convertPlaySkuDetainInfoToIAPRevenueData(@NonNull String skuId,
                                                                   @NonNull PlaySkuDetailInfo playSkuDetailInfo,
                                                                   @Nullable String purchaseScene,
                                                                   @NonNull Purchase purchase) {
        double price = playSkuDetailInfo.getPriceInfo().getValue();
        String currency = playSkuDetailInfo.getPriceInfo().getCurrencyCode();
        double realPrice = price;

        if (playSkuDetailInfo.hasFreeTrial()) {
            price = 0;
            gDebug.d("convertPlaySkuDetainInfoToIAPRevenueData, isFreeTrial: " + playSkuDetailInfo.hasDiscountOffer() + ", price: " + price);
        } else {
            if (playSkuDetailInfo.hasDiscountOffer() && playSkuDetailInfo.getDiscountOfferPriceInfo() != null) {
                price = playSkuDetailInfo.getDiscountOfferPriceInfo().getValue();
                gDebug.d("convertPlaySkuDetainInfoToIAPRevenueData, hasDiscountOffer: " + playSkuDetailInfo.hasDiscountOffer() + ", discountPrice: " + price);
            } else {
                price = playSkuDetailInfo.getPriceInfo().getValue();
                gDebug.d("convertPlaySkuDetainInfoToIAPRevenueData, hasDiscountOffer: " + playSkuDetailInfo.hasDiscountOffer() + ", price: " + price);
            }
        }

        // base starts at the reported price and adds configured estimates; without a trial, with a
        // discount price of 5 and 2 renewals on a regular price of 10, base is 5 + 20 = 25.
        String skuType = getIapType(playSkuDetailInfo);
        double base = price;
        if (playSkuDetailInfo.hasFreeTrial()) {
            double percent = getFreeTrialConvertPercent(skuId);
            // A missing config returns -1, so base keeps the reported price, which is 0 for a
            // trial.
            if (percent > 0) {
                gDebug.d("Get FreeTrial Subs Convert Percent: " + percent);
                base = realPrice * percent;
            }
        }

        if ("subs".equalsIgnoreCase(playSkuDetailInfo.getProductDetails().getProductType())) {
            double renewTimes = getSubsRenewEstimateTimes(skuId);
            // Renewals are added for subscriptions only, priced at the regular price rather than
            // the discount.
            if (renewTimes > 0) {
                gDebug.d("Get Subs Renew Estimate Times: " + renewTimes);
                base += realPrice * renewTimes;
            }
        }

        return new IAPRevenueData(currency, price, skuId, skuType,
                purchaseScene, playSkuDetailInfo.hasFreeTrial(),
                playSkuDetailInfo.hasDiscountOffer(), base, purchase);
    }

    /**
     * Sends the estimated and actual purchase events for a verified purchase, using the cached
     * details for its first product id. Nothing is sent when the cache is empty or lacks that id,
     * for example when no price query ran in this process.
     */
    private void trackPurchase(@NonNull Purchase purchase, @Nullable String purchaseScene) {
        gDebug.d("trackPurchase, purchase: " + purchase + ", purchaseScene: " + purchaseScene);
        List<String> skuList = purchase.getSkus();
        if (!CollectionUtils.isEmpty(skuList) && !mSkuResultInfoMap.isEmpty()) {
            String skuId = skuList.get(0);
            PlaySkuDetailInfo playSkuDetailInfo = mSkuResultInfoMap.get(skuId);
            gDebug.d("trackPurchase, playSkuDetailInfo: " + playSkuDetailInfo);
            if (playSkuDetailInfo != null) {
                IAPRevenueData iapRevenueData = convertPlaySkuDetainInfoToIAPRevenueData(skuId, playSkuDetailInfo, purchaseScene, purchase);
                gDebug.d("trackPurchase, iapRevenueData: " + iapRevenueData);
                // The trial period goes to the estimate event as a day count with a "d" suffix,
                // such as "7d", or null when there is no trial.
                IAPTrackEventHelper.sendEstimatePurchaseEvent(iapRevenueData, playSkuDetailInfo.getFreeTrialPeriod() != null ? playSkuDetailInfo.getFreeTrialPeriod().getPeriodInDays() + "d" : null);
                IAPTrackEventHelper.sendPurchaseEvent(iapRevenueData);
            } else {
                gDebug.e("Get null priceInfo from iabProductId: " + skuId);
            }
        }
    }

    /**
     * Resolves configured items into Sku objects in config order; an empty item list fails at once
     * with INVALID_PARAMETER on the calling thread.
     */
    public void queryIabSku(@NonNull final SkuListSummary skuListSummary,
                            @NonNull final QuerySkuCallback callback) {
        List<SkuItems.BaseSkuItem> skuItems = skuListSummary.getSkuItems();
        if (skuItems == null || skuItems.isEmpty()) {
            callback.onQueryError(BillingError.INVALID_PARAMETER);
            return;
        }

        // A LinkedHashMap keeps the config order for the result; a repeated id keeps its first
        // position but takes the later item.
        Map<String, SkuItems.BaseSkuItem> iabProductInfoMap = new LinkedHashMap<>();
        for (SkuItems.BaseSkuItem skuItem : skuItems) {
            iabProductInfoMap.put(skuItem.getSkuId(), skuItem);
        }

        queryMultipleIabProductsPrice(skuItems, new QueryMultipleIabProductsPriceCallback() {

            @Override
            public void onQueryError(@NonNull BillingError billingError) {
                callback.onQueryError(billingError);
            }

            @Override
            public void onQueryPricesFinished(@NonNull Map<String, PlaySkuDetailInfo> skuDetailInfoMap) {
                gDebug.d("=== onQueryPricesFinished ");
                // An empty result map, for example when no id was found, is reported as MISC
                // instead of an empty list.
                if (skuDetailInfoMap.isEmpty()) {
                    callback.onQueryError(BillingError.MISC);
                    return;
                }

                List<Sku> skuList = new ArrayList<>();
                for (Map.Entry<String, SkuItems.BaseSkuItem> entry : iabProductInfoMap.entrySet()) {
                    String iabProductId = entry.getKey();
                    SkuItems.BaseSkuItem skuItem = entry.getValue();

                    PlaySkuDetailInfo playSkuDetailInfo = skuDetailInfoMap.get(iabProductId);
                    // Items whose id has no price info are left out of the list; the others keep
                    // their order.
                    if (playSkuDetailInfo == null) {
                        gDebug.e("Get null priceInfo from iabProductId: " + "iabProductId");
                        continue;
                    }

                    Sku sku;
                    if (skuItem instanceof SkuItems.SubsSkuItem) {
                        sku = new Sku(SkuType.SUBS, iabProductId, skuItem.getDiscountPercent(), playSkuDetailInfo);
                    } else if (skuItem instanceof SkuItems.InappSkuItem) {
                        sku = new Sku(SkuType.IAP, iabProductId, skuItem.getDiscountPercent(), playSkuDetailInfo);
                    } else {
                        sku = null;
                    }
                    skuList.add(sku);
                }
                // The summary is passed back unchanged with the list, so the caller can still use
                // its recommended index and unit-price settings.
                callback.onQuerySkuFinished(skuList, skuListSummary);

                // The ids are pre-cached after the result is delivered, so a later pay call can
                // reuse them.
                GoogleIdUtility.getInstance().preCacheGoogleId(mAppContext);
            }
        });
    }
}
