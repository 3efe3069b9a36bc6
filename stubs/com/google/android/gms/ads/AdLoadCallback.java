// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(@NonNull AdT ad) {}
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {}

    /** Reports the stand-in's failed load on the main thread, as the SDK calls back there. */
    public static void failLater(final AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(LoadAdError.noSdk()));
    }
}
