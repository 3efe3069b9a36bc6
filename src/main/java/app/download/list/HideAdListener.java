/*
 * Ad-show callback that collapses one ad row of the select-videos list by hiding its root
 * container when the ad fails to show.
 */
package app.download.list;

import android.view.View;

import ads2.AdsManager;

public final class HideAdListener implements AdsManager.AdShowCallback {
    public final SelectVideosAdapter.AdViewHolder adViewHolder;

    public HideAdListener(SelectVideosAdapter.AdViewHolder adViewHolder) {
        this.adViewHolder = adViewHolder;
    }

    @Override
    public final void onAdFailedToShow() {
        adViewHolder.rootAdContainer.setVisibility(View.GONE);
    }
}
