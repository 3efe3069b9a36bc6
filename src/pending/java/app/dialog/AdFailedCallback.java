/*
 * When the native ad cannot be shown, logs the failure and hides the sheet's ad container so no
 * empty space remains.
 */
package app.dialog;

import android.view.View;

import ads2.AdsManager;

public final class AdFailedCallback implements AdsManager.AdShowCallback {
    public final MediaSelectBottomSheetFragment fragment;

    public AdFailedCallback(MediaSelectBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToShow() {
        MediaSelectBottomSheetFragment.logger.error("==> onAdFailedToShow", null);
        fragment.adsContainer.setVisibility(View.GONE);
    }
}
