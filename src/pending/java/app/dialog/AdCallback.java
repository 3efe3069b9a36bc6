/*
 * Interstitial callbacks for the media selection sheet: the selected media is submitted when the
 * ad appears or fails, adShowing tracks whether the ad is on screen, and closing the ad shows the
 * accelerate reminder.
 */
package app.dialog;

import com.velvotra.director.InterstitialAdController;

public final class AdCallback implements InterstitialAdController.Callback {
    public final MediaSelectBottomSheetFragment fragment;

    public AdCallback(MediaSelectBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdShowed() {
        // A detached fragment neither updates its flag nor submits.
        if (fragment.isDetached()) {
            return;
        }
        fragment.adShowing = true;
        fragment.submitSelectedMedia();
    }

    @Override
    public void onAdClosed() {
        fragment.adShowing = false;
        fragment.showAccelerateRemind();
    }

    @Override
    public void onAdFailed() {
        if (fragment.isDetached()) {
            return;
        }
        fragment.adShowing = false;
        fragment.submitSelectedMedia();
    }
}
