/*
 * Logs the outcome of acknowledging one purchase token and takes no other action;
 * PurchasesResponseHandler uses it for its acknowledgements.
 */
package xv;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import app.logging.Logger2;

public final class AcknowledgeLogListener implements AcknowledgePurchaseResponseListener {

    public final String token;

    public AcknowledgeLogListener(String token) {
        this.token = token;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Logger2 log = BillingManager.logger;
        // A nonzero code is logged as an error with the code and the token.
        if (billingResult.getResponseCode() == 0) {
            log.debug("AcknowledgePurchase success, token: " + token);
        } else {
            log.error("AcknowledgePurchase failed: " + billingResult.getResponseCode() + ", token: " + token, null);
        }

    }
}
