/*
 * Forwards revenue events of one shown app-open ad to CastPlayer.reportPaidEvent. It passes the
 * provider's application context, the ad's unit id and response info, and the strings and bundle
 * captured when showAd built it.
 */
package ads;

import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;

import com.velvotra.core.model.AdType;

public final class AppOpenPaidListener
        implements OnPaidEventListener {
    public final AdmobAppOpenAdProvider provider;
    public final AppOpenAd appOpenAd;
    public final String adUnitId;
    public final String requestId;
    public final Bundle extras;

    public AppOpenPaidListener(
            AdmobAppOpenAdProvider provider,
            AppOpenAd appOpenAd,
            String adUnitId,
            String requestId,
            Bundle extras) {
        this.provider = provider;
        this.appOpenAd = appOpenAd;
        this.adUnitId = adUnitId;
        this.requestId = requestId;
        this.extras = extras;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // The unit id and response info are read from the ad when each event arrives; adUnitId,
        // requestId and extras are the values captured at construction.
        CastPlayer.reportPaidEvent(provider.context, AdType.AppOpen, appOpenAd.getAdUnitId(),
                appOpenAd.getResponseInfo(), adValue,
                adUnitId, requestId, extras);
    }
}
