/*
 * Fallback for when the exit dialog's native ad cannot be shown: it inflates a placeholder layout
 * and appends it to the dialog's ad container, so the slot is not left empty.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;

import ads2.AdsManager;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class AdPlaceholderListener implements AdsManager.AdShowCallback {
    public final ExitAppConfirmDialog dialog;

    public AdPlaceholderListener(ExitAppConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAdFailedToShow() {
        ExitAppConfirmDialog dialog = this.dialog;
        View inflatedView = View.inflate(dialog.getContext(), R.layout.view_ads_native_1_placeholder, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        dialog.adContainer.addView(inflatedView, new ViewGroup.LayoutParams(-1, -2));
    }
}
