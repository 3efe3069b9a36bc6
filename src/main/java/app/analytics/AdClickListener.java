package app.analytics;

import android.app.Application;

import ads.revenue.AdImpressionEvent;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sink for ad and purchase analytics. trackRevenue gets a PurchaseEvent whose extra Bundle is
 * already a copy.
 */
public interface AdClickListener {
    void init(Application application);

    void clear();

    void trackRevenue(PurchaseEvent purchaseEvent);

    void trackEvent(String eventName, Map<String, Object> map);

    void trackPurchases(ArrayList arrayList);

    void setListener(AdImpressionEvent adImpressionEvent);

    void trackSkuPurchase(String str);

    void trackOrderRestore(String str);

    /**
     * Sets user properties (name, value) on the analytics backend, where it has them.
     */
    void setUserProperties(List<Pair<String, String>> properties);

    /**
     * The rate-stars sheet was shown. Handlers that report it override this; the handlers in the
     * tree report nothing for it.
     */
    default void onRateDialogShown() {
    }
}
