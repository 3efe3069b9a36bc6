/*
 * Finishes the inventory chain on the second purchases response. On success it posts a
 * PurchaseLists, built from the new purchases and the earlier list, to the InventoryQueryListener.
 * It then acknowledges every purchase in either list that is not yet acknowledged. Those requests
 * are sent from a new background thread, and their replies are only logged through
 * AcknowledgeLogListener.
 */
package xv;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import app.billing.PurchaseLists;
import com.welvelix.common.AppContext;
import com.welvelix.license.business.model.BillingError;



import java.util.ArrayList;
import java.util.List;

public final class PurchasesResponseHandler implements PurchasesResponseListener {

    public final BillingResult billingResult;
    public final BillingManager.InventoryQueryListener callback;
    public final List oldPurchases;
    public final BillingManager controller;

    public PurchasesResponseHandler(BillingManager controller, BillingResult billingResult, BillingManager.InventoryQueryListener callback, List oldPurchases) {
        this.controller = controller;
        this.billingResult = billingResult;
        this.callback = callback;
        this.oldPurchases = oldPurchases;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List purchases) {
        BillingManager controller = this.controller;
        // On a nonzero code the listener gets MISC and no acknowledgements are sent.
        if (billingResult.getResponseCode() != 0) {
            BillingManager.logger.debug("response not ok, is: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());

            AppContext.post(() -> callback.onQueryError(BillingError.MISC));

            return;
        }
        // deliver the purchases, then acknowledge the ones that still need it
        final PurchaseLists purchaseLists = new PurchaseLists(purchases, oldPurchases);
        // The inventory is posted before acknowledging starts, so the listener may see purchases
        // whose isAcknowledged is still false.
        AppContext.post(() -> callback.onQueryInventoryFinished(purchaseLists));

        // Tokens from the earlier list come first, then the new list; each unacknowledged purchase
        // adds its token once for each list it appears in.
        List<String> tokens = new ArrayList<>();
        for (Purchase purchase : (List<Purchase>) oldPurchases) {
            if (!purchase.isAcknowledged()) {
                tokens.add(purchase.getPurchaseToken());
            }
        }
        for (Purchase purchase : (List<Purchase>) purchases) {
            if (!purchase.isAcknowledged()) {
                tokens.add(purchase.getPurchaseToken());
            }
        }

        if (!tokens.isEmpty()) {
            // One new thread sends the requests one after another without waiting for replies; a
            // failed acknowledgement is only logged and is not retried.
            new Thread(() -> {
                for (String token : tokens) {
                    controller.billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(), new AcknowledgeLogListener(token));
                }
            }).start();
        }
    }

}
