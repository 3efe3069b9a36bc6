package app.view.contract;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.mvp.MvpView;

import app.billing.SkuInfo;
import app.billing.PurchaseCheckResult;
import com.welvelix.license.business.model.UserType;

import errors.PriceLoadError;
import errors.RestoreError;

/**
 * View side of the licence upgrade screen, driven by its presenter. Only the display mode and the
 * extras have defaults.
 */
public interface BaseView extends MvpView {
    Context getContext();

    /**
     * Defaults to the anonymous license type unless an implementation overrides it.
     */
    default UserType getDisplayMode() {
        return UserType.ANONYMOUS;
    }

    /**
     * Defaults to no extras, so callers must handle null.
     */
    @Nullable
    default Bundle getExtras() {
        return null;
    }

    /**
     * The SKU group of the purchase scene, "default" without a scene.
     */
    @Nullable
    String getSkuGroup();

    // Restoring the licence failed.
    void bindItem(RestoreError restoreError);

    // The purchase failed with this error code.
    void setColumns(@NonNull int i);

    // Closes the "refreshing licence" dialog.
    void refresh();

    // Loading the prices failed.
    void onAction(PriceLoadError priceLoadError);

    // The licence was upgraded.
    void onRetry();

    // The subscription is paused; the argument is the paused SKU id.
    void showError(String str);

    // The licence was downgraded (type, paused SKU id).
    void showMessage(int i, String str);

    // The product is already purchased.
    void setTitle(@Nullable String str);

    void showConfirmingPurchaseDialog();

    // Closes the "confirming purchase" dialog.
    void dismiss();

    // No Pro purchase was found to restore.
    void showEmpty();

    // Shows the "preparing purchase" dialog.
    void onDestroyView();

    void dismissPreparingPurchaseDialog();

    // Shows the "refreshing licence" dialog.
    void onCreate();

    // No network.
    void showProgress();

    void hideLoading();

    void showLoading();

    void showList(ArrayList arrayList, PurchaseCheckResult purchaseCheckResult);

    void refreshLicenseStatus(SkuInfo skuInfo);
}
