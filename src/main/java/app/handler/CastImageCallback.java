/*
 * When the interstitial ad flow finishes, calls finishCasting on the CastImageActivity held as the
 * host's target. The target must be that activity, or the cast throws ClassCastException.
 */
package app.handler;

import com.velvotra.director.InterstitialAdController;

import app.ui.listeners.MultiEventHandler;

import com.welvelix.thvideoplayer.ui.activity.CastImageActivity;

import app.logging.Logger2;

public final class CastImageCallback implements InterstitialAdController.Callback {
    public final MultiEventHandler host;

    public CastImageCallback(final MultiEventHandler host) {
        this.host = host;
    }

    @Override
    public final void onFlowFinished() {
        final CastImageActivity activity = (CastImageActivity)this.host.target;
        final Logger2 logger = CastImageActivity.LOG;
        activity.finishCasting();
    }
}
