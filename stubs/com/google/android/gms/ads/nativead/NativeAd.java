// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import java.util.List;

public abstract class NativeAd {
    @Nullable public abstract String getHeadline();
    @Nullable public abstract String getBody();
    @Nullable public abstract String getCallToAction();
    @Nullable public abstract Image getIcon();
    @NonNull public abstract List<Image> getImages();
    @Nullable public abstract String getAdvertiser();
    @Nullable public abstract Double getStarRating();
    @Nullable public abstract String getStore();
    @Nullable public abstract String getPrice();
    @Nullable public abstract MediaContent getMediaContent();
    @Nullable public abstract ResponseInfo getResponseInfo();
    public abstract void setOnPaidEventListener(@Nullable OnPaidEventListener listener);
    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(@NonNull NativeAd nativeAd);
    }

    public abstract static class Image {
        @Nullable public abstract Drawable getDrawable();
        @Nullable public abstract Uri getUri();
        public abstract double getScale();
    }
}
