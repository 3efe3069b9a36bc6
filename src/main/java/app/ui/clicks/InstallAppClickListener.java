package app.ui.clicks;

import android.content.DialogInterface;
import android.content.Intent;

import com.welvelix.license.ui.activity.BaseLicenseUpgradeActivity;

import com.welvelix.license.ui.utils.IabPurchaseUtil;

/**
 * This class implements the DialogInterface.OnClickListener interface.
 * On click it builds an intent from the stored value and the activity's package name,
 * launches it through the activity's result launcher and dismisses the dialog.
 */
public final class InstallAppClickListener implements DialogInterface.OnClickListener {
    
    /**
     * The value passed to the intent factory together with the activity's package name.
     */
    public final String targetPackage;

    /**
     * The BaseLicenseUpgradeActivity instance that is responsible for this click event.
     */
    public final BaseLicenseUpgradeActivity activity;

    /**
     * Creates a new click listener for the given activity.
     *
     * @param activity The activity whose result launcher starts the intent
     * @param target the value passed to the intent factory
     */
    public InstallAppClickListener(BaseLicenseUpgradeActivity activity, String target) {
        this.activity = activity;
        targetPackage = target;
    }

    /**
     * Builds the intent, launches it through the activity's result launcher
     * and dismisses the dialog.
     *
     * @param dialog The dialog containing this click listener
     * @param which the button identifier that was clicked
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int DEFAULT_FLAG = BaseLicenseUpgradeActivity.DEFAULT_FLAG;
        final BaseLicenseUpgradeActivity activity = this.activity;
        // The stored value is the factory's first argument and the activity's package name the
        // second.
        String activityPackage = activity.getPackageName();

        // Create and launch the intent
        Intent intent = IabPurchaseUtil.getGoToGooglePlayToViewPausedSubsProductIntent(targetPackage, activityPackage);
        // The intent goes through the activity's registered launcher, so the result returns to
        // that activity. The dialog closes only after launch returns; if launch throws, the dialog
        // stays open.
        activity.activityResultLauncher.launch(intent, null);

        // Close dialog
        dialog.dismiss();
    }
}
