/*
 * Static holder for the host's LicenseInitCallback, so library code can reach host settings
 * without holding a reference. init stores the callback and replaces any earlier one. Every
 * accessor first checks isInitialized and, before init has run, returns null or false or does
 * nothing.
 */
package com.welvelix.license.business.license;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.license.business.callback.LicenseInitCallback;

public class LicenseConfigure {
    /**
     * Shared across the process and null until init is called.
     */
    private static LicenseInitCallback gLicenseInitCallback = null;

    public static void init(@NonNull LicenseInitCallback licenseInitCallback) {
        gLicenseInitCallback = licenseInitCallback;
    }

    /**
     *
     * @return 是否完成了初始化
     */
    public static boolean isInitialized() {
        return gLicenseInitCallback != null;
    }

    @Nullable
    public static String getIabSkuEstimateConfigJson() {
        // Before init there is no estimate config, the same result as a callback that keeps the
        // interface default.
        if (!isInitialized())
            return null;
        return gLicenseInitCallback.getIabSkuEstimateConfigJson();
    }

    @Nullable
    public static String getPlayBillingBase64ApiPublicKey() {
        if (!isInitialized())
            return null;
        return gLicenseInitCallback.getPlayBillingBase64ApiPublicKey();
    }

    public static void startLicenseUpgradeActivity(@NonNull FragmentActivity activity,
                                                   @NonNull String scene) {
        // Before init the navigation request is silently dropped, with no error to the caller.
        if (!isInitialized())
            return;
        gLicenseInitCallback.startLicenseUpgradeActivity(activity, scene);
    }

    public static void startFeedbackForLicenseIssue(Activity activity) {
        if (!isInitialized())
            return;
        gLicenseInitCallback.startFeedbackForLicenseIssue(activity);
    }

    public static boolean isUsingStagingServer() {
        if (!isInitialized())
            return false;
        return gLicenseInitCallback.isUsingStagingServer();
    }

    public static boolean shouldAutoCheckLicenseByAdidAndFirebaseIdInLicensePage() {
        if (!isInitialized())
            return false;
        return gLicenseInitCallback.shouldAutoCheckLicenseByAdidAndFirebaseIdInLicensePage();
    }

    @Nullable
    public static String getSkuGroupBySkuId(@NonNull String skuId) {
        if (!isInitialized())
            return null;
        // Null either before init or when the callback keeps its default.
        return gLicenseInitCallback.getSkuGroupBySkuId(skuId);
    }
}
