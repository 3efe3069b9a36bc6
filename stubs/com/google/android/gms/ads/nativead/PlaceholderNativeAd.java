// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// the plain placeholder native ad that the stand-in's native loads fill with once a test's own call
// (PlaceholderAd.fillLoads) asks for it. Bound into a NativeAdView, it reports its impression and one paid event.
package com.google.android.gms.ads.nativead;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.PlaceholderAd;
import com.google.android.gms.ads.ResponseInfo;
import java.util.Collections;
import java.util.List;

public final class PlaceholderNativeAd extends NativeAd {
    private final PlaceholderAd ad;
    @Nullable private final AdListener adListener;

    public PlaceholderNativeAd(@NonNull String adUnitId, @Nullable AdListener adListener) {
        this.ad = new PlaceholderAd(adUnitId);
        this.adListener = adListener;
    }

    /** The ad view shows it: impression, then one paid event of 1,000 micros USD, on the main thread. */
    void onShown() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdImpression();
            OnPaidEventListener listener = ad.onPaidEventListener;
            if (listener != null) listener.onPaidEvent(AdValue.zza(AdValue.PrecisionType.ESTIMATED, "USD", 1000));
        });
    }

    @Nullable @Override public String getHeadline() { return "Placeholder ad"; }
    @Nullable @Override public String getBody() { return null; }
    @Nullable @Override public String getCallToAction() { return "Open"; }
    @Nullable @Override public Image getIcon() { return null; }
    @NonNull @Override public List<Image> getImages() { return Collections.emptyList(); }
    @Nullable @Override public String getAdvertiser() { return null; }
    @Nullable @Override public Double getStarRating() { return null; }
    @Nullable @Override public String getStore() { return null; }
    @Nullable @Override public String getPrice() { return null; }
    @Nullable @Override public MediaContent getMediaContent() { return null; }
    @Nullable @Override public ResponseInfo getResponseInfo() { return ad.responseInfo; }
    @Override public void setOnPaidEventListener(@Nullable OnPaidEventListener listener) { ad.onPaidEventListener = listener; }
    @Override public void destroy() { ad.onPaidEventListener = null; }
}
