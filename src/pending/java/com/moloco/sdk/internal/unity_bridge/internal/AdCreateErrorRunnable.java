/*
 * Reports an ad-create failure to a Unity load callback as a task that can run later. The
 * callback, ad unit id and error are captured at construction, and run passes the error's toString
 * text to onAdLoadFailed.
 */
package com.moloco.sdk.internal.unity_bridge.internal;

import com.moloco.sdk.internal.unity_bridge.MolocoUnityLoadCallback;
import com.moloco.sdk.publisher.MolocoAdError;

public final class AdCreateErrorRunnable implements Runnable {

    public final MolocoUnityLoadCallback callback;

    public final String adUnitId;

    public final MolocoAdError.AdCreateError error;

    public AdCreateErrorRunnable(MolocoUnityLoadCallback callback, String adUnitId, MolocoAdError.AdCreateError error) {
        this.callback = callback;
        this.adUnitId = adUnitId;
        this.error = error;
    }

    @Override
    public final void run() {
        // Only the string form of the error reaches the callback.
        String message = error.toString();
        callback.onAdLoadFailed(adUnitId, message);
    }
}
