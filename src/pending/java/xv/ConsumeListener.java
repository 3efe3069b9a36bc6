/*
 * Consume-response listener that wraps the billing result, purchase and callback in a
 * ConsumeFinishedRunnable and posts it through AppContext.post.
 */
package xv;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import app.ui2.WebBrowserCallback;
import com.welvelix.common.AppContext;

public final class ConsumeListener implements ConsumeResponseListener {

    public final WebBrowserCallback callback;
    public final Purchase purchase;

    public ConsumeListener(WebBrowserCallback callback, Purchase purchase) {
        this.callback = callback;
        this.purchase = purchase;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {
        // The token argument s is not used; ConsumeFinishedRunnable takes the token from the
        // stored purchase instead.
        AppContext.post(new ConsumeFinishedRunnable(callback, purchase, billingResult));
    }
}
