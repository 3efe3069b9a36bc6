// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.ads.formats.NativeAd;
import java.util.List;
import java.util.Map;

public class UnifiedNativeAdMapper {
    /**
     * Advertiser, store, price, images, star rating, AdChoices view, media view and the video flag
     * are stored but have no getter in this stub, while the SDK's mapper has a getter for each of
     * them.
     */
    @Nullable private String headline, body, callToAction, advertiser, store, price;
    @Nullable private NativeAd.Image icon;
    @Nullable private List<NativeAd.Image> images;
    @Nullable private Double starRating;
    @Nullable private View adChoicesContent;
    @Nullable private View mediaView;
    private boolean hasVideoContent;
    private boolean overrideClickHandling;
    private boolean overrideImpressionRecording;
    @NonNull private Bundle extras = new Bundle();

    public final void setHeadline(@NonNull String headline) { this.headline = headline; }
    @Nullable public final String getHeadline() { return headline; }
    public final void setBody(@NonNull String body) { this.body = body; }
    @Nullable public final String getBody() { return body; }
    public final void setCallToAction(@NonNull String callToAction) { this.callToAction = callToAction; }
    @Nullable public final String getCallToAction() { return callToAction; }
    public final void setAdvertiser(@NonNull String advertiser) { this.advertiser = advertiser; }
    public final void setStore(@NonNull String store) { this.store = store; }
    public final void setPrice(@NonNull String price) { this.price = price; }
    public final void setIcon(@NonNull NativeAd.Image icon) { this.icon = icon; }
    @Nullable public final NativeAd.Image getIcon() { return icon; }
    public final void setImages(@NonNull List<NativeAd.Image> images) { this.images = images; }
    public final void setStarRating(@Nullable Double starRating) { this.starRating = starRating; }
    public final void setAdChoicesContent(@NonNull View view) { this.adChoicesContent = view; }
    public final void setMediaView(@NonNull View view) { this.mediaView = view; }
    public final void setHasVideoContent(boolean hasVideoContent) { this.hasVideoContent = hasVideoContent; }
    public final void setOverrideClickHandling(boolean override) { this.overrideClickHandling = override; }
    public final boolean getOverrideClickHandling() { return overrideClickHandling; }
    public final void setOverrideImpressionRecording(boolean override) { this.overrideImpressionRecording = override; }
    public final boolean getOverrideImpressionRecording() { return overrideImpressionRecording; }
    public final void setExtras(@NonNull Bundle extras) { this.extras = extras; }
    @NonNull public final Bundle getExtras() { return extras; }

    public void handleClick(@NonNull View view) {}
    public void recordImpression() {}

    public void trackViews(@NonNull View containerView, @NonNull Map<String, View> clickableAssetViews,
                           @NonNull Map<String, View> nonClickableAssetViews) {}

    public void untrackView(@NonNull View view) {}
}
