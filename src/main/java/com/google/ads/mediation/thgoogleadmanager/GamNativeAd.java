/*
 * Loads one native ad from Google Ad Manager and exposes it to mediation by copying its assets
 * onto this mapper. load reads the ad unit id from the JSON server parameter. On success it maps
 * the assets, keeps the ad and reports this mapper to the load callback. It then forwards
 * impression, click and open events to the callback that onSuccess returned. trackViews only works
 * after that success: it wraps the publisher's rendered view in a NativeAdView bound to the stored
 * ad. NativeMappedImage converts images from the newer NativeAd API into the older formats image
 * type that the mapper's setters take.
 */
package com.google.ads.mediation.thgoogleadmanager;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GamNativeAd extends UnifiedNativeAdMapper {
    private static final String TAG = "$GamNativeAd";

    /**
     * Assigned only in the forNativeAd callback. trackViews reads it for setNativeAd and for the
     * media content.
     */
    private NativeAd mNativeAd;
    /**
     * Created in mapNativeAd and placed into the NativeAdView in trackViews, so the same instance
     * appears in both.
     */
    private AdChoicesView mAdChoicesView;

    private final MediationNativeAdConfiguration mAdConfiguration;
    private final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> mAdLoadCallback;
    /**
     * Stays null until load succeeds. Every listener method checks it, so events that arrive
     * before onSuccess returns are dropped.
     */
    private MediationNativeAdCallback mNativeAdCallback;

    public GamNativeAd(@NonNull MediationNativeAdConfiguration adConfiguration, @NonNull MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> adLoadCallback) {
        mAdConfiguration = adConfiguration;
        mAdLoadCallback = adLoadCallback;
    }

    /**
     * A request is sent only when the parameter yields a non-empty ad unit id. For example,
     * {"ad_unit_id":"abc"} gives "abc". A missing parameter, text that is not JSON, or JSON
     * without that key reports ERROR_AD_UNIT_ID_EMPTY (202) and returns without loading.
     */
    public void load() {
        String sdkParameter = mAdConfiguration.getServerParameters().getString(GamUtils.AD_CONFIGURATION_KEY_PARAMETER);
        String adUnitId = GamUtils.getAdUnitId(sdkParameter);
        // Both checks are needed: getAdUnitId returns null for empty or unparsable input, but it
        // returns "" when the JSON lacks the key.
        if(adUnitId == null || TextUtils.isEmpty(adUnitId)) {
            String errorMessage = "Failed to load native ad from Gam. Missing or invalid ad unit id. Parameter: " + sdkParameter;
            AdError error = GamUtils.createAdapterError(GamUtils.ERROR_AD_UNIT_ID_EMPTY, errorMessage);
            Log.e(TAG, errorMessage);
            mAdLoadCallback.onFailure(error);
            return;
        }

        Log.d(TAG, "loading native, adUnitId: " + adUnitId);

        GamNativeAd thiz = this;

        AdLoader adLoader = new AdLoader.Builder(mAdConfiguration.getContext(), adUnitId)
                .forNativeAd(nativeAd -> {
                    Log.d(TAG, "onAdLoaded");
                    // Assets are mapped before onSuccess so the mapper is already filled when the
                    // mediation SDK receives it. mNativeAd is stored first so trackViews can use
                    // it.
                    thiz.mapNativeAd(nativeAd);
                    thiz.mNativeAd = nativeAd;
                    // The callback returned here is the target for every later event forward in
                    // the listener below.
                    thiz.mNativeAdCallback = thiz.mAdLoadCallback.onSuccess(thiz);
                })
                .withAdListener(new AdListener(){
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e(TAG, "onAdFailedToLoad, " + loadAdError);
                        // Load failures are passed on unchanged, because LoadAdError is an
                        // AdError.
                        mAdLoadCallback.onFailure(loadAdError);
                    }
                    @Override
                    public void onAdImpression() {
                        Log.d(TAG, "onAdImpression");
                        if(mNativeAdCallback != null) {
                            mNativeAdCallback.reportAdImpression();
                        }
                    }
                    @Override
                    public void onAdClicked() {
                        Log.d(TAG, "onAdClicked");
                        if(mNativeAdCallback != null) {
                            mNativeAdCallback.reportAdClicked();
                        }
                    }
                    @Override
                    public void onAdOpened() {
                        Log.d(TAG, "onAdOpened");
                        if (mNativeAdCallback != null) {
                            mNativeAdCallback.onAdOpened();
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Copies each asset the ad actually has. A null string, icon or rating leaves that mapper
     * field unset rather than setting it to null.
     */
    private void mapNativeAd(@NonNull NativeAd nativeAd) {
        String headline = nativeAd.getHeadline();
        if(headline != null) {
            setHeadline(headline);
        }

        String body = nativeAd.getBody();
        if(body != null) {
            setBody(body);
        }

        String callToAction = nativeAd.getCallToAction();
        if(callToAction != null) {
            setCallToAction(callToAction);
        }

        NativeAd.Image icon = nativeAd.getIcon();
        if(icon != null) {
            setIcon(new GamNativeAd.NativeMappedImage(icon));
        }

        List<NativeAd.Image> images = nativeAd.getImages();
        // An empty list skips setImages entirely. Otherwise each image is wrapped, because the
        // mapper expects the older formats image type.
        if(images.size() > 0) {
            List<com.google.android.gms.ads.formats.NativeAd.Image> mappedImage = new ArrayList<>();
            for (NativeAd.Image image : images) {
                mappedImage.add(new GamNativeAd.NativeMappedImage(image));
            }
            setImages(mappedImage);
        }

        if(nativeAd.getStarRating() != null) {
            setStarRating(nativeAd.getStarRating());
        }

        if(nativeAd.getStore() != null) {
            setStore(nativeAd.getStore());
        }

        if(nativeAd.getAdvertiser() != null) {
            setAdvertiser(nativeAd.getAdvertiser());
        }

        if(nativeAd.getPrice() != null) {
            setPrice(nativeAd.getPrice());
        }

        // A fresh AdChoicesView, built with the configuration's context, is given to the mapper as
        // its AdChoices content.
        mAdChoicesView = new AdChoicesView(mAdConfiguration.getContext());
        setAdChoicesContent(mAdChoicesView);

        // Tells the mediation SDK that this adapter handles clicks itself. Here the NativeAdView
        // built in trackViews records them, and they come back through onAdClicked.
        setOverrideClickHandling(true);
    }

    /**
     * Result layout: container > NativeAdView > original first child. Each asset view found by its
     * key is registered on the NativeAdView so the SDK can attribute impressions and clicks.
     */
    @Override
    public void trackViews(@NonNull View containerView, @NonNull Map<String, View> clickableViews, @NonNull Map<String, View> nonClickableViews) {
        // Throws ClassCastException if the container is not a ViewGroup.
        ViewGroup container = (ViewGroup) containerView;

        // With no child there is nothing to wrap, so no views get bound or tracked.
        if(container.getChildCount() <= 0) {
            Log.e(TAG, "containerView child count = 0, cancel trackViews");
            return;
        }

        NativeAdView adView = new NativeAdView(mAdConfiguration.getContext());
        adView.setNativeAd(mNativeAd);

        // Each asset slot is filled only when its key appears in one of the two maps. An absent
        // key leaves that slot unbound.
        View bodyView = getViewByAssertName("3004", clickableViews, nonClickableViews);
        if(bodyView != null) {
            adView.setBodyView(bodyView);
        }

        View iconView = getViewByAssertName("3003", clickableViews, nonClickableViews);
        if(iconView != null) {
            adView.setIconView(iconView);
        }

        View callToActionView = getViewByAssertName("3002", clickableViews, nonClickableViews);
        if(callToActionView != null) {
            adView.setCallToActionView(callToActionView);
        }

        View headlineView = getViewByAssertName("3001", clickableViews, nonClickableViews);
        if(headlineView != null) {
            adView.setHeadlineView(headlineView);
        }

        View imageView = getViewByAssertName("3008", clickableViews, nonClickableViews);
        if(imageView != null) {
            adView.setImageView(imageView);
        }

        View mediaView = getViewByAssertName("3010", clickableViews, nonClickableViews);
        // The instanceof check also rejects null. A view of another type under this key is
        // ignored, since only a MediaView can take the ad's media content.
        if(mediaView instanceof MediaView) {
            MediaView gamMediaView = (MediaView) mediaView;
            gamMediaView.setMediaContent(mNativeAd.getMediaContent());
            adView.setMediaView(gamMediaView);
        }

        // Non-null only once mapNativeAd has run.
        if(mAdChoicesView != null) {
            adView.setAdChoicesView(mAdChoicesView);
        }

        View advertiserView = getViewByAssertName("3005", clickableViews, nonClickableViews);
        if(advertiserView != null) {
            adView.setAdvertiserView(advertiserView);
        }

        View starRatingView = getViewByAssertName("3009", clickableViews, nonClickableViews);
        if(starRatingView != null) {
            adView.setStarRatingView(starRatingView);
        }

        View priceView = getViewByAssertName("3007", clickableViews, nonClickableViews);
        if(priceView != null) {
            adView.setPriceView(priceView);
        }

        View storeView = getViewByAssertName("3006", clickableViews, nonClickableViews);
        if(storeView != null) {
            adView.setStoreView(storeView);
        }

        // remove child and add child to admob native ad view
        View child = container.getChildAt(0);
        // Only the first child is moved, and removeAllViews also drops any other children. The
        // child must be detached first, because Android refuses to add a view that already has a
        // parent.
        container.removeAllViews();
        adView.addView(child);

        container.addView(adView);
    }

    /**
     * The clickable map wins when a key is in both. containsKey is used instead of a null check,
     * so a key mapped to null returns null without consulting the non-clickable map.
     */
    @Nullable
    private View getViewByAssertName(@NonNull String assertName, @NonNull Map<String, View> clickableViews, @NonNull Map<String, View> nonClickableViews) {
        if(clickableViews.containsKey(assertName)) {
            return clickableViews.get(assertName);
        }

        if(nonClickableViews.containsKey(assertName)) {
            return nonClickableViews.get(assertName);
        }

        return null;
    }

    /**
     * Takes a snapshot of the drawable, URI and scale at construction. The constructor is private,
     * so only the enclosing class creates these.
     */
    public static class NativeMappedImage extends com.google.android.gms.ads.formats.NativeAd.Image {
        private final Drawable drawable;
        private final Uri imageUri;
        private final double scale;

        private NativeMappedImage(NativeAd.Image image) {
            drawable = image.getDrawable();
            imageUri = image.getUri();
            scale = image.getScale();
        }

        @NonNull
        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @NonNull
        @Override
        public Uri getUri() {
            return imageUri;
        }

        @Override
        public double getScale() {
            return scale;
        }
    }
}
