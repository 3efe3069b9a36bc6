package xv;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.analytics.PurchaseEvent;
import app.billing.PlaySkuDetailInfo;
import app.billing.PurchaseItem;
import app.billing.PurchaseType;
import app.billing.PurchaseLists;
import app.logging.Logger2;
import app.ui.listeners.BillingPurchaseListener;

import com.welvelix.common.AppContext;
import com.welvelix.license.business.license.LicenseConfigure;
import com.welvelix.license.business.model.BillingError;

/**
 * Google Play billing client of the app: connects on demand, then queries purchases and product
 * details, and keeps the pending purchase flows (callback, scene and extras by product id).
 */
public final class BillingManager {

    public static final Logger2 logger = new Logger2(Logger2.createTag("BillingManager"));

    private static final long SETUP_TIMEOUT_SECONDS = 10;

    private static volatile BillingManager instance;

    public enum SetupState {
        INIT,
        SETTING_UP,
        SETUP_FAILED,
        SETUP_SUCCEEDED,
        DISPOSED
    }

    /**
     * Runs once the billing client is connected, or gets the setup error.
     */
    public interface SetupCallback {
        void onSuccess();

        void onFailure(@NonNull BillingError error);
    }

    /**
     * Gets the user's purchases: in-app ones in {@link PurchaseLists#purchases}, subscriptions in
     * the other list.
     */
    public interface InventoryQueryListener {
        void onQueryError(@NonNull BillingError error);

        void onQueryInventoryFinished(@NonNull PurchaseLists purchaseLists);
    }

    /**
     * Result of a purchase flow started for one product.
     */
    public interface PurchaseCallback {
        void onPurchaseSuccess(Purchase purchase);

        void onPurchaseFailed(int responseCode);
    }

    public final Context context;
    public final BillingClient billingClient;
    public volatile SetupState state = SetupState.INIT;

    public final HashMap<String, PlaySkuDetailInfo> skuDetailInfos = new HashMap<>();
    public final HashMap<String, PurchaseCallback> callbackMap = new HashMap<>();
    public final HashMap<String, String> sceneMap = new HashMap<>();
    public final HashMap<String, Bundle> extrasMap = new HashMap<>();

    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager(AppContext.get());
                }
            }
        }
        return instance;
    }

    private BillingManager(Context context) {
        this.context = context.getApplicationContext();
        this.billingClient = BillingClient.newBuilder(this.context)
                .setListener(new BillingPurchaseListener(this))
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    /**
     * Runs the callback on the main thread once the billing client is connected, connecting first
     * when needed. A failed or timed-out connection gives the callback the error.
     */
    public void execute(@NonNull SetupCallback callback) {
        if (state == SetupState.SETUP_SUCCEEDED && billingClient.isReady()) {
            AppContext.runOnMainUiThread(callback::onSuccess);
            return;
        }
        new Thread(() -> {
            BillingError error = startConnection();
            if (error == null) {
                AppContext.runOnMainUiThread(callback::onSuccess);
            } else {
                AppContext.runOnMainUiThread(() -> callback.onFailure(error));
            }
        }).start();
    }

    /**
     * Connects the billing client and waits for the result. Returns null when connected.
     */
    private synchronized BillingError startConnection() {
        if (state == SetupState.SETUP_SUCCEEDED && billingClient.isReady()) {
            return null;
        }
        state = SetupState.SETTING_UP;
        BillingError[] results = {null};
        CountDownLatch latch = new CountDownLatch(1);
        billingClient.startConnection(new BillingSetupListener(this, results, latch));
        try {
            if (!latch.await(SETUP_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                logger.error("Billing setup timed out", null);
                state = SetupState.SETUP_FAILED;
                return BillingError.BILLING_CONNECT_TIMEOUT;
            }
        } catch (InterruptedException e) {
            logger.error("Interrupted while waiting for billing setup", e);
            Thread.currentThread().interrupt();
            return BillingError.BILLING_CONNECT_TIMEOUT;
        }
        if (state == SetupState.SETUP_SUCCEEDED) {
            return null;
        }
        return results[0] != null ? results[0] : BillingError.MISC;
    }

    /**
     * Queries subscriptions, then in-app purchases (see {@link InAppQueryListener}), and hands both
     * lists to the listener on the main thread.
     */
    public void queryInventory(@NonNull InventoryQueryListener listener) {
        execute(new SetupCallback() {
            @Override
            public void onSuccess() {
                logger.debug("query subs skus");
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS).build();
                billingClient.queryPurchasesAsync(params, new InAppQueryListener(BillingManager.this, listener, billingClient));
            }

            @Override
            public void onFailure(@NonNull BillingError error) {
                listener.onQueryError(error);
            }
        });
    }

    /**
     * Queries one batch of product details; the listener queries the batches left in
     * pendingParams and then builds the detail info into {@link #skuDetailInfos}.
     */
    public void queryProductDetailsAsyncInternal(QueryProductDetailsParams params, ArrayList pendingParams, ArrayList results,
                                                 HashMap preferredOfferIds, PriceQueryCallback callback) {
        billingClient.queryProductDetailsAsync(params,
                new ProductDetailsListener(this, callback, results, pendingParams, preferredOfferIds));
    }

    /**
     * Every purchase of both lists, with its type.
     */
    public static ArrayList<PurchaseItem> getPurchases(@NonNull PurchaseLists purchaseLists) {
        ArrayList<PurchaseItem> items = new ArrayList<>();
        for (Purchase purchase : purchaseLists.purchases) {
            items.add(new PurchaseItem(purchase, PurchaseType.IN_APP));
        }
        for (Purchase purchase : purchaseLists.pendingPurchases) {
            items.add(new PurchaseItem(purchase, PurchaseType.SUBS));
        }
        return items;
    }

    /**
     * Revenue data of one verified purchase: price is 0 in a free trial, else the discount price if
     * any, else the regular price. The estimate starts from that price; a trial takes regular price
     * x conversion rate, a subscription adds regular price x renew times (both from the
     * licence's SKU estimate config, used only when above 0).
     */
    public static PurchaseEvent buildRevenueData(String skuId, PlaySkuDetailInfo info, String scene, Purchase purchase, Bundle extras) {
        double realPrice = info.priceInfo.value;
        double price = realPrice;
        if (info.hasFreeTrial) {
            price = 0;
        } else if (info.hasDiscountOffer && info.discountOfferPriceInfo != null) {
            price = info.discountOfferPriceInfo.value;
        }
        String productType = info.productDetails.getProductType();
        String iapType = "inapp".equalsIgnoreCase(productType) ? "inapp" : "subs".equalsIgnoreCase(productType) ? "subs" : "unknown";
        double estimate = price;
        JSONObject config = null;
        String configJson = LicenseConfigure.getIabSkuEstimateConfigJson();
        if (!TextUtils.isEmpty(configJson)) {
            try {
                config = new JSONObject(configJson);
            } catch (JSONException e) {
                logger.error("Bad iab sku estimate config", e);
            }
        }
        if (info.hasFreeTrial) {
            double percent = estimateValue(config, "free_trial_convert", "sku_convert_rate", "default_convert_rate", skuId, -1);
            if (percent > 0) {
                estimate = realPrice * percent;
            }
        }
        if ("subs".equals(iapType)) {
            double renewTimes = estimateValue(config, "subs_renew", "sku_renew_times", "default_renew_times", skuId, 1);
            if (renewTimes > 0) {
                estimate += realPrice * renewTimes;
            }
        }
        return new PurchaseEvent(info.priceInfo.currencyCode, price, skuId, iapType, scene, info.hasFreeTrial, info.hasDiscountOffer, estimate, purchase, extras);
    }

    /**
     * The SKU's own value in config[group][skuKey], else config[group][defaultKey] (NaN if absent);
     * fallback when the config or the group is missing.
     */
    private static double estimateValue(JSONObject config, String group, String skuKey, String defaultKey, String skuId, double fallback) {
        JSONObject groupObj = config == null ? null : config.optJSONObject(group);
        if (groupObj == null) {
            return fallback;
        }
        JSONObject skuObj = groupObj.optJSONObject(skuKey);
        if (skuObj != null && skuObj.has(skuId)) {
            return skuObj.optDouble(skuId);
        }
        return groupObj.optDouble(defaultKey);
    }
}
