/*
 * Runnable that acknowledges one purchase token through the BillingManager's billing client. The
 * reply goes to an AcknowledgeListener, which logs it and forwards the result to the given
 * callback.
 */
package xv;

import com.android.billingclient.api.AcknowledgePurchaseParams;

public final class AcknowledgeTask implements Runnable {
    public final BillingManager controller;
    public final String purchaseToken;
    public final AcknowledgeCallback callback;

    public AcknowledgeTask(BillingManager controller, String purchaseToken, AcknowledgeCallback callback) {
        this.controller = controller;
        this.purchaseToken = purchaseToken;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String token = this.purchaseToken;
        AcknowledgeListener listener = new AcknowledgeListener(token, callback);

        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
        // acknowledgePurchase returns at once and the listener fires later, so run() returning
        // does not mean the acknowledgement is done.
        controller.billingClient.acknowledgePurchase(params, listener);
    }

}
