/*
 * Serves two unrelated native ad callbacks by casting the stored target to the type each one
 * expects. The AdMob callback treats target as an AdsDebugActivity: it destroys the activity's
 * previous ad, inflates a unified native ad view, binds every asset with visibility set by its
 * presence, and shows it in the native ad container. The no-argument AdsManager callback treats
 * target as a DownloadingListFragment and shows its native ad in the empty-list container,
 * choosing the layout by screen width. A target of the wrong type makes the cast throw
 * ClassCastException.
 */
package app.ads5;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvotra.director.activity.AdsDebugActivity;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads2.AdsManager;

import app.ads2.NativeAdLayouts;

import app.logging.Logger2;

import app.ui2.DownloadingListFragment;

import app.util2.AppUtils;

import app.web.WebConfig;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener, AdsManager.NativeAdLoadedListener {
    /**
     * An AdsDebugActivity or a DownloadingListFragment, depending on which callback this instance
     * will receive.
     */
    public final Object target;

    public NativeAdLoadedListener(Object target) {
        this.target = target;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        AdsDebugActivity adsDebugActivity = (AdsDebugActivity) this.target;
        Logger2 logger = AdsDebugActivity.z;
        AdsDebugActivity.z.debug("==> onAdLoaded");
        NativeAd previousAd = adsDebugActivity.v;
        // The old ad is destroyed before the field is overwritten, so only one native ad is held
        // at a time.
        if (previousAd != null) {
            previousAd.destroy();
        }
        adsDebugActivity.v = nativeAd;
        ViewGroup viewGroup = (ViewGroup) adsDebugActivity.findViewById(R.id.native_ad_container);
        viewGroup.removeAllViews();
        // Inflated without attaching so all assets can be bound before the view is added.
        NativeAdView nativeAdView = (NativeAdView) adsDebugActivity.getLayoutInflater().inflate(R.layout.admob_native_ad_unified, viewGroup, false);
        // Each asset view is registered with NativeAdView so the SDK can track impressions and
        // clicks on it.
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        // Missing text assets use 4 (INVISIBLE) and keep their layout space; present ones use 0
        // (VISIBLE).
        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(4);
        } else {
            nativeAdView.getBodyView().setVisibility(0);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(4);
        } else {
            nativeAdView.getCallToActionView().setVisibility(0);
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            // The icon alone uses 8 (GONE), so its space collapses when the ad has no icon.
            nativeAdView.getIconView().setVisibility(8);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(0);
        }
        if (nativeAd.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(4);
        } else {
            nativeAdView.getPriceView().setVisibility(0);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(4);
        } else {
            nativeAdView.getStoreView().setVisibility(0);
            ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(4);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(0);
        }
        if (nativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(4);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(0);
        }
        // Called after all asset views are registered and filled, so the SDK sees the finished
        // view.
        nativeAdView.setNativeAd(nativeAd);
        if (nativeAd.getMediaContent() != null) {
            nativeAd.getMediaContent().getVideoController();
        }
        // Lifecycle callbacks are set only for ads whose media actually holds video.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            nativeAd.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new VideoLifecycleLogger());
        }
        viewGroup.addView(nativeAdView);
        // The container is made visible only once the view has been added.
        viewGroup.setVisibility(0);
    }

    @Override
    public void onNativeAdLoaded() {
        DownloadingListFragment downloadingListFragment = (DownloadingListFragment) this.target;
        Logger2 logger = DownloadingListFragment.LOG;
        // A detached fragment has no context, so requireContext() would throw.
        if (!downloadingListFragment.isDetached()) {
            float smallestScreenWidthDp = AppUtils.getSmallestScreenWidthDp(downloadingListFragment.requireContext());
            boolean webDebug = WebConfig.debug;
            // Example: a smallest width of 600 dp gives 1, which is greater than 0, so
            // nativeAd5Layout is used; exactly 500 dp gives 0 and anything smaller gives -1, and
            // both pick nativeAd3Layout.
            downloadingListFragment.nativeAdRequest.showAd(downloadingListFragment.emptyAdContainer, (smallestScreenWidthDp > 500.0f ? 1 : (smallestScreenWidthDp == 500.0f ? 0 : -1)) > 0 ? NativeAdLayouts.nativeAd5Layout().getLayout() : NativeAdLayouts.nativeAd3Layout().getLayout(), "N_DownloadListEmptyView", null);
        }
    }
}
