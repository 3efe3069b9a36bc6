/*
 * Builds and launches the Play purchase flow for one product once the user ids have been fetched.
 * It first ends the preparing step: the purchase dialog is dismissed when flowState.scheduled is
 * set, otherwise pending messages on flowState's handler are removed. Flow parameters carry the
 * product details, an optional subscription offer token, an account id and a profile id. A
 * non-zero launch code is passed to errorHandler. After a successful launch the scene, a copy of
 * the extras and the handler are stored in the manager's maps under the product id.
 */
package xv;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import app.view.contract.BaseView;

import java.util.ArrayList;

import com.welvelix.common.util.AndroidUtils;


import app.license.PurchaseVerifyListener;

import app.license.identity.GoogleIdUtility;

import app.billing.PlaySkuDetailInfo;
import app.billing.Sku;

public final class PurchaseLauncher implements GoogleIdUtility.IdCallback {

    // Reference from PurchaseStartCallback
    public final PurchaseStartCallback owner;

    public final FlowState flowState;
    
    public final PurchaseVerifyListener errorHandler;
    public final Activity activity;
    public final PlaySkuDetailInfo priceInfo;
    public final String scene;
    public final Bundle extras;

    public PurchaseLauncher(PurchaseStartCallback owner, FlowState flowState,
                     PurchaseVerifyListener errorHandler, Activity activity,
                     PlaySkuDetailInfo priceInfo, String scene, Bundle extras) {
        this.owner = owner;
        this.flowState = flowState;
        this.errorHandler = errorHandler;
        this.activity = activity;
        this.priceInfo = priceInfo;
        this.scene = scene;
        this.extras = extras;
    }

    @Override
    public final void onResult(GoogleIdUtility.IdInfo param) {
        if (this.flowState.scheduled) {
            BaseView vv = (BaseView) this.errorHandler.callback.outer.view;
            if (vv != null)
                vv.dismissPreparingPurchaseDialog();
        } else {
            if (!this.flowState.scheduled)
                this.flowState.handler.removeCallbacksAndMessages(null);
        }

        BillingManager billingManager = this.owner.billingManager;
        String googleId = param.firebaseId;
        String adId = param.adId;

        ProductDetails sku = this.priceInfo.productDetails;
        String id = sku.getProductId();
        String scene = this.scene;
        StringBuilder log = new StringBuilder();
        log.append("doPay skuId:");
        log.append(id);
        log.append(" , scene: ");
        log.append(scene);
        log.append(", skuDetail: ");
        log.append(this.priceInfo);
        BillingManager.logger.debug(log.toString());

        // The list holds a single ProductDetailsParams entry for the product being bought.
        ArrayList offerToken = new ArrayList();
        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(sku);
        Sku.SubscriptionOfferInfo offer = this.priceInfo.offerData;
        // The offer token is set only when priceInfo carries offer data; without it the flow is
        // built from the product details alone.
        if (offer != null)
            productDetailsParamsBuilder.setOfferToken(offer.offerToken);

        offerToken.add(productDetailsParamsBuilder.build());
        String gaid;
        BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(offerToken);
        // Account id example: adId "abc" gives "adid-abc"; a null or empty adId gives "dcid-"
        // followed by the device's Android id.
        if (adId != null && !adId.isEmpty()) {
            gaid = "adid-" + adId;
        } else {
            gaid = "dcid-" + AndroidUtils.getAndroidId(billingManager.context);
        }
        flowBuilder.setObfuscatedAccountId(gaid);

        // A null Firebase id still yields the prefix "f-". The scene part, including its "s-"
        // prefix, is cut to 29 characters, so at most 27 scene characters remain; a null scene
        // becomes "s-null". The result is "f-<id>;s-<scene>", for example "f-;s-home".
        String uid = "f-" + (googleId == null ? "" : googleId);
        String eid = "s-" + scene;
        if (eid.length() > 29)
            eid = eid.substring(0, 29);
        eid = uid + ";" + eid;
        BillingManager.logger.debug("gp track id: " + eid);
        flowBuilder.setObfuscatedProfileId(eid);
        BillingFlowParams flowParams = flowBuilder.build();

        BillingResult billingResult = billingManager.billingClient.launchBillingFlow(this.activity, flowParams);
        BillingManager.logger.debug("Call launchBillingFlow result: " + billingResult.getResponseCode());
        int responseCode = billingResult.getResponseCode();
        // Any non-OK code ends here, so none of the manager maps are updated for a flow that never
        // started.
        if (responseCode != 0) {
            this.errorHandler.onPurchaseFailed(responseCode);
            return;
        }

        // All three maps are keyed by product id, so launching the same product again replaces the
        // earlier scene, extras and handler.
        billingManager.sceneMap.put(id, this.scene);

        Bundle bundle = this.extras;
        // Only non-empty extras are stored, as a new Bundle, so later additions to the caller's
        // bundle do not reach the stored one.
        if ((bundle != null) && !bundle.isEmpty())
            billingManager.extrasMap.put(id, new Bundle(bundle));

        billingManager.callbackMap.put(id, this.errorHandler);
    }

}
