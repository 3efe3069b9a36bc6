/*
 * Purchases-query listener that binds an sh_2 handler and a Function1 callback at construction.
 * When a query answers, it passes both, with the BillingResult and purchase list, to the static
 * sh_2.a.
 */
package app.callbacks2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.inmobi.media.sh_2;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PurchasesResponseForwarder implements PurchasesResponseListener {

    public final sh_2 handler;
    public final Function1 callback;

    /**
     * The constructor takes the callback first and the handler second, the reverse of the field
     * order.
     */
    public PurchasesResponseForwarder(Function1 function1, sh_2 handler) {
        this.handler = handler;
        this.callback = function1;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        sh_2.a(this.handler, this.callback, billingResult, list);
    }
}
