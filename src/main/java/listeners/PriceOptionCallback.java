package listeners;

import com.welvelix.license.ui.activity.DemoLicenseUpgradeActivity;
import com.welvelix.license.ui.adapter.DemoSkuItemAdapter;

import app.billing.Sku;

/**
 * A tapped price option becomes the activity's selected sku, the one the purchase button buys, and
 * its tips and claim texts are shown.
 */
public final class PriceOptionCallback implements DemoSkuItemAdapter.SkuListAdapterListener {

    public final DemoLicenseUpgradeActivity activity;

    public PriceOptionCallback(DemoLicenseUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkuItemClicked(int position, Sku sku) {
        activity.selectedSku = sku;
        activity.updateSkuViews(sku);
    }
}
