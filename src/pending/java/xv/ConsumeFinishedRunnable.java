/*
 * Runs after a consume request completes. It logs whether the response code was 0. When the
 * callback's target is set, it passes the purchase token, order id and first product id to
 * PurchaseController.verifyPurchaseAsync, together with a ConsumeToastListener built from the
 * activity and the product id.
 */
package xv;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.welvelix.license.ui.activity.LicenseDebugActivity;

import app.billing.VerifyPurchaseParam;
import app.callback.ConsumeErrorListener;
import app.license.identity.PurchaseController;
import app.ui.clicks.ConsumeToastListener;
import app.ui2.WebBrowserCallback;

public final class ConsumeFinishedRunnable implements Runnable {


    public final WebBrowserCallback callback;
    public final Purchase purchase;
    public final BillingResult result;

    public ConsumeFinishedRunnable(WebBrowserCallback callback, Purchase purchase, BillingResult result) {
        this.callback = callback;
        this.purchase = purchase;
        this.result = result;
    }

    @Override
    public void run() {
        // This flag is only logged; verification below runs whether or not the consume succeeded.
        boolean result = this.result.getResponseCode() == 0;

        WebBrowserCallback callback = this.callback;
        // The target is cast to ConsumeErrorListener here and to
        // LicenseDebugActivity.ActivityHolder below, so it must implement both or a
        // ClassCastException follows; a null target skips everything except the log line.
        ConsumeErrorListener listener = (ConsumeErrorListener) callback.target;
        BillingManager.logger.info("onConsumeFinished result: " + result);
        if (listener != null) {
            Purchase purchase = this.purchase;
            String purchaseToken = purchase.getPurchaseToken();
            // Only the first product id is used; an empty product list throws
            // IndexOutOfBoundsException.
            String skuId = (String) purchase.getProducts().get(0);
            String orderId = purchase.getOrderId();
            LicenseDebugActivity activity = ((LicenseDebugActivity.ActivityHolder) listener).activity;
            int requestCode = LicenseDebugActivity.DEFAULT_INDEX;
            // The param combines the purchase's token, order id and product id with the activity's
            // package name, and skuType is set to 2.
            VerifyPurchaseParam param = new VerifyPurchaseParam();
            param.packageName = activity.getPackageName();
            param.skuType = 2;
            param.purchaseToken = purchaseToken;
            param.orderId = orderId;
            param.skuId = skuId;
            PurchaseController controller = PurchaseController.getInstance();

            // Verification is asynchronous; this run() returns before its result arrives.
            controller.verifyPurchaseAsync(param, new ConsumeToastListener(activity, skuId));
        }
    }
}
