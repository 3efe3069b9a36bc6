/*
 * Shows a native ad it was given inside a caller-supplied container, and releases it afterward.
 * renderNativeAd first asks AdDirector whether an ad of this type may be shown for the scene, and
 * then requires both the ad and the loader. It then wires click and revenue listeners, tags the
 * loader with the scene and request id, renders into a fresh MaxNativeAdView and swaps it into the
 * container before reporting the show. The loaded flag inherited from the base class picks between
 * the FullScreenNative and Native ad types throughout.
 */
package app.ads3;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import ads2.ActivityStacks;
import ads2.AdSize;
import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import ads2.AdsManager;
import app.logging.Logger2;
import app.ads2.AdDirector;
import admodel.AdInfo;
import com.velvotra.core.model.AdType;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class NativeAdPresenter extends AdsManager.BaseNativeAdPresenter<MaxAd, MaxNativeAdLoader, Void> {
    public static final Logger2 logger = new Logger2("MaxNativeAdPresenter");
    public final AdsManager adManager = AdsManager.getInstance();

    @Override
    public final boolean isAdReady() {
        return (this.nativeAd == null || this.nativeAdLoader == null) ? false : true;
    }

    @Override
    public final void renderNativeAd(@NonNull ViewGroup container, @NonNull AdSize adSize, @NonNull String scene, AdsManager.AdShowCallback adShowCallback) {
        AdType adType = this.loaded ? AdType.FullScreenNative : AdType.Native;
        if (AdDirector.shouldShowAd(this.adManager.adLoader.application, adType, scene)) {
            if (isAdReady()) {
                // requestId is copied to a local so the click listener and the revenue listener
                // keep the id current at this render.
                String requestId = this.requestId;
                this.nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                    @Override
                    public final void onNativeAdClicked(@NonNull MaxAd ad) {
                        NativeAdPresenter.logger.debug("==> onNativeAdClicked");
                        for (AdsEventListener listener : AdsListenerRegistry.INSTANCE.listeners) {
                            listener.onAdError(NativeAdPresenter.this.loaded ? AdType.FullScreenNative : AdType.Native, new AdInfo(scene, requestId));
                        }
                    }
                });
                this.nativeAdLoader.setRevenueListener(new NativeRevenueListener(this, container, scene, requestId));
                // These local extras carry the scene and the request id, under the key
                // impression_id, on the loader for this render.
                this.nativeAdLoader.setLocalExtraParameter("scene", scene);
                this.nativeAdLoader.setLocalExtraParameter("impression_id", requestId);
                Context context = container.getContext();
                // The layout comes from adSize.layoutId and is expected to contain the view ids
                // bound here for title, body, icon, media, options and call-to-action.
                MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(adSize.layoutId).setTitleTextViewId(R.id.tv_title).setBodyTextViewId(R.id.tv_body).setIconImageViewId(R.id.iv_icon).setMediaContentViewGroupId(R.id.v_mediaViewContainer).setOptionsContentViewGroupId(R.id.v_options).setCallToActionButtonId(R.id.btn_cta).build();
                MaxNativeAdView maxNativeAdView = new MaxNativeAdView(binder, context);
                this.nativeAdLoader.render(maxNativeAdView, this.nativeAd);
                // Any previous content of the container is removed, and the ad view takes the
                // container's own width and height layout values, so a container set to
                // match_parent yields an ad view set to match_parent too.
                container.removeAllViews();
                ViewGroup.LayoutParams parentParams = container.getLayoutParams();
                container.addView(maxNativeAdView, new ViewGroup.LayoutParams(parentParams.width, parentParams.height));
                // The show callback fires before the registry listeners learn of the start.
                if (adShowCallback != null) {
                    adShowCallback.onAdShowed();
                }
                for (AdsEventListener listener : AdsListenerRegistry.INSTANCE.listeners) {
                    AdType type;
                    if (this.loaded) {
                        type = AdType.FullScreenNative;
                    } else {
                        type = AdType.Native;
                    }
                    listener.onAdStarted(type, new AdInfo(scene, requestId));
                }
                return;
            }
            // Both failure paths report onAdShowFailed when a callback was given; only the
            // not-ready path logs an error.
            logger.error("Native Ad is not ready, fail to show", null);
            if (adShowCallback != null) {
                adShowCallback.onAdShowFailed();
            }
        } else {
            logger.debug("Skip showAd, should not show");
            if (adShowCallback != null) {
                adShowCallback.onAdShowFailed();
            }
        }
    }

    @Override
    public final void releaseNativeAd() {
        // The loader is checked for null before the ad is destroyed through it; the presenter is
        // then removed from the background stack when loaded is set, otherwise from the foreground
        // stack.
        if (this.nativeAdLoader != null) {
            this.nativeAdLoader.destroy(this.nativeAd);
        }
        if (this.loaded) {
            ActivityStacks.getInstance().backgroundStack.remove(this);
        } else {
            ActivityStacks.getInstance().foregroundStack.remove(this);
        }
    }
}
