/*
 * Runs when the exit confirmation dialog's native ad has loaded and shows it in the dialog's ad
 * container. withSuggestion picks the nativeAd5 layout, otherwise nativeAd1 is used. A failed show
 * falls back to AdPlaceholderListener.
 */
package app.dialog;

import app.ads2.NativeAdLayouts;
import ads2.AdSize;
import ads2.AdsManager;

public final class ExitConfirmAdLoadListener implements AdsManager.NativeAdLoadedListener {
    public final boolean withSuggestion;
    public final ExitAppConfirmDialog host;

    public ExitConfirmAdLoadListener(ExitAppConfirmDialog host, boolean withSuggestion) {
        this.host = host;
        this.withSuggestion = withSuggestion;
    }

    @Override
    public final void onNativeAdLoaded() {
        ExitAppConfirmDialog dialog = this.host;
        // The dialog is skipped once it is detached, dismissed or being removed.
        if (!dialog.isDetached() && dialog.isAdded() && !dialog.isRemoving()) {
            AdSize adSizeEnum = this.withSuggestion ? NativeAdLayouts.nativeAd5Layout().toNativeAdSpec() : NativeAdLayouts.nativeAd1Layout().toNativeAdSpec();
            // Clears any placeholder or earlier ad before the new one is added.
            dialog.adContainer.removeAllViews();
            dialog.nativeAdLoader.showAd(dialog.adContainer, adSizeEnum, "N_AppExitConfirmWithSuggestion", new AdPlaceholderListener(dialog));
        }
    }
}
