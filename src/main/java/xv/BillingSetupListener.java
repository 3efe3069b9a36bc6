/*
 * Tracks whether the Play Billing connection came up and records the outcome on the manager's
 * state field. A failed setup is turned into a BillingError that is written to slot 0 of a result
 * array shared with the caller. Each setup result counts the latch down once, releasing a waiting
 * thread. A disconnect only marks the manager DISPOSED and does not touch the latch.
 */
package xv;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.concurrent.CountDownLatch;

import app.music.ui.PageLogger;

import app.logging.Logger2;

import com.welvelix.license.business.model.BillingError;

public final class BillingSetupListener implements BillingClientStateListener {

    public final BillingManager manager;
    /**
     * Shared with the waiting caller; only index 0 is written, and only on failure, so on success
     * it keeps whatever the caller put there.
     */
    public final BillingError[] results;
    public final CountDownLatch latch;

    public BillingSetupListener(BillingManager manager, BillingError[] results, CountDownLatch latch) {
        this.manager = manager;
        this.results = results;
        this.latch = latch;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        BillingManager.logger.debug("The BillingService is Disconnected.");
        manager.state = BillingManager.SetupState.DISPOSED;
    }

    @Override
    public final void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();

        Logger2 log = BillingManager.logger;
        PageLogger.logIndexed("onBillingSetupFinished. Billing result code: ", responseCode, log);
        // Zero is the Play Billing OK code. Code 3 maps to BILLING_UNAVAILABLE, 2 to
        // SERVICE_UNAVAILABLE, and any other non-zero code (for example 6) to MISC.
        if (responseCode != 0) {
            log.error("Problem setting up in-app billing: " + responseCode, null);
            manager.state = BillingManager.SetupState.SETUP_FAILED;
            BillingError err;
            if (responseCode == 3) {
                err = BillingError.BILLING_UNAVAILABLE;
            } else 
            if (responseCode == 2) {
                err = BillingError.SERVICE_UNAVAILABLE;
            } else {
                err = BillingError.MISC;
            }
            results[0] = err;
        } else {
            manager.state = BillingManager.SetupState.SETUP_SUCCEEDED;
        }
        // Runs after the state and result slot are written, so a thread released by await sees
        // both.
        latch.countDown();
    }

}
