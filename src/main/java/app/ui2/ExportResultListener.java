/*
 * Runs after the export-to-system-album flow delivers a fragment result, whose key and bundle are
 * ignored. It may show an interstitial ad keyed "I_ExportToSystemAlbum", with no callback for when
 * the ad flow ends.
 */
package app.ui2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Lifecycle;

import com.velvotra.director.InterstitialAdController;

import com.selsarel.main.ui.activity.RateStarsActivity;

public final class ExportResultListener implements FragmentResultListener {
    public final DownloadedAlbumListFragment fragment;

    public ExportResultListener(DownloadedAlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFragmentResult(@NonNull String s, @NonNull Bundle bundle) {
        DownloadedAlbumListFragment albumListFragment = fragment;
        FragmentActivity activity = albumListFragment.getActivity();
        // A fragment without an activity does nothing. Because && short-circuits, the rating
        // check, which may start the rating dialog, only runs while the activity is resumed.
        if (activity != null) {
            // The ad is shown only while the activity is resumed and no rating prompt is started
            // instead, so a backgrounded screen never gets one.
            if (activity.getLifecycle().getCurrentState()
                    == Lifecycle.State.RESUMED && !RateStarsActivity.startRateStarsDialogIfNeeded(albumListFragment.getContext())) {
                // No completion callback is passed, so nothing here follows the ad.
                InterstitialAdController.getInstance().showInterstitial(
                        activity, "I_ExportToSystemAlbum", null);
            }
        }
    }
}
