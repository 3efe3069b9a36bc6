/*
 * Runs after billing setup to start fetching prices for a list of SkuBase products. On success it
 * splits the products into subscription and in-app groups and builds at most one
 * QueryProductDetailsParams per group. It then starts the chain in
 * queryProductDetailsAsyncInternal with the first params, the rest as pending, an empty results
 * list and a map of base-plan ids. ProductDetailsListener carries the chain on from there. A setup
 * failure goes straight to the listener's onLoadSkuFailed.
 */
package xv;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;

import com.welvelix.license.business.model.BillingError;
import app.billing.SkuBase;
import app.billing.SubscriptionSku;
import com.welvelix.common.AppContext;

public final class ProductQueryCallback implements BillingManager.SetupCallback {

    public final ArrayList products;
    public final PriceQueryCallback callback;
    public final BillingManager controller;

    public ProductQueryCallback(BillingManager controller, ArrayList products, PriceQueryCallback callback) {
        this.controller = controller;
        this.products = products;
        this.callback = callback;
    }

    @Override
    public final void onFailure(@NonNull BillingError exception) {
        callback.listener.onLoadSkuFailed(exception);
    }

    @Override
    public final void onSuccess() {
        // Create product queryParams for all products, iap and subscription
        HashMap basePlanIds = new HashMap();
        ArrayList subProducts = new ArrayList<>();
        ArrayList inAppProducts = new ArrayList<>();

        for (Object product : products) {
            SkuBase skuBase = (SkuBase) product;
            int skuType = skuBase.getSkuType();
            String skuId = skuBase.skuId;
            // Type 1 marks a subscription, and such an object must be a SubscriptionSku or the
            // cast throws ClassCastException; every other type is queried as an in-app product.
            if (skuType == 1) {
                SubscriptionSku sku = (SubscriptionSku) skuBase;
                String basePlanId = sku.basePlanId;
                subProducts.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku.skuId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());
                // Only non-empty base-plan ids are stored, keyed by sku id; ProductDetailsListener
                // later uses this map to choose an offer.
                if (!TextUtils.isEmpty(basePlanId)) {
                    basePlanIds.put(skuId, basePlanId);
                }
            } else {
                inAppProducts.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(skuId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
        }

        // One query is built for each non-empty group, subscriptions first, so there are zero, one
        // or two queries.
        ArrayList productsParams = new ArrayList<>();
        if (!subProducts.isEmpty()) {
            productsParams.add(QueryProductDetailsParams.newBuilder()
                    .setProductList(subProducts)
                    .build());
        }
        if (!inAppProducts.isEmpty()) {
            productsParams.add(QueryProductDetailsParams.newBuilder()
                    .setProductList(inAppProducts)
                    .build());
        }

        ArrayList results = new ArrayList<>();
        // With no products at all, an empty map is posted at once and no billing query is made.
        if (productsParams.isEmpty()) {
            AppContext.post(() -> callback.onPricesFetched(new HashMap()));
        } else {
            // The copy is consumed from the front: the first params are sent now and the rest
            // wait, so two groups leave one pending.
            ArrayList pendingParams = new ArrayList<>(productsParams);
            if (!pendingParams.isEmpty()) {
                QueryProductDetailsParams params = (QueryProductDetailsParams) pendingParams.get(0);
                pendingParams.remove(0);
                controller.queryProductDetailsAsyncInternal(params, pendingParams, results, basePlanIds, callback);
            }
        }
    }

}
