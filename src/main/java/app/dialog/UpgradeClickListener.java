/*
 * Handles the downgrade dialog's single button. Without a next action it only dismisses; a paused
 * license (type 3) with a known SKU opens the Play Store page for that paused subscription, and
 * every other case opens AppLicenseUpgradeActivity, after which the dialog is dismissed.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.license.ui.utils.IabPurchaseUtil;

import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.license.ui.activity.BaseLicenseUpgradeActivity;

public final class UpgradeClickListener implements View.OnClickListener {
    public final DowngradeDialog dialog;
    public final boolean showAction;
    public final int nextActionType;
    public final String pausedSkuId;

    public UpgradeClickListener(DowngradeDialog dialog,
                         boolean showAction,
                         int nextActionType,
                         String pausedSkuId) {
        this.dialog = dialog;
        this.showAction = showAction;
        this.nextActionType = nextActionType;
        this.pausedSkuId = pausedSkuId;
    }

    @Override
    public void onClick(View view) {
        if (!showAction) {
            dialog.dismiss();
            return;
        }

        // Type 3 is a paused license that can be resumed
        if (nextActionType == 3
                && !TextUtils.isEmpty(pausedSkuId)) {
            FragmentActivity activity = dialog.getActivity();
            if (activity != null) {
                // License-upgrade and main hosts launch the Play Store intent through their
                // activity result launchers, so their registered callbacks see the result; any
                // other host starts it without a result.
                if (activity instanceof BaseLicenseUpgradeActivity) {
                    BaseLicenseUpgradeActivity upgradeActivity = (BaseLicenseUpgradeActivity) activity;
                    Intent intent = IabPurchaseUtil.getGoToGooglePlayToViewPausedSubsProductIntent(pausedSkuId, upgradeActivity.getPackageName());
                    upgradeActivity.activityResultLauncher.launch(intent,null);
                } else if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    Intent intent = IabPurchaseUtil.getGoToGooglePlayToViewPausedSubsProductIntent(pausedSkuId, mainActivity.getPackageName());
                    mainActivity.noticeLauncher.launch(intent,null);
                } else {
                    activity.startActivity(IabPurchaseUtil.getGoToGooglePlayToViewPausedSubsProductIntent(pausedSkuId, activity.getPackageName()));
                }
            }
            dialog.dismiss();
        } else {
            // Reached for types 1, 2 and 4, and for type 3 when the paused SKU is null or empty.
            Activity activity = dialog.getActivity();
            Intent intent = new Intent(activity, AppLicenseUpgradeActivity.class);
            if (activity != null) {
                activity.startActivity(intent);
            }
            dialog.dismiss();
        }

        dialog.dismiss();
    }
}
