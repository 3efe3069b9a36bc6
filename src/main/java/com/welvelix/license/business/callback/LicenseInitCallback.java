/*
 * Host-app hooks that the license module calls through LicenseConfigure: the billing public key,
 * an optional estimate config, navigation to the upgrade and feedback pages, the server choice and
 * SKU group lookup.
 */
package com.welvelix.license.business.callback;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * 初始化回调接口
 */
public interface LicenseInitCallback {
    /**
     * 密钥
     */
    String getPlayBillingBase64ApiPublicKey();

    /**
     * @return estimate json
     */
    default String getIabSkuEstimateConfigJson() {
        return null;
    }

    /**
     * upgrade activity
     */
    void startLicenseUpgradeActivity(@NonNull FragmentActivity activity, @NonNull String scene);

    /**
     * feedback page
     */
    void startFeedbackForLicenseIssue(Activity activity);

    /**
     * using staging server
     */
    boolean isUsingStagingServer();

    /**
     * The default null means the host supplies no group for the given SKU id.
     */
    default String getSkuGroupBySkuId(@NonNull String skuId) {
        return null;
    }

    default boolean shouldAutoCheckLicenseByAdidAndFirebaseIdInLicensePage() {
        return false;
    }
}
