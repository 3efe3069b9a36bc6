/*
 * Runnable whose only action is to report BillingError.MISC to the given InventoryQueryListener.
 */
package xv;

import com.welvelix.license.business.model.BillingError;

public final class MiscResultRunnable implements Runnable {
    public final BillingManager.InventoryQueryListener callback;

    public MiscResultRunnable(BillingManager.InventoryQueryListener callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onQueryError(BillingError.MISC);
    }
}
