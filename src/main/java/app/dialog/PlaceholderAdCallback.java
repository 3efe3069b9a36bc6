/*
 * When the loaded native ad cannot be shown, puts a placeholder back into the exit dialog's ad
 * slot, which NativeAdLoadListener emptied before showing.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;

import ads2.AdsManager;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class PlaceholderAdCallback implements AdsManager.AdShowCallback {

    public final ExitConfirmDialog dialog;

    public PlaceholderAdCallback(ExitConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAdFailedToShow() {
        // The small native 1 placeholder is used whichever size was chosen.
        View view = View.inflate(dialog.getContext(), R.layout.view_ads_native_1_placeholder, null);
        dialog.adContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
