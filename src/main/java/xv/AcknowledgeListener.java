/*
 * Handles the Play Billing reply to acknowledging one purchase. It logs success, or the failing
 * response code together with the token, then reports the token and a success flag to the
 * AcknowledgeCallback.
 */
package xv;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import app.logging.Logger2;

public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {

    public final String token;
    public final AcknowledgeCallback callback;

    public AcknowledgeListener(String token, AcknowledgeCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Logger2 log = BillingManager.logger;
        // Response code 0 is BillingResponseCode.OK.
        if (billingResult.getResponseCode() == 0) {
            log.debug("AcknowledgePurchase success, token: " + token);
        } else {
            log.error("AcknowledgePurchase failed: " + billingResult.getResponseCode() + ", token: " + token, null);
        }
        // Called in both branches, so the callback hears back once for each response.
        callback.onAcknowledged(token, billingResult.getResponseCode() == 0);
    }
}
