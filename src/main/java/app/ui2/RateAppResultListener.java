/*
 * Fragment result listener on the album list. When a result arrives while the activity is resumed,
 * it first tries to start the rate-stars dialog, and only if that does not start does it show an
 * interstitial ad for the I_DeleteDownloadedTask placement.
 */
package app.ui2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Lifecycle;

import com.velvotra.director.InterstitialAdController;

import com.selsarel.main.ui.activity.RateStarsActivity;

public final class RateAppResultListener implements FragmentResultListener {
    public final DownloadedAlbumListFragment fragment;

    public RateAppResultListener(DownloadedAlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResult(@NonNull String s, @NonNull Bundle bundle) {
        Fragment frag = fragment;
        FragmentActivity activity = frag.getActivity();
        // With no activity the fragment is detached and nothing is shown.
        if (activity != null) {
            Lifecycle lifecycle = activity.getLifecycle();
            Lifecycle.State currentState = lifecycle.getCurrentState();
            // The && short-circuits: the rate dialog is tried only when the activity is RESUMED,
            // and the ad is shown only when startRateStarsDialogIfNeeded returns false. One result
            // never brings up both.
            if (currentState == Lifecycle.State.RESUMED && !RateStarsActivity.startRateStarsDialogIfNeeded(frag.getContext())) {
                InterstitialAdController.getInstance().showInterstitial(activity, "I_DeleteDownloadedTask", null);
            }
        }
    }
}
