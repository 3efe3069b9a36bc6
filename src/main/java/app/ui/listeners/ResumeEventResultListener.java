/*
 * Fragment result listener on the search screen. While the activity is resumed, it either starts
 * the rate dialog or, when that is not started, shows an interstitial ad under the placement
 * I_DeleteDownloadedTask. The result key and bundle are not read.
 */
package app.ui.listeners;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.selsarel.main.ui.activity.RateStarsActivity;
import com.selsarel.main.ui.activity.SearchActivity;

import com.velvotra.director.InterstitialAdController;

public final class ResumeEventResultListener implements androidx.fragment.app.FragmentResultListener {
    public final SearchActivity activity;

    public ResumeEventResultListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFragmentResult(String key, Bundle bundle) {
        SearchActivity host = this.activity;
        // Results delivered in any other lifecycle state are dropped, so neither the rate dialog
        // nor the ad appears over a paused or stopped screen.
        if (host.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            if (!RateStarsActivity.startRateStarsDialogIfNeeded(host)) {
                InterstitialAdController.getInstance().showAd(host, "I_DeleteDownloadedTask", null);
            }
        }
    }
}
