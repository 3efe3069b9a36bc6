// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(@NonNull AdT ad) {}
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {}

    /**
     * Answers a stand-in load on the main thread, as the SDK calls back there: with the placeholder ad once a test
     * made loads fill (PlaceholderAd.fillLoads), otherwise with a failed load.
     */
    public static <T> void answerLater(final AdLoadCallback<T> callback, final java.util.function.Supplier<T> placeholder) {
        if (!PlaceholderAd.fills()) {
            failLater(callback);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(placeholder.get()));
    }

    /** Reports the stand-in's failed load on the main thread, as the SDK calls back there. */
    public static void failLater(final AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(LoadAdError.noSdk()));
    }
}
