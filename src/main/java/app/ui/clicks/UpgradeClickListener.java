package app.ui.clicks;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvelix.license.ui.activity.DemoLicenseUpgradeActivity;
import com.welvelix.thcommon_newsui.ui.activity.ExploreTopicsActivity;

import app.callbacks.MainTopicsModuleFragment;
import app.logging.Logger2;

/**
 * Shared click listener for the demo upgrade activity and the topics module fragment.
 *
 */
public final class UpgradeClickListener implements View.OnClickListener {

    /**
     * Determines behavior of the click handler:
     * - 0: Pass the selected SKU to the presenter of the demo upgrade activity
     * - Other: Open the explore topics activity from the topics module fragment
     */
    public final int mode;

    /**
     * Target object for the click operation, either the activity or the fragment
     */
    public final Object target;

    /**
     * Constructs an UpgradeClickListener with the specified mode and target.
     *
     * @param h the selector variant
     * @param p the element reference
     */
    public UpgradeClickListener(Object p,int h) {
        // Argument order is target first, then mode.
        target=p;
        mode=h;
    }

    /**
     * Handles click events for the current mode.
     *
     * @param view the clicked view
     */
    @Override
    public final void onClick(View view) {
        // Any mode other than 0 treats the target as MainTopicsModuleFragment. A target of another
        // type throws ClassCastException.
        switch (mode){
            case 0:{
                        DemoLicenseUpgradeActivity ug= ((DemoLicenseUpgradeActivity) target);
                        // Without a selected SKU, the click does nothing.
                        if (ug.selectedSku != null) {
                            ug.presenterHolder.getPresenter().purchase(ug.selectedSku);
                        }
                    }
                    return;
            default:{
                MainTopicsModuleFragment f4 = (MainTopicsModuleFragment) target;
                        Logger2 lg = MainTopicsModuleFragment.logger;
                        // requireContext throws IllegalStateException when the fragment is not
                        // attached.
                        Context ctx = f4.requireContext();
                        Intent intent = new Intent(ctx, ExploreTopicsActivity.class);
                        ctx.startActivity(intent);
                    }
                    return;
        }
    }
}
