/*
 * Handles a failed SKU price load for the license upgrade screen. It logs the error, records an
 * iab_load_price failure event tagged with the view's SKU group, and sends a crash report. It then
 * maps the billing error to a price-load reason and posts that reason to the view. The presenter's
 * view is read twice, once right away and once inside the posted task, because it may be detached
 * in between; a null view at either point skips the rest.
 */
package license;

import androidx.annotation.NonNull;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import analytics.EventTracker;
import com.welvelix.license.business.model.BillingError;
import errors.PriceLoadError;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThinkCrashlytics;
import app.view.contract.BaseView;

import java.util.HashMap;

public final class PriceLoadListener {
    public final LicenseUpgradePresenter presenter;
    public final boolean flag;

    public PriceLoadListener(LicenseUpgradePresenter licenseUpgradePresenter, boolean flag) {
        this.presenter = licenseUpgradePresenter;
        this.flag = flag;
    }

    public final void onLoadSkuFailed(@NonNull BillingError error) {
        LicenseUpgradePresenter.logger.error("load pab iab items sku failed, error " + error, null);
        BaseView view = (BaseView) this.presenter.view;
        // With no view there is no SKU group to tag, so the analytics event, crash report and
        // reason are all skipped; only the error log above has run.
        if (view == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("scene", view.getSkuGroup());
        params.put("result", "failure");
        EventTracker.getInstance().trackEvent("iab_load_price", params);
        ThinkCrashlytics.getInstance().logException(new RuntimeException("load iab items sku failure, error " + error));
        // The first two billing errors map to an unavailable billing service.
        PriceLoadError priceLoadFailureReason = PriceLoadError.OTHER;
        int ordinal = error.ordinal();
        if (ordinal == 0 || ordinal == 1) {
            priceLoadFailureReason = PriceLoadError.BILLING_SERVICE_UNAVAILABLE;
        }
        final PriceLoadError reason = priceLoadFailureReason;
        // Shown on the main thread, if the view is still attached then.
        AppContext.post(() -> {
            BaseView currentView = (BaseView) this.presenter.view;
            if (currentView != null) {
                currentView.onAction(reason);
            }
        });
    }
}
