/*
 * Once billing setup succeeds, an inventory query is run through the manager. Each purchase in
 * PURCHASED state is acknowledged on a new thread if not yet acknowledged, and is also consumed
 * asynchronously, with results going to a ConsumeListener that wraps errorListener in a
 * WebBrowserCallback. Setup failure, query failure and an empty inventory are shown as long toasts
 * through the activity of errorListener, which is cast to
 * LicenseDebugActivity.DebugConsumeListener. With a null errorListener these cases are only logged
 * or ignored.
 */
package xv;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.applovin.impl.z8_2;
import com.welvelix.license.ui.activity.LicenseDebugActivity;

import java.util.List;

import app.ui2.WebBrowserCallback;

import app.callback.ConsumeErrorListener;

import com.welvelix.license.business.model.BillingError;
import app.billing.PurchaseLists;

/**
 * Consume all unconsumed In-app products once the billing is ready
 */
public final class ConsumeAllCallback implements BillingManager.SetupCallback {

    public final BillingManager manager;
    public final ConsumeErrorListener errorListener;

    public ConsumeAllCallback(BillingManager manager, ConsumeErrorListener errorListener) {
        this.manager = manager;
        this.errorListener = errorListener;
    }

    @Override
    public final void onFailure(@NonNull BillingError error) {
        if (this.errorListener != null) {
            // Any other ConsumeErrorListener implementation makes this cast throw
            // ClassCastException.
            LicenseDebugActivity.DebugConsumeListener listener = (LicenseDebugActivity.DebugConsumeListener)this.errorListener;
            Context context = listener.activity.getApplicationContext();
            Toast.makeText(context, "Consume error", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onSuccess() {
        // Handed to queryInventory at the end of onSuccess; exactly one of its two methods reports
        // the query outcome.
        final BillingManager.InventoryQueryListener listener = new BillingManager.InventoryQueryListener() {
            @Override
            public final void onQueryError(@NonNull BillingError error) {
                BillingManager.logger.error("consumeAllInappPurchases onQueryError = " + error, null);
                if (ConsumeAllCallback.this.errorListener != null) {
                    LicenseDebugActivity.DebugConsumeListener listener = (LicenseDebugActivity.DebugConsumeListener)ConsumeAllCallback.this.errorListener;
                    Context context = listener.activity.getApplicationContext();
                    Toast.makeText(context, "Consume error", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public final void onQueryInventoryFinished(@NonNull PurchaseLists purchaseLists) {
                ConsumeErrorListener errListener = ConsumeAllCallback.this.errorListener;
                BillingManager m = ConsumeAllCallback.this.manager;
                BillingManager.logger.info("consumeAllInappPurchases onQueryInventoryFinished");
                List<Purchase> purchases = purchaseLists.purchases;
        
                if (purchases != null && !purchases.isEmpty()) {
                    // Only the first purchase's order id is logged.
                    BillingManager.logger.debug("has inapp purchase, order id" + purchases.get(0).getOrderId());
        
                    // Purchases in any other state, such as PENDING, are skipped and neither
                    // acknowledged nor consumed.
                    for (Purchase purchase : purchases) {
                        // if item is purchased
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) 
                            continue;

                        if (!purchase.isAcknowledged())  {
                            z8_2 ackCallback = new z8_2();
                            String token = purchase.getPurchaseToken();
                            // Acknowledgement runs on its own thread while the consume below
                            // starts immediately, so the two calls for one token have no set
                            // order.
                            new Thread(new AcknowledgeTask(m, token, ackCallback)).start();
                        }
        
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            ConsumeListener consumeListener = new ConsumeListener(new WebBrowserCallback(errListener), purchase);
                            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                            // One asynchronous consume is issued per purchased token; each result
                            // is delivered to its own ConsumeListener, which also holds the
                            // purchase.
                            m.billingClient.consumeAsync(consumeParams, consumeListener);
                        }
                    }
                } else {
                    BillingManager.logger.debug("consumeAllInappPurchases No inapp purchases");
                    // The empty-inventory toast needs the same debug listener cast as the error
                    // cases.
                    if (errListener != null) {
                        Context context = ((LicenseDebugActivity.DebugConsumeListener)errListener).activity.getApplicationContext();
                        Toast.makeText(context, "No inapp purchase", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        this.manager.queryInventory(listener);
    }

}
