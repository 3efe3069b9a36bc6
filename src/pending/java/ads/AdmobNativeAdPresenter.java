/*
 * Renders a loaded AdMob native ad into a caller's container and releases it afterwards.
 * renderNativeAd picks FullScreenNative or Native by the loaded flag, checks AdDirector's show
 * gate and isReady, then inflates layoutSpec.layoutId inside a NativeAdView. It binds the media
 * view, icon, headline, body and call-to-action, and replaces the container's children with the
 * result. Before binding, it sets the scene and request id on the ad's listener holder and
 * installs a paid-event listener for revenue logging. releaseNativeAd destroys the ad and removes
 * this presenter from the NativePresenterRegistry list that matches the same flag.
 */
package ads;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.applovin.impl.yb_2;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.ads2.AdDirector;
import app.ads2.AdsNetworkMonitor;
import admodel.AdInfo;
import com.velvotra.core.model.AdType;
import ads2.AdsManager;
import ads2.NativeAdLayoutSpec;
import ads2.NativePresenterRegistry;
import app.logging.Logger2;

public final class AdmobNativeAdPresenter extends AdsManager.BaseNativeAdPresenter<NativeAd, Void,
        PlaybackState2.AdInfoHolder> {
    public static final Logger2 LOG = new Logger2("AdmobNativeAdPresenter");
    public final AdsManager adManager;

    public AdmobNativeAdPresenter() {
        this.adManager = AdsManager.getInstance();
    }

    @Override
    public boolean isReady() {
        // Ready as soon as a native ad has been set; unlike the interstitial, no age limit is
        // checked here.
        return this.nativeAd != null;
    }


    /**
     *
     * @param container View
     * @param layoutSpec xml 布局文件
     * @param scene 广告场景
     * @param callback 展示回调，可为空
     */
    @Override
    public void renderNativeAd(@NonNull ViewGroup container, @NonNull NativeAdLayoutSpec layoutSpec,
                               @NonNull String scene, final AdsManager.AdShowCallback callback) {
        AdsNetworkMonitor adsNetworkMonitor = this.adManager.adLoader;
        // The loaded flag chooses the ad type here, the unit id in the paid listener and the
        // registry list in releaseNativeAd, so all three agree.
        AdType adType = this.loaded ? AdType.FullScreenNative : AdType.Native;

        boolean shouldShowAd = AdDirector.shouldShowAd(adsNetworkMonitor.context, adType, scene);
        // In both failure branches, a null callback means nothing is notified and the method
        // simply ends.
        if (!shouldShowAd) {
            LOG.debug("Skip showAd, should not show");
            if (callback != null) {
                callback.onShowFailed();
                return;
            }
        } else if (!this.isReady()) {
            LOG.error("Native Ad is not ready, fail to show", null);
            if (callback != null) {
                callback.onShowFailed();
                return;
            }
        } else {
            // Writing the info into the listener holder lets later ad events for this ad report
            // this scene and request id.
            String requestId = this.requestId;
            ((PlaybackState2.AdInfoHolder) this.nativeAdListener).info = new AdInfo(scene, requestId);

            // 使用 原生广告 覆写 OnPaidEventListener
            NativeAd ad = this.nativeAd;
            ad.setOnPaidEventListener(new NativePaidEventListener(this, container, ad, scene, requestId));

            LayoutInflater from = LayoutInflater.from(container.getContext());
            NativeAdView nativeAdView = new NativeAdView(container.getContext());
            // The layout is inflated into nativeAdView, so the asset views become its children and
            // can be registered with it.
            View root = from.inflate(layoutSpec.layoutId, nativeAdView);

            ViewGroup mediaViewContainer = root.findViewById(R.id.v_mediaViewContainer);
            // The media view is optional; layouts without v_mediaViewContainer show no media.
            if (mediaViewContainer != null) {
                MediaView mediaView = new MediaView(container.getContext());
                mediaViewContainer.addView(mediaView);
                nativeAdView.setMediaView(mediaView);
            }

            NativeAd.Image icon = ad.getIcon();
            // The icon is bound only when the ad has one, and the layout must then contain
            // iv_icon.
            if (icon != null) {
                ImageView ivIcon = root.findViewById(R.id.iv_icon);

                ivIcon.setImageDrawable(icon.getDrawable());
                nativeAdView.setIconView(ivIcon);
            }
            // The layout must contain tv_title, tv_body and btn_cta, since these are looked up and
            // used without a null check.
            TextView tvTitle = root.findViewById(R.id.tv_title);
            tvTitle.setText(ad.getHeadline());
            nativeAdView.setHeadlineView(tvTitle);

            TextView tvBody = root.findViewById(R.id.tv_body);
            String body = "";
            if (ad.getBody() != null) {
                body = ad.getBody();
            }
            // Fallback body when the ad has none: the star rating only if it is above 4, then the
            // price and the store. Example: with no body and a rating of 4.5, the text starts as
            // "⭐ 4.5 "; a rating of exactly 4 adds nothing.
            if (TextUtils.isEmpty(body)) {
                if (ad.getStarRating() != null && ad.getStarRating() > 4) {
                    body = "⭐ " + ad.getStarRating() + " ";
                }
                if (!TextUtils.isEmpty(ad.getPrice())) {
                    body = yb_2.a(body).append(ad.getPrice()).append(" ").toString();
                }
                if (!TextUtils.isEmpty(ad.getStore())) {
                    body = yb_2.a(body).append(ad.getStore()).toString();
                }
            }
            tvBody.setText(body);
            nativeAdView.setBodyView(tvBody);

            Button btnCta = root.findViewById(R.id.btn_cta);
            btnCta.setText(ad.getCallToAction());
            nativeAdView.setCallToActionView(btnCta);

            // setNativeAd comes after all asset views are registered, so the view knows each of
            // them when the ad is attached.
            nativeAdView.setNativeAd(ad);
            container.removeAllViews();
            // The container must already have layout params, because their width and height are
            // copied to the ad view.
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            container.addView(nativeAdView, new ViewGroup.LayoutParams(
                    layoutParams.width, layoutParams.height));
            if (callback != null) {
                callback.onAdShowed();
            }
        }
    }

    @Override
    public void releaseNativeAd() {
        // The ad is destroyed first, then the presenter leaves the registry, so the registry no
        // longer hands out a presenter with a destroyed ad.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        NativePresenterRegistry nativePresenterRegistry = NativePresenterRegistry.getInstance();
        // Same flag as the type choice in renderNativeAd, so removal targets the list the
        // presenter was registered in.
        if (this.loaded) {
            nativePresenterRegistry.fullScreenPresenters.remove(this);
        } else {
            nativePresenterRegistry.presenters.remove(this);
        }
    }
}
