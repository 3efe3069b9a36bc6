/*
 * Reports MAX interstitial revenue through AdRevenueReporter, using the activity as context.
 */
package app.ads3;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import com.velvotra.core.model.AdType;

public final class InterstitialRevenueListener implements MaxAdRevenueListener {
    public final Activity activity;
    public final String scene;
    public final String impressionId;
    public final Bundle extras;

    /**
     * Scene, impression id and extras are fixed here, so every payment from the same ad reports
     * the same values.
     */
    public InterstitialRevenueListener(Activity activity, String scene, String impressionId, Bundle extras) {
        this.activity = activity;
        this.scene = scene;
        this.impressionId = impressionId;
        this.extras = extras;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        AdRevenueReporter.getInstance().reportAdRevenue(activity, AdType.Interstitial, ad, scene, impressionId, extras);
    }
}
