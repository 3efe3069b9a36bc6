/*
 * Sets an ad holder's container to GONE when a native ad fails to show, so the empty slot takes no
 * space in the list.
 */
package app.downloadlist;

import android.view.View;

import ads2.AdsManager;

public final class AdHideCallback implements AdsManager.AdShowCallback {
    public final NativeAdRecycleViewAdapter.AdViewHolder adContainer;

    public AdHideCallback(NativeAdRecycleViewAdapter.AdViewHolder adContainer) {
        this.adContainer = adContainer;
    }

    @Override
    public final void onAdFailedToShow() {
        adContainer.adContainer.setVisibility(View.GONE);
    }
}
