/*
 * Receiver for SKU query results: success delivers the SKU list with a summary, and failure
 * delivers a BillingError. Both methods default to no-ops, so callers override only what they
 * need.
 */
package com.welvelix.license.business.callback;

import androidx.annotation.NonNull;

import com.welvelix.license.business.model.BillingError;
import app.billing.Sku;
import com.welvelix.license.business.model.SkuListSummary;

import java.util.List;

public interface QuerySkuCallback {
    default void onQuerySkuFinished(@NonNull List<Sku> skuList, @NonNull SkuListSummary summary) {
        // do nothing
    }

    default void onQueryError(@NonNull BillingError billingError) {
        // do nothing
    }
}
