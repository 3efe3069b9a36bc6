/*
 * Finishes the CastWebVideoActivity held by the ActivityHolder once the interstitial ad flow ends;
 * any other activity type fails the cast.
 */
package app.handler;

import com.velvotra.director.InterstitialAdController;

import ads2.ActivityHolder;

import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

public final class CastWebCloseCallback implements InterstitialAdController.Callback {
    public final ActivityHolder host;

    public CastWebCloseCallback(final ActivityHolder host) {
        this.host = host;
    }

    @Override
    public final void onFlowFinished() {
        ((CastWebVideoActivity)this.host.activity).finish();
    }
}
