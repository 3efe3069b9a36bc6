/*
 * Runnable that reports a payment through the controller's PurchaseApi.trackPurchase, for running
 * off the calling thread.
 */
package app.license.identity;

import java.io.IOException;

public final class TrackTask implements Runnable {
    public final PurchaseController controller;
    public final int payType;
    public final String orderId;
    public final String payKey;

    public TrackTask(PurchaseController controller, int payType, String orderId, String payKey) {
        this.controller = controller;
        this.payType = payType;
        this.orderId = orderId;
        this.payKey = payKey;
    }

    @Override
    public void run() {
        // The true or false result is dropped; network IOExceptions are logged and swallowed,
        // while other exceptions escape run().
        try {
            controller.api.trackPurchase(payType, orderId, payKey);
        } catch (IOException exception) {
            PurchaseController.logger.error("failed to track purchase for network io error ", exception);
        }
    }
}
