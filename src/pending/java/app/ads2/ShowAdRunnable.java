/*
 * Closes the "preparing ads" dialog and then shows an interstitial for a scene. It stops early if
 * the activity is finishing or the scene may no longer show an ad.
 */
package app.ads2;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public final class ShowAdRunnable implements Runnable {
    public final InterstitialAdController adsManager;
    public final FragmentActivity activity;
    public final String scene;
    public final InterstitialAdController.Callback callback;

    public ShowAdRunnable(FragmentActivity activity, String scene, InterstitialAdController.Callback callback, InterstitialAdController adsManager) {
        super();
        this.adsManager = adsManager;
        this.activity = activity;
        this.scene = scene;
        this.callback = callback;
    }

    @Override
    public final void run() {
        FragmentActivity activity = this.activity;
        // A finishing activity gets no dialog work and no ad, and the callback is not passed
        // anywhere in that case.
        if (activity.isFinishing()) {
            return;
        }
        InterstitialAdController.progressHelper.getClass();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The cast assumes the fragment under this tag is a ThinkDialogFragment; any other type
        // throws ClassCastException.
        ThinkDialogFragment progressDialog = (ThinkDialogFragment) fragmentManager.findFragmentByTag("preparing_ads_dialog");
        // Only a dialog that is added and not detached is dismissed. A missing dialog does not
        // prevent the ad from being shown.
        if (progressDialog != null && progressDialog.isAdded() && !progressDialog.isDetached()) {
            progressDialog.dismissSafely(activity);
        }

        String scene = this.scene;
        InterstitialAdController.Callback callback = this.callback;
        // This is the same check that DialogTask runs in mode 0, performed here after the dialog
        // has been closed.
        if (!InterstitialAdController.canShowInterstitial(scene, callback)) {
            InterstitialAdController.logger.debug("Should not show after loading dialog");
            return;
        }

        adsManager.showBenchAd(activity, scene, callback);
    }
}
