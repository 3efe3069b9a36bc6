/*
 * Logs revenue for one shown interstitial. Each paid event is written to the debug log in currency
 * units, then passed with the ad unit, response info, scene, request id and extras to
 * CastPlayer.logPaidEvent.
 */
package ads;

import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.velvotra.core.model.AdType;

public final class InterstitialPaidEventListener implements OnPaidEventListener {
    public final AdmobInterstitialAdProvider owner;
    public final InterstitialAd loadedAd;
    public final String scene;
    public final String requestId;
    /**
     * May be null; showAd passes null.
     */
    public final Bundle extras;

    public InterstitialPaidEventListener(AdmobInterstitialAdProvider owner, InterstitialAd loadedAd,
                                         String scene, String requestId, Bundle extras) {
        this.owner = owner;
        this.loadedAd = loadedAd;
        this.scene = scene;
        this.requestId = requestId;
        this.extras = extras;
    }

    @Override
    public void onPaidEvent(AdValue value) {
        this.owner.getClass();
        AdmobInterstitialAdProvider.LOG.debug("onPaidEventListener, adValue: "
                + (value.getValueMicros() * 1.0d) / 1000000.0d
                + ", currency: " + value.getCurrencyCode());
        // The provider's application context is used for logging, not the Activity that showed the
        // ad.
        CastPlayer.logPaidEvent(owner.appContext, AdType.Interstitial, loadedAd.getAdUnitId(),
                loadedAd.getResponseInfo(), value, scene, requestId, extras);
    }
}
