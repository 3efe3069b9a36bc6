package app.license;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.billing.SkuInfo;
import app.billing.VerifyPurchaseParam;
import app.billing.Sku;
import app.license.identity.PurchaseController;
import app.logging.Logger2;
import app.view.contract.BaseView;
import com.welvelix.license.business.exception.LicenseException;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;
import xv.BillingManager;

/**
 * Gets the Play result of one purchase and has the licence server verify a bought product before
 * the licence is saved; only a verified purchase upgrades the licence.
 */
public final class PurchaseVerifyListener implements BillingManager.PurchaseCallback {
    private static final Logger2 logger = new Logger2("PurchaseVerifyListener");

    public final LicenseUpgradePresenter.PurchaseResultCallback callback;
    public final Sku sku;

    public PurchaseVerifyListener(LicenseUpgradePresenter.PurchaseResultCallback callback, Sku sku) {
        this.callback = callback;
        this.sku = sku;
    }

    @Override
    public void onPurchaseSuccess(Purchase purchase) {
        BaseView view = (BaseView) callback.outer.view;
        if (view != null) {
            view.dismissPreparingPurchaseDialog();
            view.showConfirmingPurchaseDialog();
        }
        List<String> products = purchase.getProducts();
        VerifyPurchaseParam param = new VerifyPurchaseParam();
        param.packageName = purchase.getPackageName();
        param.purchaseToken = purchase.getPurchaseToken();
        param.orderId = purchase.getOrderId();
        param.skuId = products.isEmpty() ? sku.skuId : products.get(0);
        param.skuType = sku.skuType;
        // Kept until the server answers, so a later licence refresh can verify it again.
        PurchaseController controller = PurchaseController.getInstance();
        controller.saveUnverifiedPurchase(param);
        controller.verifyPurchaseAsync(param, new PurchaseController.VerifyCallback() {
            @Override
            public void onSuccess(@NonNull SkuInfo skuInfo) {
                LicenseManager.savePurchase(skuInfo.getSkuGroup(), skuInfo);
                PurchaseController.getInstance().saveUnverifiedPurchase(null);
                dismissConfirming();
                callback.onPurchaseSuccess();
            }

            @Override
            public void onFailure(@NonNull LicenseException e) {
                logger.error("Verify purchase failed", e);
                dismissConfirming();
                callback.onPurchaseFailed(1, e.getMessage());
            }
        });
    }

    private void dismissConfirming() {
        BaseView view = (BaseView) callback.outer.view;
        if (view != null) {
            view.dismiss();
        }
    }

    /**
     * Takes a Play billing response code: 1 (user cancelled) and 7 (already owned) keep their
     * meaning, any other code is a billing error.
     */
    @Override
    public void onPurchaseFailed(int responseCode) {
        BaseView view = (BaseView) callback.outer.view;
        if (view != null) {
            view.dismissPreparingPurchaseDialog();
        }
        if (responseCode == 1) {
            callback.onPurchaseFailed(3, null);
        } else if (responseCode == 7) {
            callback.onPurchaseFailed(7, sku.skuId);
        } else {
            callback.onPurchaseFailed(4, null);
        }
    }
}
