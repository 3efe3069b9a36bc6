/*
 * Reports MAX banner revenue through AdRevenueReporter with the banner scene and no extras.
 */
package app.ads3;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import com.velvotra.core.model.AdType;

public final class BannerRevenueListener implements MaxAdRevenueListener {
    public final MaxBannerAdProvider provider;
    public final Context context;
    public final String scene;

    public BannerRevenueListener(MaxBannerAdProvider provider, Context context, String scene) {
        this.provider = provider;
        this.context = context;
        this.scene = scene;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        AdRevenueReporter reporter = AdRevenueReporter.getInstance();
        MaxBannerAdProvider manager = provider;
        // The impression id is read from the provider when revenue arrives, so it is whichever id
        // the latest banner load from that provider assigned.
        reporter.reportAdRevenue(context, AdType.Banner, ad, scene, manager.impressionId, null);
    }
}
