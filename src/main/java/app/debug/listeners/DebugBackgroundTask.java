/*
 * Runnable whose job is chosen by kind, with target cast to the type that kind expects. Kind 0
 * fetches the advertising id for a MiscInfoActivity and hands it to the UI thread. Kind 1 asks a
 * bottom-menu presenter's view to refresh its list. Any other kind reports a billing connection
 * timeout to a BillingManager.SetupCallback. A wrong kind for the target throws
 * ClassCastException.
 */
package app.debug.listeners;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.selsarel.common.ui.MiscInfoActivity;
import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import app.tasks.UiActionTask;
import app.mvp.base.BasePresenter;
import app.view.callback.HostView;
import com.welvelix.license.business.model.BillingError;

import java.io.IOException;

import xv.BillingManager;

public final class DebugBackgroundTask implements Runnable {
    public final int kind;
    public final Object target;

    public DebugBackgroundTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private void run0() {
        BasePresenter target;
        switch (kind) {
            case 0: {
                MiscInfoActivity activity = (MiscInfoActivity) this.target;

                try {
                    // getAdvertisingIdInfo blocks and rejects calls from the main thread, so kind
                    // 0 must run on a background thread.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    // The id is stored before the UI task is posted, so work queued on the UI
                    // thread afterwards sees the new value.
                    activity.advertisingId = adInfo.getId();
                    activity.runOnUiThread(new UiActionTask(activity, 2));
                    return;
                } catch (IOException e) {
                    return;
                } catch (GooglePlayServicesRepairableException e) {
                    return;
                } catch (GooglePlayServicesNotAvailableException e) {
                    return;
                }
            }
            case 1: {
                target = (BaseLocalBottomMenuPresenter) this.target;
                HostView view = (HostView) target.view;
                // The presenter's view can be null when no view is attached, and then the refresh
                // is skipped.
                if (view != null) {
                    view.refreshList();
                }
            }
        }

    }

    @Override
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0:
            case 1:
                this.run0();
                break;
            // Every kind other than 0 and 1 lands here, so the target must then implement the
            // setup callback.
            default:
                ((BillingManager.SetupCallback) this.target).onFailure(BillingError.BILLING_CONNECT_TIMEOUT);
        }
    }
}
