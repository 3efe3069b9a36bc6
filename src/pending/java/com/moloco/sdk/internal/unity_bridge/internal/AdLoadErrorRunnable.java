/*
 * Reports an ad load failure to a Unity load callback when run. It takes any MolocoAdError, not
 * only a create error, and passes that error's toString text with the ad unit id to
 * onAdLoadFailed.
 */
package com.moloco.sdk.internal.unity_bridge.internal;

import com.moloco.sdk.internal.unity_bridge.MolocoUnityLoadCallback;
import com.moloco.sdk.publisher.MolocoAdError;

public final class AdLoadErrorRunnable implements Runnable {

    public final MolocoUnityLoadCallback callback;

    public final String adUnitId;

    public final MolocoAdError error;

    public AdLoadErrorRunnable(MolocoUnityLoadCallback callback, String adUnitId, MolocoAdError error) {
        this.callback = callback;
        this.adUnitId = adUnitId;
        this.error = error;
    }

    @Override
    public final void run() {
        String message = error.toString();
        callback.onAdLoadFailed(adUnitId, message);
    }
}
