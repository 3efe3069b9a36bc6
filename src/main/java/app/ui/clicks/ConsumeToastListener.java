/*
 * Receives the result of a purchase call for one SKU and shows a long toast: the requested SKU id
 * on success, or the exception message on failure. Both toasts use the activity's application
 * context.
 */
package app.ui.clicks;

import android.widget.Toast;

import androidx.annotation.NonNull;

import app.billing.SkuInfo;
import com.welvelix.license.business.exception.LicenseException;
import app.license.identity.PurchaseController;

import com.welvelix.license.ui.activity.LicenseDebugActivity;

public final class ConsumeToastListener implements PurchaseController.VerifyCallback {
    public final LicenseDebugActivity activity;
    /**
     * The success toast shows this requested id, not a value taken from the returned SkuInfo.
     */
    public final String skuId;

    public ConsumeToastListener(LicenseDebugActivity activity, String skuId) {
        this.activity = activity;
        this.skuId = skuId;
    }

    @Override
    public final void onSuccess(@NonNull SkuInfo skuInfo) {
        Toast.makeText(activity.getApplicationContext(), "Consume success, skuId: " + skuId, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onFailure(@NonNull LicenseException error) {
        Toast.makeText(activity.getApplicationContext(), "Consume error " + error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
