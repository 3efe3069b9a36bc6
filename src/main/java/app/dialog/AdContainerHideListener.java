/*
 * Hides a VDProgressDialogFragment's ad container when an ad fails to show, acting as the failure
 * callback passed to NativeAdPresenter.showAd.
 */
package app.dialog;

import android.view.View;

import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment;

import ads2.AdsManager;

public final class AdContainerHideListener implements AdsManager.AdShowCallback {
    public final VDProgressDialogFragment dialog;

    public AdContainerHideListener(VDProgressDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAdFailedToShow() {
        // GONE rather than INVISIBLE also frees the container's layout space.
        dialog.adContainer.setVisibility(View.GONE);
    }
}
