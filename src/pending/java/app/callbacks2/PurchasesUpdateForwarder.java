/*
 * Purchases-updated listener that passes each BillingResult and purchase list, unchanged and with
 * no held state, to the static sh_2.a.
 */
package app.callbacks2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.inmobi.media.sh_2;

import java.util.List;

public final class PurchasesUpdateForwarder implements PurchasesUpdatedListener {
    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        sh_2.a(billingResult, list);
    }
}
