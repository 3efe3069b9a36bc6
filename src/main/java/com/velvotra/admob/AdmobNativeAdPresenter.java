/*
 * Renders an already loaded AdMob native ad into a caller's container, using the layout and view
 * ids from NativeAdViewIds. doShowAd checks the global show policy and readiness, then passes the
 * scene and impression id to the listener and hooks up revenue reporting. It then inflates the
 * layout inside a NativeAdView, binds the media, icon, headline, body and call to action, and
 * swaps the result into the container. The ad, impression id, listener and full-screen flag come
 * from the base presenter. onDestroy destroys the ad and unregisters the presenter from
 * NativeAdPresenterManager.
 */
package com.velvotra.admob;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvotra.core.Ads;
import com.velvotra.core.NativeAdPresenterManager;
import com.velvotra.core.NativeAdViewIds;
import com.velvotra.core.model.AdType;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.welvelix.common.ThLog;

class AdmobNativeAdPresenter extends Ads.BaseNativeAdPresenter<NativeAd, Void, AdmobNativeAdProvider.NativeAdListener> {

    private static final ThLog gDebug = ThLog.createCommonLogger("AdmobNativeAdPresenter");

    private final Ads mAds;

    public AdmobNativeAdPresenter() {
        mAds = Ads.getInstance();
    }

    @Override
    public boolean isAdReady() {
        // There is no age check: any held ad counts as ready.
        return mNativeAd != null;
    }

    @Override
    public void doShowAd(@NonNull ViewGroup adContainer, @NonNull NativeAdViewIds viewIds, @NonNull String adScene, Ads.ShowNativeAdCallback callback) {
        // mIsFullScreenNative picks the ad type, and revenue reporting below makes the same
        // choice.
        if (!mAds.getAdsCallback().shouldShowAdGlobally(mIsFullScreenNative ? AdType.FullScreenNative : AdType.Native, adScene)) {
            gDebug.d("Skip showAd, should not show");
            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }

        if (!isAdReady()) {
            gDebug.e("Native Ad is not ready, fail to show");
            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }

        // The scene and impression id are handed to the listener before the ad is bound to a view.
        mNativeAdListener.setAdScene(adScene);
        String impressionId = mImpressionId;
        mNativeAdListener.setImpressionId(impressionId);

        NativeAd nativeAd = mNativeAd;
        // Revenue is reported with the configured (full-screen or normal) native unit id, not one
        // read from the ad, and reuses the presenter's impression id.
        nativeAd.setOnPaidEventListener(adValue -> {
            AdmobAdRevenueReportHelper.reportAdRevenue(adContainer.getContext(), mIsFullScreenNative ? AdType.FullScreenNative : AdType.Native,
                    mIsFullScreenNative ? mAds.getAdsConfig().fullScreenNativeAdUnitId : mAds.getAdsConfig().nativeAdUnitId, nativeAd.getResponseInfo(), adValue, adScene, impressionId);
        });

        LayoutInflater inflater = LayoutInflater.from(adContainer.getContext());
        NativeAdView nativeAdView = new NativeAdView(adContainer.getContext());

        // With a non-null root, inflate attaches the layout to nativeAdView and returns that root,
        // so the lookups below search the inflated layout.
        View adView = inflater.inflate(viewIds.layoutResId, nativeAdView);

        ViewGroup mediaContainer = adView.findViewById(viewIds.mainImageViewContainerId);
        // The media container is optional; if the layout lacks it, no MediaView is registered.
        if (mediaContainer != null) {
            MediaView mediaView = new MediaView(adContainer.getContext());
            mediaContainer.addView(mediaView);
            nativeAdView.setMediaView(mediaView);
        }

        NativeAd.Image icon = nativeAd.getIcon();
        // The icon is optional, but when the ad has one the layout must contain the icon view.
        if (icon != null) {
            ImageView iconImageView = adView.findViewById(viewIds.iconImageViewId);
            iconImageView.setImageDrawable(icon.getDrawable());
            nativeAdView.setIconView(iconImageView);
        }

        // The headline, body and call-to-action views are used without null checks, so every
        // layout must contain them.
        TextView titleTextView = adView.findViewById(viewIds.titleTextViewId);
        titleTextView.setText(nativeAd.getHeadline());
        nativeAdView.setHeadlineView(titleTextView);

        TextView bodyTextView = adView.findViewById(viewIds.bodyTextViewId);
        String bodyText = nativeAd.getBody() == null ? "" : nativeAd.getBody();
        // Without a body text, fall back to rating, price and store
        if (TextUtils.isEmpty(bodyText)) {
            // Example: with an empty body, rating 4.5, price "$1.99" and store "S", the text
            // becomes "⭐ 4.5 $1.99 S". A rating of exactly 4 is left out because the test is
            // strictly > 4.
            if (nativeAd.getStarRating() != null && nativeAd.getStarRating() > 4) {
                bodyText += "⭐ " + nativeAd.getStarRating() + " ";
            }
            if (!TextUtils.isEmpty(nativeAd.getPrice())) {
                bodyText += nativeAd.getPrice() + " ";
            }
            if (!TextUtils.isEmpty(nativeAd.getStore())) {
                bodyText += nativeAd.getStore();
            }
        }
        bodyTextView.setText(bodyText);
        nativeAdView.setBodyView(bodyTextView);

        Button ctaButton = adView.findViewById(viewIds.ctaButtonId);
        ctaButton.setText(nativeAd.getCallToAction());
        nativeAdView.setCallToActionView(ctaButton);

        // Called after every asset view has been registered on nativeAdView.
        nativeAdView.setNativeAd(nativeAd);

        // Any earlier content is removed. The new view copies the container's own width and
        // height, so the container must already have layout params.
        adContainer.removeAllViews();
        ViewGroup.LayoutParams params = adContainer.getLayoutParams();
        adContainer.addView(nativeAdView, new ViewGroup.LayoutParams(params.width, params.height));

        if (callback != null) {
            callback.onAdShowed();
        }
    }

    @Override
    public void onDestroy() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        // Unregisters using the same full-screen flag, so the presenter is removed from the
        // matching slot.
        NativeAdPresenterManager.getInstance().remove(this, mIsFullScreenNative);
    }
}
