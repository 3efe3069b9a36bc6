/*
 * Joins fetched Play price details back to the configured products and hands the result to the UI
 * layer. Each skuMap entry (product id to SkuBase) is matched by id against the fetched map and
 * wrapped in a Sku, tagged 1 for subscriptions or 2 for in-app products. If the listener's
 * presenter still has a view, a success analytics event is tracked and a PriceLoadTask carrying
 * the list, priceCallback and the listener's flag is posted through AppContext. An advertising-id
 * fetch is then queued on the low-priority pool whether or not a view exists.
 */
package xv;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.view.contract.BaseView;

import license.PriceLoadListener;
import license.PriceLoadTask;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import analytics.EventTracker;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;

import app.license.identity.GoogleIdUtility;

import com.welvelix.license.business.model.BillingError;
import app.billing.InAppSku;
import app.billing.PlaySkuDetailInfo;
import app.billing.PurchaseCheckResult;
import app.billing.Sku;
import app.billing.SkuBase;
import app.billing.SubscriptionSku;

/**
 * Callback for the price query.
 */
public final class PriceQueryCallback {

    public final BillingManager manager;

    public final PriceLoadListener listener;
    /**
     * Iterated in insertion order, so the built list follows the order in which products were put
     * into this map.
     */
    public final LinkedHashMap skuMap;
    public final PurchaseCheckResult priceCallback;

    public PriceQueryCallback(BillingManager manager, PriceLoadListener listener, LinkedHashMap skuMap, PurchaseCheckResult priceCallback) {
        this.manager = manager;
        this.listener = listener;
        this.skuMap = skuMap;
        this.priceCallback = priceCallback;
    }

    public final void onPricesFetched(@NonNull HashMap priceInfoMap) {
        BillingManager.logger.debug("=== onQueryPricesFinished ");
        // An empty result counts as a failure: MISC is reported and nothing is posted or fetched.
        if (priceInfoMap.isEmpty()) {
            listener.onLoadSkuFailed(BillingError.MISC);
            return;
        }

        ArrayList skuList = new ArrayList();
        Iterator iter = this.skuMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            String iabProductId = (String)entry.getKey();
            SkuBase sku = (SkuBase)entry.getValue();
            PlaySkuDetailInfo priceInfo = (PlaySkuDetailInfo)priceInfoMap.get(iabProductId);
            // Products without fetched details are skipped, so the list can be shorter than
            // skuMap.
            if (priceInfo == null) {
                BillingManager.logger.error("Get null priceInfo from iabProductId: iabProductId", null);
                continue;
            }
            
            // A SkuBase that is neither a SubscriptionSku nor an InAppSku leaves skuItem null, and
            // that null is still added below.
            Sku skuItem = null;
            if (sku instanceof SubscriptionSku) {
                skuItem = new Sku(1, iabProductId, sku.priceAmount, priceInfo);
            } else if (sku instanceof InAppSku) {
                skuItem = new Sku(2, iabProductId, sku.priceAmount, priceInfo);
            }

            skuList.add(skuItem);
        }

        LicenseUpgradePresenter.logger.debug("==> loadPlayIabProductSku, onQueryIabProductSkuFinished");
        BaseView view = this.listener.presenter.view;
        // With no view attached, no event is tracked and no task is posted, but the advertising-id
        // fetch below still runs.
        if (view != null) {
            EventTracker ins = EventTracker.getInstance();
            String scene = view.getSkuGroup();
            HashMap params = new HashMap();
            params.put("scene", scene);
            params.put("result", "success");
            ins.trackEvent("iab_load_price", params);
            boolean reload = this.listener.flag;
            PriceLoadTask task = new PriceLoadTask(this.listener, view, skuList, this.priceCallback, reload);
            AppContext.post(task);
        }

        GoogleIdUtility ins = GoogleIdUtility.getInstance();
        Context context = this.manager.context;
        // Captures only the context, so the task keeps no reference to this callback.
        Runnable acquireGaidTask = () -> GoogleIdUtility.getAdvertisingId(context);
        ThreadPoolExecutors.LOW_PRIORITY.execute(acquireGaidTask);
    }

}
