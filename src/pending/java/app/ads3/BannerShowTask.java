/*
 * Finishes setting up one banner once run from the container's message queue: attaches the event
 * listener, sizes the view from the container, attaches revenue reporting and the scene, then adds
 * the view and starts loading it.
 */
package app.ads3;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import ads2.AdsManager.ShowAdListener;

@SuppressWarnings("AnonymousHasLambdaAlternative")
public final class BannerShowTask implements Runnable {
    public final MaxBannerAdProvider provider;
    public final MaxAdView adView;
    public final String scene;
    public final ShowAdListener callback;
    public final ViewGroup container;
    public final Context context;

    public BannerShowTask(MaxBannerAdProvider provider, MaxAdView adView, String scene, ShowAdListener callback, ViewGroup container, Context context) {
        this.provider = provider;
        this.adView = adView;
        this.scene = scene;
        this.callback = callback;
        this.container = container;
        this.context = context;
    }

    @Override
    public void run() {
        MaxBannerAdProvider provider = this.provider;
        String scene = this.scene;
        MaxAdView adView = this.adView;
        ShowAdListener showAdListener = callback;

        // Register adListener
        @SuppressWarnings("all")
        MaxBannerAdListener adListener = new MaxBannerAdListener(provider, scene, adView, showAdListener);
        // The listener is in place before loadAd, so the first onAdLoaded, which assigns the
        // impression id, is received.
        adView.setListener(adListener);

        // Set height
        ViewGroup container = this.container;
        // Requires the container to have layout params. A WRAP_CONTENT height gets the adaptive
        // banner height converted from dp to pixels (e.g. 50 dp at density 2 gives 100 px) with
        // adaptive_banner true; any other height makes the view fill the container with
        // adaptive_banner false.
        int height = container.getLayoutParams().height;
        Context context = this.context;
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = MaxAdFormat.BANNER.getAdaptiveSize(context).getHeight();
            height = AppLovinSdkUtils.dpToPx(provider.context, height);
            adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            adView.setExtraParameter("adaptive_banner", "true");
        } else {
            adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adView.setExtraParameter("adaptive_banner", "false");
        }

        // 上报广告收益
        @SuppressWarnings("all")
        MaxAdRevenueListener revenueListener = new BannerRevenueListener(provider, context, scene);
        adView.setRevenueListener(revenueListener);
        adView.setLocalExtraParameter("scene", scene);

        // Everything above is set before the view is added and loading starts, so no load event is
        // missed.
        container.addView(adView);
        adView.loadAd();
    }
}
