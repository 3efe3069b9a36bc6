package app.ui.clicks;

import android.content.DialogInterface;

import com.welvelix.license.ui.activity.BaseLicenseUpgradeActivity;

/**
 * Helper class that provides standard dismiss behavior for dialog buttons.
 * This class is used when we need a dismiss button to simply close the dialog without any other action.
 * 
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Called when a dialog button is clicked; dismisses the dialog.
     *
     * @param dialog The dialog containing the button
     * @param which The identifier of the button that was clicked
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button identifier is ignored: every button of the dialog only closes it.
        int DEFAULT_FLAG = BaseLicenseUpgradeActivity.DEFAULT_FLAG;

        // Close the dialog
        dialog.dismiss();
    }
}
