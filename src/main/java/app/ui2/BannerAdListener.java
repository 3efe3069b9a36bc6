/*
 * Updates the browser fragment's bottom banner from ad-show callbacks. Both callbacks clear the
 * fragment's bannerLoading flag and then set the banner view's visibility; a failure also logs an
 * error, and a success logs a debug line.
 */
package app.ui2;

import android.view.View;

import ads2.AdsManager;

public final class BannerAdListener implements AdsManager.ShowAdListener {
    public final BrowserFragment owner;

    public BannerAdListener(BrowserFragment downloadFragment) {
        this.owner = downloadFragment;
    }

    public final void onAdFailedToShow() {
        BrowserFragment.LOG.error("Bottom Banner, onAdFailedToShow", null);
        BrowserFragment downloadFragment = this.owner;
        // A failed ad hides the banner.
        downloadFragment.bannerView.setVisibility(View.GONE);
        downloadFragment.bannerLoading = false;
    }

    public final void onAdShowed() {
        BrowserFragment.LOG.debug("Bottom Banner, onAdShowed");
        BrowserFragment downloadFragment = this.owner;
        // The flag is cleared before the visibility check, as on the failure path, so it is reset
        // whichever callback fires.
        downloadFragment.bannerLoading = false;
        // The banner is shown only if the fragment still wants it.
        downloadFragment.bannerView.setVisibility(downloadFragment.shouldShowBanner() ? View.VISIBLE : View.GONE);
    }
}
