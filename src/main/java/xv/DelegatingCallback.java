/*
 * Setup callback that forwards failure and success unchanged to a wrapped SetupCallback.
 */
package xv;

import androidx.annotation.NonNull;

import com.welvelix.license.business.model.BillingError;

public final class DelegatingCallback implements BillingManager.SetupCallback {
    public final BillingManager.SetupCallback delegate;

    public DelegatingCallback(BillingManager.SetupCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onFailure(@NonNull BillingError exception) {

        // The same BillingError object is passed on without translation.
        delegate.onFailure(exception);


    }

    @Override
    public final void onSuccess() {
        BillingManager.SetupCallback delegate = this.delegate;
        delegate.onSuccess();

    }
}
