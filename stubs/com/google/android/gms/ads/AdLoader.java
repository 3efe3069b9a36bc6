// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad unless a test made loads fill (PlaceholderAd.fillLoads).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.PlaceholderNativeAd;

public class AdLoader {
    @Nullable private final AdListener adListener;
    @Nullable private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    @NonNull private final String adUnitId;
    private boolean loading;

    AdLoader(@NonNull Builder builder) {
        this.adListener = builder.adListener;
        this.nativeAdLoadedListener = builder.nativeAdLoadedListener;
        this.adUnitId = builder.adUnitId;
    }

    public boolean isLoading() { return loading; }

    /** No SDK: the listener gets a failed load, or the placeholder native ad once a test made loads fill. */
    public void loadAd(@NonNull AdRequest adRequest) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (PlaceholderAd.fills() && nativeAdLoadedListener != null) {
                nativeAdLoadedListener.onNativeAdLoaded(new PlaceholderNativeAd(adUnitId, adListener));
                if (adListener != null) adListener.onAdLoaded();
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(LoadAdError.noSdk());
            }
        });
    }

    public static class Builder {
        @NonNull private final Context context;
        @NonNull private final String adUnitId;
        @Nullable private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        @Nullable private AdListener adListener;
        @Nullable private NativeAdOptions nativeAdOptions;

        public Builder(@NonNull Context context, @NonNull String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        @NonNull
        public Builder forNativeAd(@NonNull NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        @NonNull
        public Builder withAdListener(@NonNull AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * The options are only stored here, and build never passes them on to the AdLoader, unlike
         * the SDK, which applies them to the native ads it loads.
         */
        @NonNull
        public Builder withNativeAdOptions(@NonNull NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        @NonNull
        public AdLoader build() { return new AdLoader(this); }
    }
}
