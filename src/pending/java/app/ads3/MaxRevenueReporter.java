/*
 * Forwards each paid-revenue callback to the AdRevenueReporter singleton as an AdType.Rewarded
 * event, with the activity, scene and impression id captured at construction and null as the last
 * argument. showAd builds one of these per show, so revenue is tied to that show's scene and id.
 */
package app.ads3;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import com.velvotra.core.model.AdType;

public final class MaxRevenueReporter implements MaxAdRevenueListener {
    public final Activity activity;
    public final String impressionId;
    public final String scene;

    public MaxRevenueReporter(Activity activity, String scene, String impressionId) {
        this.activity = activity;
        this.scene = scene;
        this.impressionId = impressionId;
    }

    @Override // com.applovin.mediation.MaxAdRevenueListener
    public final void onAdRevenuePaid(MaxAd maxAd) {
        AdRevenueReporter.getInstance().reportAdRevenue(this.activity, AdType.Rewarded, maxAd, this.scene, this.impressionId, null);
    }
}
