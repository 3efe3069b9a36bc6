/*
 * Receives the billing manager's setup result for one purchase request. On failure the specific
 * BillingError is discarded and code 3 is reported to errorHandler. On success the request data is
 * passed to a new PurchaseLauncher, and an IdFetchTask given that launcher is run on the
 * low-priority pool, so id lookup happens off the calling thread before the flow is launched.
 */
package xv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welvelix.common.ThreadPoolExecutors;

import app.license.PurchaseVerifyListener;

import app.license.identity.GoogleIdUtility;
import app.license.identity.IdFetchTask;

import com.welvelix.license.business.model.BillingError;
import app.billing.PlaySkuDetailInfo;

public final class PurchaseStartCallback implements BillingManager.SetupCallback {

    public final BillingManager billingManager;

    public final FlowState flowState;
    public final PurchaseVerifyListener errorHandler;
    public final Activity activity;
    public final PlaySkuDetailInfo priceInfo;
    public final String scene;
    public final Bundle extras;

    public PurchaseStartCallback(BillingManager billingManager, FlowState flowState,
                          PurchaseVerifyListener errorHandler, Activity activity,
                          PlaySkuDetailInfo priceInfo, String scene, Bundle extras) {
        this.billingManager = billingManager;
        this.flowState = flowState;
        this.errorHandler = errorHandler;
        this.activity = activity;
        this.priceInfo = priceInfo;
        this.scene = scene;
        this.extras = extras;
    }

    @Override
    public final void onFailure(@NonNull BillingError billingError) {
        // 3 is Play Billing's BILLING_UNAVAILABLE code, used for every setup failure.
        errorHandler.onPurchaseFailed(3);
    }

    @Override
    public final void onSuccess() {
        GoogleIdUtility ins = GoogleIdUtility.getInstance();
        Context context = this.billingManager.context;
        // The launcher keeps this object as its owner so it can reach billingManager when the ids
        // arrive.
        PurchaseLauncher launcher = new PurchaseLauncher(this, this.flowState, this.errorHandler, this.activity, this.priceInfo, this.scene, this.extras);
        IdFetchTask fetchTask = new IdFetchTask(ins, context, launcher);
        ThreadPoolExecutors.LOW_PRIORITY.execute(fetchTask);
    }
    
}
