/*
 * Forwards revenue paid for a rendered native ad to AdRevenueReporter, along with the container's
 * context and the scene and impression id captured when the ad was rendered.
 */
package app.ads3;

import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import com.velvotra.core.model.AdType;

public final class NativeRevenueListener implements MaxAdRevenueListener {
    public final NativeAdPresenter presenter;
    public final ViewGroup container;
    public final String scene;
    public final String impressionId;

    public NativeRevenueListener(NativeAdPresenter nativeAdPresenter, ViewGroup viewGroup, String scene, String impressionId) {
        this.presenter = nativeAdPresenter;
        this.container = viewGroup;
        this.scene = scene;
        this.impressionId = impressionId;
    }

    @Override
    public final void onAdRevenuePaid(MaxAd ad) {
        NativeAdPresenter nativeAdPresenter = this.presenter;
        // The ad type is read from the presenter's loaded flag at payment time, not at
        // construction.
        AdRevenueReporter.getInstance().reportAdRevenue(this.container.getContext(), nativeAdPresenter.loaded ? AdType.FullScreenNative : AdType.Native, ad, this.scene, this.impressionId, null);
    }
}
