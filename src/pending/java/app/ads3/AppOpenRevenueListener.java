/*
 * Reports paid MAX app-open revenue through AdRevenueReporter, using the scene, impression id and
 * extras of the loader's current PendingRevenue.
 */
package app.ads3;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import com.velvotra.core.model.AdType;
import app.ads3.AppOpenAdProvider.MaxAppOpenAdLoader;

public final class AppOpenRevenueListener implements MaxAdRevenueListener {
    public final MaxAppOpenAdLoader loader;

    public AppOpenRevenueListener(MaxAppOpenAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Read when the payment arrives, not at construction; if no show has stored a
        // PendingRevenue, nothing is reported.
        PendingRevenue callback = loader.showCallback;
        if (callback != null) {
            AppOpenAdProvider manager = callback.manager;
            AdRevenueReporter.getInstance().reportAdRevenue(manager.appContext, AdType.AppOpen, ad, callback.scene, callback.impressionId, callback.extras);
        }
    }
}
