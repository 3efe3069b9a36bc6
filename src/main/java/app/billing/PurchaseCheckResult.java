/*
 * Carries the result of a purchase check: a result code, whether purchases were restored, a
 * billing period type and an untyped list of purchases.
 */
package app.billing;

import java.util.ArrayList;

import com.welvelix.license.business.model.BillingPeriod;

public final class PurchaseCheckResult {
    public final int resultCode;
    public final boolean restored;
    public final BillingPeriod.PeriodType param;
    public final ArrayList purchases;

    public PurchaseCheckResult(ArrayList purchases, int resultCode, boolean restored, BillingPeriod.PeriodType param) {
        this.purchases = purchases;
        this.resultCode = resultCode;
        this.restored = restored;
        this.param = param;
    }
}
