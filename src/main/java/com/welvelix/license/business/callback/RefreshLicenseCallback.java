/*
 * Receiver for license refresh outcomes; both methods are no-op defaults.
 */
package com.welvelix.license.business.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.license.business.model.LicenseChangeType;

public interface RefreshLicenseCallback {
    /**
     * boundAccount is nullable and must be checked before use; the SKU id and change type are
     * always given.
     */
    default void onRefreshLicenseSuccess(@NonNull String skuId,
                                         @NonNull LicenseChangeType licenseChangeType,
                                         @Nullable String boundAccount) {
        // do nothing
    }

    /**
     * On failure, errorCode identifies the error and the message may be null.
     */
    default void onRefreshLicenseFailed(@NonNull String purchaseSku, int errorCode, @Nullable String message) {
        // do nothing
    }
}
