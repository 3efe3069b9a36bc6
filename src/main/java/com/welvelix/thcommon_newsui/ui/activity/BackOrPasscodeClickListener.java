/*
 * Turns a click into either back navigation or a battery-optimization prompt, depending on the
 * action code given at construction. Because target is stored as Object, each action code must be
 * paired with a target of the type its branch casts to, or onClick fails with ClassCastException.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Bundle;
import android.view.View;


import app.power.PowerUtils;
import com.selsarel.main.ui.fragment.dialogfragment.BatteryPermissionDialogFragment;
import app.ui2.DownloadingListFragment;
import app.logging.Logger2;

/**
 * The action code picks the target type: 0 is back handling, and others
 * are the battery prompt.
 */
public final class BackOrPasscodeClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public BackOrPasscodeClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((NewsFollowingActivity) this.target).backPressedCallback.handleOnBackPressed();
                return;
            // kind 1 is built nowhere; it named PasscodeLockActivity.passcodeView of another version
            default: {
                DownloadingListFragment fragment = (DownloadingListFragment) this.target;
                Logger2 logger = DownloadingListFragment.LOG;
                logger.debug("mBatteryUnrestrictedRequestLayout OnClick");
                logger.debug("SDK >= M");
                // The prompt is offered only while the app is still subject to battery
                // optimizations; once it is exempt, the click does nothing beyond logging.
                if (!PowerUtils.isIgnoringBatteryOptimizations2(fragment.requireContext())) {
                    BatteryPermissionDialogFragment dialog = new BatteryPermissionDialogFragment();
                    dialog.setArguments(new Bundle());
                    // Looking up the tag in the child fragment manager first keeps repeated clicks
                    // from stacking a second dialog while one is already attached.
                    if (fragment.getChildFragmentManager().findFragmentByTag("BatteryPermissionDialogFragment") == null) {
                        logger.debug("Show BatteryPermissionDialogFragment");
                        fragment.showDialogFragmentSafely(dialog, "BatteryPermissionDialogFragment");
                    } else {
                        logger.debug("Fragment != null");
                    }
                }
                return;
            }
        }
    }
}
