/*
 * When an ad fails to show, logs the failure and sets the choose-app fragment's ad container to
 * GONE, so the container takes no layout space.
 */
package app.ui2;

import android.view.View;

import ads2.AdsManager;

public final class AdShowFailedCallback implements AdsManager.AdShowCallback {
    public final ChooseAppFragment fragment;

    public AdShowFailedCallback(ChooseAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAdFailedToShow() {
        ChooseAppFragment.LOG.d("==> onAdFailedToShow", null);
        fragment.adContainer.setVisibility(View.GONE);
    }
}
