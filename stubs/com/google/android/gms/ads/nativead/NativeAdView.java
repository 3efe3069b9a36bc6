// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NativeAdView extends FrameLayout {
    @Nullable private NativeAd nativeAd;
    @Nullable private View headlineView, bodyView, callToActionView, iconView, imageView, advertiserView,
            starRatingView, priceView, storeView;
    @Nullable private MediaView mediaView;
    @Nullable private AdChoicesView adChoicesView;

    public NativeAdView(@NonNull Context context) {
        super(context);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the ad; the placeholder ad reports its impression and paid event as the SDK does once it shows. */
    public void setNativeAd(@NonNull NativeAd nativeAd) {
        // Unlike the SDK, which registers the bound ad with the asset views for click and
        // impression tracking, this stub only stores the ad, and an ad other than the placeholder
        // reports nothing.
        this.nativeAd = nativeAd;
        if (nativeAd instanceof PlaceholderNativeAd) ((PlaceholderNativeAd) nativeAd).onShown();
    }
    public void setHeadlineView(@Nullable View view) { headlineView = view; }
    @Nullable public View getHeadlineView() { return headlineView; }
    public void setBodyView(@Nullable View view) { bodyView = view; }
    @Nullable public View getBodyView() { return bodyView; }
    public void setCallToActionView(@Nullable View view) { callToActionView = view; }
    @Nullable public View getCallToActionView() { return callToActionView; }
    public void setIconView(@Nullable View view) { iconView = view; }
    @Nullable public View getIconView() { return iconView; }
    public void setImageView(@Nullable View view) { imageView = view; }
    @Nullable public View getImageView() { return imageView; }
    public void setAdvertiserView(@Nullable View view) { advertiserView = view; }
    @Nullable public View getAdvertiserView() { return advertiserView; }
    public void setStarRatingView(@Nullable View view) { starRatingView = view; }
    @Nullable public View getStarRatingView() { return starRatingView; }
    public void setPriceView(@Nullable View view) { priceView = view; }
    @Nullable public View getPriceView() { return priceView; }
    public void setStoreView(@Nullable View view) { storeView = view; }
    @Nullable public View getStoreView() { return storeView; }
    public void setMediaView(@Nullable MediaView view) { mediaView = view; }
    @Nullable public MediaView getMediaView() { return mediaView; }
    public void setAdChoicesView(@Nullable AdChoicesView view) { adChoicesView = view; }

    public void destroy() {
        nativeAd = null;
    }
}
