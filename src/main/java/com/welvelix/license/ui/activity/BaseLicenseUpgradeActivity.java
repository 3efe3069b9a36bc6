/*
 * Turns presenter callbacks for a license upgrade screen into toasts and dialogs that subclasses
 * reuse. onCreate(Bundle) registers a result launcher, lets the subclass build its views, requires
 * a sku config JSON and then asks the presenter to load the sku list. Progress dialogs are shown
 * and removed in pairs by fragment tag: "refreshing_license" by onCreate() and refresh(),
 * "ConfirmingPurchaseDialogFragment" by showConfirmingPurchaseDialog() and dismiss(), and
 * "PreparingPurchaseDialogFragment" by onDestroyView() and dismissPreparingPurchaseDialog(). The
 * billing-unavailable and price-error dialogs finish the activity when they are dismissed.
 */
package com.welvelix.license.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.view.contract.BaseView;
import app.view.contract.ViewContract;
import app.license.dialog.LicenseDialogs;
import errors.PriceLoadError;
import errors.RestoreError;
import app.ui.clicks.DismissClickListener;
import app.ui.clicks.InstallAppClickListener;
import textutil.ConcatUtil;

import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

public abstract class BaseLicenseUpgradeActivity<P extends ViewContract> extends ThemedBaseActivity<P> implements BaseView {

    /**
     * Assigned in onCreate(Bundle); any result from the launched activity makes the presenter
     * restore the license with true.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher;
    public static final int DEFAULT_FLAG = 0;

    @Override
    public void bindItem(RestoreError errorCode) {
        // Only this restore error opens the billing dialog, which closes the screen when
        // dismissed; every other error shows a generic toast.
        if (errorCode == RestoreError.BILLING_SERVICE_AVAILABLE) {
            new BillingUnavailableDialogFragment().showSafely(this, "GPBillingUnavailableDialogFragment");
            return;
        }
        Toast.makeText(getApplicationContext(), R.string.restore_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setColumns(@NonNull int errorCode) {
        Toast.makeText(getApplicationContext(), getString(R.string.pay_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void refresh() {
        LicenseDialogs.dismissDialog(this, "refreshing_license");
    }

    @Override
    public final void onAction(PriceLoadError errorCode) {
        // A billing service problem closes the screen through its dialog; any other price load
        // error opens the price error dialog, which also finishes the activity when dismissed.
        if (errorCode == PriceLoadError.BILLING_SERVICE_UNAVAILABLE) {
            new BillingUnavailableDialogFragment().showSafely(this, "GPBillingUnavailableDialogFragment");
            return;
        }
        new PriceLoadFailedDialogFragment().showSafely(this, "GPPriceLaidFailedDialogFragment");
    }

    @Override
    public final void onRetry() {
        Toast.makeText(getApplicationContext(), getString(R.string.dialog_message_license_upgraded), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String error) {
        // The dialog cannot be cancelled by back or outside touches, so the user has to choose:
        // resume passes the error string to the install listener, cancel only dismisses.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.dialog_message_license_paused_to_resume).setPositiveButton(R.string.dialog_button_resume, new InstallAppClickListener(this, error)).setNegativeButton(com.ironsource.adqualitysdk.sdk.R.string.cancel, new DismissClickListener()).create();
        alertDialog.setOwnerActivity(this);
        alertDialog.show();
    }

    public static class BillingUnavailableDialogFragment extends LicenseDialogs.BillingUnavailableDialog {

        /**
         * getActivity() is null once the dialog is detached, in which case there is nothing to
         * finish.
         */
        @Override
        public final void onBillingUnavailableDismissed() {
            Activity ownerActivity = getActivity();
            if (ownerActivity == null) {
                return;
            }
            ownerActivity.finish();
        }
    }

    public static class PriceLoadFailedDialogFragment extends LicenseDialogs.PriceErrorDialog {

        @Override
        public final void onPriceErrorDismissed() {
            Activity ownerActivity = getActivity();
            if (ownerActivity == null) {
                return;
            }
            ownerActivity.finish();
        }
    }

    @Override
    public final void showMessage(@NonNull int errorCode, @NonNull String premiumName) {
        // The downgrade toast always appears; only code 3 also opens the resume dialog, with
        // premiumName as its argument.
        Toast.makeText(this, R.string.license_downgraded, Toast.LENGTH_LONG).show();
        if (errorCode == 3) {
            showError(premiumName);
        }
    }

    @Override
    public void setTitle(@Nullable String skuGroup) {
        Toast.makeText(this, getString(R.string.dialog_message_already_purchase_iab_license), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void showConfirmingPurchaseDialog() {
        // The tag check keeps repeated calls from stacking a second confirming dialog.
        if (getSupportFragmentManager().findFragmentByTag("ConfirmingPurchaseDialogFragment") != null) {
            return;
        }
        Context context = getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        String string = context.getString(com.ironsource.adqualitysdk.sdk.R.string.loading);
        parameter.message = string;
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.setArguments(ProgressDialogFragment.buildArgs(parameter));
        progressDialogFragment.setProgressDialogListener(null);
        progressDialogFragment.showSafely(this, "ConfirmingPurchaseDialogFragment");
    }

    @Override
    public final void dismiss() {
        LicenseDialogs.dismissDialog(this, "ConfirmingPurchaseDialogFragment");
    }

    @Override
    public final void showEmpty() {
        Toast.makeText(getApplicationContext(), R.string.toast_no_pro_purchased, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void dismissPreparingPurchaseDialog() {
        LicenseDialogs.dismissDialog(this, "PreparingPurchaseDialogFragment");
    }

    @Override
    public final void showProgress() {
        Toast.makeText(getApplicationContext(), getString(R.string.msg_network_error), Toast.LENGTH_LONG).show();
    }

    @Nullable
    @Override
    public final Bundle getExtras() {
        return getIntent().getBundleExtra("purchase_event_parameters");
    }

    @Override
    @NonNull
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onDestroyView() {
        if (getSupportFragmentManager().findFragmentByTag("PreparingPurchaseDialogFragment") != null) {
            return;
        }
        Context context = getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        String string = context.getString(com.ironsource.adqualitysdk.sdk.R.string.loading);
        parameter.message = string;
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.setArguments(ProgressDialogFragment.buildArgs(parameter));
        progressDialogFragment.setProgressDialogListener(null);
        progressDialogFragment.showSafely(this, "PreparingPurchaseDialogFragment");
    }

    @Override
    public final void onCreate() {
        Context context = getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        String string = context.getString(com.ironsource.adqualitysdk.sdk.R.string.loading);
        parameter.message = string;
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.setArguments(ProgressDialogFragment.buildArgs(parameter));
        progressDialogFragment.setProgressDialogListener(null);
        progressDialogFragment.showSafely(this, "refreshing_license");
    }

    @Override
    @Nullable
    public final String getSkuGroup() {
        // A non-empty purchase_scene gives a scene-specific group, for example "home" becomes
        // "default_home"; otherwise the group is "default".
        String purchaseScene = getIntent().getStringExtra("purchase_scene");
        if (!TextUtils.isEmpty(purchaseScene)) {
            return ConcatUtil.concat("default_", purchaseScene);
        }
        return "default";
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The launcher is registered during onCreate because AndroidX requires registration before
        // the activity is started.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> this.presenterHolder.getPresenter().restoreLicense(true));
        // Views are built before the sku list is requested, so the presenter's callbacks find
        // them.
        initContentView();
        String skuConfigJson = getSkuConfigJson();

        // A missing or empty config stops creation with an exception, before any request reaches
        // the presenter.
        if (TextUtils.isEmpty(skuConfigJson)) {
            throw new IllegalArgumentException("No sku list config json.");
        }

        this.presenterHolder.getPresenter().loadSkuList(skuConfigJson, true);
    }

    /**
     * Returns the sku list configuration that onCreate passes to the presenter; it must not be
     * empty.
     */
    public abstract String getSkuConfigJson();

    public abstract void initContentView();
}
