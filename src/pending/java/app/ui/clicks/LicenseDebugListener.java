package app.ui.clicks;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.license.ui.activity.DemoLicenseUpgradeActivity;
import com.welvelix.license.ui.activity.LicenseDebugActivity;
import ads2.ActivityHolder;

import xv.BillingManager;
import xv.ConsumeAllCallback;
import app.logging.Logger2;
import app.license.LicenseManager;
import app.torvetor.TorveTorItemView;
import app.ui2.WebBrowserHomeFragment;

/**
 * Shared listener for list item clicks in the license debug activity
 * and title bar button clicks in the web browser home fragment.
 */
public final class LicenseDebugListener implements TorveTorItemView.OnItemClickListener, TitleBar.TitleButtonClickListener {
    /**
     * The LicenseDebugActivity or WebBrowserHomeFragment this listener works on.
     */
    public final Object target;

    /**
     * Creates a new listener for the given target.
     *
     * @param in the LicenseDebugActivity or WebBrowserHomeFragment to work on
     */
    public LicenseDebugListener(Object in) {
        this.target = in;
    }

    /**
     * Handles a click on a debug list item.
     *
     * @param i the list item identifier
     * @param i1 the ID of the list item that was clicked
     */
    @Override
    public void onItemClick(int i, int i1) {
        // Only item ids 1 and 3 act; any other id does nothing. The target must be a
        // LicenseDebugActivity here.
        final LicenseDebugActivity activity = (LicenseDebugActivity) target;
        int DEFAULT_FLAG = LicenseDebugActivity.DEFAULT_FLAG;

        // Consume all purchases
        if (i1 == 1) {
            // Check if Google Play Services are available
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            boolean isAvailable = googleApiAvailability.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
            // When Play services are not available, the click does nothing and shows no message.
            if (isAvailable) {
                LicenseManager licenseManager = LicenseManager.getInstance();

                // Create activity holder
                ActivityHolder activityHolder = new ActivityHolder(activity);

                // Execute consumeAll
                BillingManager billingManager = BillingManager.getInstance();
                ConsumeAllCallback callback = new ConsumeAllCallback(billingManager, activityHolder);
                billingManager.execute(callback);
            }
        } 
        // Show the demo upgrade activity for item 3
        else if (i1 == 3) {
            Intent intent = new Intent(activity, DemoLicenseUpgradeActivity.class);
            String skuConfig = activity.getIntent().getStringExtra("sku_config");
            // A null string and an empty string both count as missing.
            boolean isFailed = TextUtils.isEmpty(skuConfig);
            if (isFailed) {
                String errorMessage = "Must set INTENT_SKU_CONFIG when start LicenseDebugActivity.";
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            } 
            // Put SKU configuration data as extra to intent
            else {
                // Read under sku_config and passed on under sku_config_json.
                intent.putExtra("sku_config_json", skuConfig);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo button, int buttonIndex) {
        // The target must be a WebBrowserHomeFragment here.
        final WebBrowserHomeFragment webFragment = (WebBrowserHomeFragment) target;
        Logger2 logger = WebBrowserHomeFragment.logger;

        // A detached fragment ignores the click.
        if (webFragment.getActivity() == null) return;

        Fragment parentFragment = webFragment.getParentFragment();
        // Only a parent that implements HomeCallback is notified; otherwise nothing happens.
        if (parentFragment instanceof WebBrowserHomeFragment.HomeCallback) {
            WebBrowserHomeFragment.HomeCallback callback = (WebBrowserHomeFragment.HomeCallback) parentFragment;
            callback.handleTitleAction();
        }
    }
}
