// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad unless a test made loads fill (PlaceholderAd.fillLoads).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AdView extends FrameLayout {
    @Nullable private AdSize adSize;
    @Nullable private String adUnitId;
    @Nullable private AdListener adListener;
    @Nullable private OnPaidEventListener onPaidEventListener;

    public AdView(@NonNull Context context) {
        super(context);
    }

    public AdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(@NonNull AdSize adSize) { this.adSize = adSize; }
    @Nullable public AdSize getAdSize() { return adSize; }
    public void setAdUnitId(@NonNull String adUnitId) { this.adUnitId = adUnitId; }
    @Nullable public String getAdUnitId() { return adUnitId; }
    public void setAdListener(@Nullable AdListener listener) { this.adListener = listener; }
    @Nullable public AdListener getAdListener() { return adListener; }
    public void setOnPaidEventListener(@Nullable OnPaidEventListener listener) { this.onPaidEventListener = listener; }
    @Nullable public ResponseInfo getResponseInfo() { return placeholder == null ? null : placeholder.responseInfo; }

    @Nullable private PlaceholderAd placeholder;

    /**
     * No SDK: the listener gets a failed load; once a test made loads fill (PlaceholderAd.fillLoads), the placeholder
     * ad loads, makes its impression and reports its paid event.
     */
    public void loadAd(@NonNull AdRequest adRequest) {
        if (PlaceholderAd.fills()) {
            placeholder = new PlaceholderAd(adUnitId == null ? "" : adUnitId);
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                if (adListener != null) {
                    adListener.onAdLoaded();
                    adListener.onAdImpression();
                }
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(AdValue.zza(AdValue.PrecisionType.ESTIMATED, "USD", 1000));
                }
            });
            return;
        }
        post(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.noSdk());
        });
    }

    public void pause() {}
    public void resume() {}

    public void destroy() {
        adListener = null;
        onPaidEventListener = null;
        removeAllViews();
    }
}
