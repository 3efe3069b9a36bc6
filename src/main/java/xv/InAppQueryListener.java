/*
 * First step of a two-query inventory fetch. On a successful response it queries in-app purchases
 * and passes this response's purchase list to a PurchasesResponseHandler, which combines both
 * lists and reports them to the InventoryQueryListener. On a failing response it posts a MISC
 * error to the listener through AppContext.post, and no second query is made.
 */
package xv;

import com.welvelix.license.business.model.BillingError;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

import com.welvelix.common.AppContext;

public final class InAppQueryListener implements PurchasesResponseListener {

    public final BillingClient billingClient;
    public final BillingManager.InventoryQueryListener callback;
    public final BillingManager controller;

    public InAppQueryListener(BillingManager controller, BillingManager.InventoryQueryListener callback, BillingClient billingClient) {
        this.controller = controller;
        this.callback = callback;
        this.billingClient = billingClient;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
        BillingManager controller = this.controller;

        // A nonzero code stops the chain here, so the listener gets only onQueryError and nothing
        // is acknowledged.
        if (billingResult.getResponseCode() != 0) {
            BillingManager.logger.debug("response not ok, is: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
            AppContext.post(() -> callback.onQueryError(BillingError.MISC));

            return;
        }

        BillingManager.logger.debug("query inapp skus");
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

        // This response's result and purchases travel into the handler, which combines them with
        // the in-app results into one PurchaseLists.
        PurchasesResponseHandler handler = new PurchasesResponseHandler(controller, billingResult, callback, purchases);
        billingClient.queryPurchasesAsync(queryPurchasesParams, handler);
    }

}
