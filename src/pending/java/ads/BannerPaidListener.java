/*
 * Forwards a banner's revenue events to CastPlayer.reportPaidEvent. It passes the view's unit id
 * and response info, the string given at construction, and the provider's appContext and loadId,
 * all read when each event arrives.
 */
package ads;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;

import com.velvotra.core.model.AdType;

public final class BannerPaidListener
        implements OnPaidEventListener {
    public final AdmobBannerAdProvider provider;
    public final AdView adView;
    public final String adUnitId;

    public BannerPaidListener(
            AdmobBannerAdProvider provider,
            AdView adView,
            String adUnitId) {
        this.provider = provider;
        this.adView = adView;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        CastPlayer.reportPaidEvent(provider.appContext, AdType.Banner,
                adView.getAdUnitId(), adView.getResponseInfo(), adValue, adUnitId,
                provider.loadId, null);
    }
}
