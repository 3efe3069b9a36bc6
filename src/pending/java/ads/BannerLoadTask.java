/*
 * A Runnable that sets up and loads one adaptive banner in a container. It sets the unit id, adds
 * the view, sizes the banner from the container's width, attaches the load and paid listeners, and
 * sends the request. Run it after the container has been laid out, because getWidth returns 0
 * before layout.
 */
package ads;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class BannerLoadTask
        implements Runnable {
    public final AdmobBannerAdProvider owner;
    public final AdView adView;
    public final String adUnitId;
    public final ViewGroup container;
    public final Context context;
    public final String scene;
    public final ads2.AdsManager.ShowAdListener listener;

    public BannerLoadTask(
            AdmobBannerAdProvider owner,
            AdView adView,
            String adUnitId,
            ViewGroup container,
            Context context,
            String scene,
            ads2.AdsManager.ShowAdListener listener) {
        this.owner = owner;
        this.adView = adView;
        this.adUnitId = adUnitId;
        this.container = container;
        this.context = context;
        this.scene = scene;
        this.listener = listener;
    }

    @Override
    public final void run() {
        adView.setAdUnitId(adUnitId);
        // The view is added before the size is set, but the size comes from the container's width,
        // not from the view.
        container.addView(adView);

        float density = container.getResources().getDisplayMetrics().density;
        // Converts pixels to dp, the unit the adaptive-size call takes: 1080 px at density 2.75
        // gives 392.7, truncated to 392.
        int i = (int) (container.getWidth() / density);
        AdSize adaptiveBannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, i);
        AdmobBannerAdProvider.LOG.debug("adContainer.width: " + container.getWidth() + ", adSize: " + adaptiveBannerAdSize);
        adView.setAdSize(adaptiveBannerAdSize);

        adView.setAdListener(new AdmobBannerAdListener(owner, scene, adView, listener));
        // Both listeners are attached before loadAd, so the load result and any paid event reach
        // them.
        adView.setOnPaidEventListener(new BannerPaidListener(owner, adView, scene));

        AdRequest.Builder builder = new AdRequest.Builder();
        SeekCallback.configureRequest(builder);
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }
}
