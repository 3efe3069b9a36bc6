/*
 * Runnable that verifies one purchase through the controller's PurchaseApi on a worker thread and
 * hands the outcome to a VerifyCallback on the main thread.
 */
package app.license.identity;

import com.welvelix.common.AppContext;

import app.billing.SkuInfo;
import app.billing.VerifyPurchaseParam;
import com.welvelix.license.business.exception.LicenseException;

public final class VerifyTask implements Runnable {
    public final PurchaseController controller;
    public final VerifyPurchaseParam param;
    public final PurchaseController.VerifyCallback callback;

    public VerifyTask(PurchaseController controller, VerifyPurchaseParam param, PurchaseController.VerifyCallback callback) {
        this.controller = controller;
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void run() {
        // LicenseException goes to onFailure; an unchecked exception such as
        // IllegalArgumentException for missing fields escapes run(), and neither callback fires.
        try {
            final SkuInfo skuInfo = controller.api.verifyPurchase(param);
            AppContext.runOnMainThread(() -> callback.onSuccess(skuInfo));
        } catch (final LicenseException exception) {
            PurchaseController.logger.error(null, exception);
            AppContext.runOnMainThread(() -> callback.onFailure(exception));
        }
    }
}
