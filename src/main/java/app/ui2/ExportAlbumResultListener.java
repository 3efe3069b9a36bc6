/*
 * After an export-to-album result, shows either a rating prompt or an interstitial ad, never both.
 * Nothing happens when the list fragment has no activity or that activity is not resumed.
 */
package app.ui2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.velvotra.director.InterstitialAdController;
import com.selsarel.main.ui.activity.RateStarsActivity;

public final class ExportAlbumResultListener implements androidx.fragment.app.FragmentResultListener {
    public final DownloadedListFragment owner;

    public ExportAlbumResultListener(DownloadedListFragment ge) {
        this.owner = ge;
    }

    @Override
    public final void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
        DownloadedListFragment ge = this.owner;
        FragmentActivity activity = ge.getActivity();
        // Because of short-circuit evaluation, the rating dialog is attempted only for a resumed
        // activity, and a true return from it stops the ad.
        if (activity == null || activity.getLifecycle().getCurrentState() != androidx.lifecycle.Lifecycle.State.RESUMED ||
                RateStarsActivity.startRateStarsDialogIfNeeded(ge.getContext())) {
            return;
        }
        // The callback is null, so no code runs after the ad flow ends.
        InterstitialAdController.getInstance().showInterstitial(activity, "I_ExportToSystemAlbum", null);
    }
}
