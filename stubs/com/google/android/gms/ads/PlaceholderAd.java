// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// the plain placeholder ad that the stand-in's loads (full-screen formats, banner, native) fill with once a test's own call
// (fillLoads) asks for it, so that the app's show and revenue paths run. It draws nothing: shown, it reports its
// impression and a paid event, then closes.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Collections;

public final class PlaceholderAd {
    private static volatile boolean fill;

    /** A test's own call: later loads (full-screen formats, banner, native) fill with a placeholder ad (true) or fail (false). */
    public static void fillLoads(boolean fill) {
        PlaceholderAd.fill = fill;
    }

    static boolean fills() {
        return fill;
    }

    @NonNull public final String adUnitId;
    @NonNull public final ResponseInfo responseInfo;
    @Nullable public FullScreenContentCallback fullScreenContentCallback;
    @Nullable public OnPaidEventListener onPaidEventListener;

    public PlaceholderAd(@NonNull String adUnitId) {
        this.adUnitId = adUnitId;
        AdapterResponseInfo adapter = new AdapterResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", 0, null,
                "AdMob Network", "placeholder", "AdMob (default)", "placeholder");
        this.responseInfo = new ResponseInfo("placeholder", Collections.singletonList(adapter), adapter);
    }

    /** Shows on the main thread: showed, impression, one paid event of 1,000 micros USD, dismissed. */
    public void show(@Nullable Runnable onShown) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(AdValue.zza(AdValue.PrecisionType.ESTIMATED, "USD", 1000));
            }
            if (onShown != null) {
                onShown.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
