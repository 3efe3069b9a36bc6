/*
 * Renders a MAX native ad, already held by the base presenter, into a caller's container. The ad,
 * its loader, the impression id and the full-screen flag all come from Ads.BaseNativeAdPresenter;
 * this class only shows and releases. doShowAd checks the global show gate for Native or
 * FullScreenNative. It then binds the caller's view ids into a MaxNativeAdView, renders the ad,
 * makes it the container's only child and reports the show. onDestroy releases the ad through its
 * loader and unregisters the presenter from NativeAdPresenterManager.
 */
package com.velvotra.max;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.velvotra.core.Ads;
import com.velvotra.core.AdsListenerManager;
import com.velvotra.core.NativeAdPresenterManager;
import com.velvotra.core.NativeAdViewIds;
import com.velvotra.core.model.AdType;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.welvelix.common.ThLog;

class MaxNativeAdPresenter extends Ads.BaseNativeAdPresenter<MaxAd, MaxNativeAdLoader, Void> {
    static final ThLog gDebug = ThLog.createCommonLogger("MaxNativeAdPresenter");
    private final Ads mAds;

    public MaxNativeAdPresenter() {
        mAds = Ads.getInstance();
    }

    @Override
    public boolean isAdReady() {
        // Ready means both the ad and its loader are set. No age limit is checked here.
        return mNativeAd != null && mNativeAdLoader != null;
    }

    private static MaxNativeAdView createNativeAdView(Context context, @NonNull NativeAdViewIds nativeAdViewIds) {
        // Maps the caller's layout and view ids onto the MAX slots. The main image container
        // receives the media content, and the options container receives the ad options view.
        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(nativeAdViewIds.layoutResId)
                .setTitleTextViewId(nativeAdViewIds.titleTextViewId)
                .setBodyTextViewId(nativeAdViewIds.bodyTextViewId)
                .setIconImageViewId(nativeAdViewIds.iconImageViewId)
                .setMediaContentViewGroupId(nativeAdViewIds.mainImageViewContainerId)
                .setOptionsContentViewGroupId(nativeAdViewIds.optionsViewContainerId)
                .setCallToActionButtonId(nativeAdViewIds.ctaButtonId)
                .build();

        return new MaxNativeAdView(binder, context);
    }

    @Override
    public void doShowAd(@NonNull final ViewGroup container,
                            @NonNull final NativeAdViewIds nativeAdViewIds,
                            @NonNull final String scene,
                            final Ads.ShowNativeAdCallback callback) {
        if (!mAds.getAdsCallback().shouldShowAdGlobally(mIsFullScreenNative ? AdType.FullScreenNative : AdType.Native, scene)) {
            gDebug.d("Skip showAd, should not show");
            if (callback != null) {
                callback.onAdFailedToShow();
            }

            return;
        }

        if (isAdReady()) {
            // Captured once, so click and revenue reports for this showing keep this id even if
            // the base field changes later.
            final String impressionId = mImpressionId;
            // This replaces any listener already on the loader. Only clicks are forwarded.
            mNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdClicked(@NonNull MaxAd ad) {
                    gDebug.d("==> onNativeAdClicked");
                    AdsListenerManager.getInstance().trigger((listener -> {
                        listener.onAdClicked(mIsFullScreenNative ? AdType.FullScreenNative : AdType.Native, scene, impressionId);
                    }));
                }
            });

            mNativeAdLoader.setRevenueListener(ad -> MaxAdRevenueReporter.getInstance().reportAdRevenue(container.getContext(), mIsFullScreenNative ? AdType.FullScreenNative : AdType.Native, ad, scene, impressionId));
            mNativeAdLoader.setLocalExtraParameter("scene", scene);
            mNativeAdLoader.setLocalExtraParameter("impression_id", impressionId);

            MaxNativeAdView nativeAdView = createNativeAdView(container.getContext(), nativeAdViewIds);

            // Render the ad view (ad view is constructed from the xml layout with the native ad view binder)
            mNativeAdLoader.render(nativeAdView, mNativeAd);

            // Any earlier content is removed, so a repeat show replaces the ad view instead of
            // stacking a second one.
            container.removeAllViews();

            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            // The ad view copies the container's own width and height settings. For example,
            // MATCH_PARENT by 300 px gives the child the same values.
            container.addView(nativeAdView, new ViewGroup.LayoutParams(layoutParams.width, layoutParams.height));
            // The show is reported right after the view is attached, without waiting for an SDK
            // impression callback.
            if (callback != null) {
                callback.onAdShowed();
            }
            AdsListenerManager.getInstance().trigger(listener -> listener.onAdShowed(mIsFullScreenNative ? AdType.FullScreenNative : AdType.Native, scene, impressionId));
        } else {
            gDebug.e("Native Ad is not ready, fail to show");
            if (callback != null) {
                callback.onAdFailedToShow();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The ad is released only when a loader exists. Unregistering from the manager happens
        // either way.
        if (mNativeAdLoader != null) {
            mNativeAdLoader.destroy(mNativeAd);
        }

        NativeAdPresenterManager.getInstance().remove(this, mIsFullScreenNative);
    }
}
