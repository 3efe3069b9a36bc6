package app.ui.clicks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selsarel.main.ui.activity.ImportVideosActivity;
import com.selsarel.main.ui.view.DownloadBottomSheetView;
import com.welvelix.license.ui.activity.DemoLicenseUpgradeActivity;
import com.welvelix.thcommon_newsui.ui.activity.ExploreTopicsActivity;
import com.welvelix.thcommon_newsui.ui.dialog.TopicsDialogFragment;

import java.util.concurrent.atomic.AtomicInteger;

import app.callbacks.MainTopicsModuleFragment;
import app.logging.Logger2;
import app.date.FuidProvider;
import app.dialog.ErrorMessageDialogFragment;
import app.ui2.AllLocalVideoListFragment;

/**
 * Shared click listener for closing screens and dialogs and for a few navigation actions.
 *
 */
public final class DialogClickListener implements View.OnClickListener {
    /**
     * Selector variant that determines which click handler to use.
     * Values:
     * 0 - Close the demo upgrade activity
     * 1 - Dismiss the topics dialog
     * 2 - Hide the more-topics hint and open the explore topics activity
     * 3 - Open the import videos activity
     * 4 - Dismiss the error message dialog
     * other - Notify the download bottom sheet's dismiss listener
     */
    public final int action;
    /**
     * Target object for the click operation. Type varies based on selector:
     * - DemoLicenseUpgradeActivity for selector 0
     * - TopicsDialogFragment for selector 1
     * - MainTopicsModuleFragment for selector 2
     * - AllLocalVideoListFragment for selector 3
     * - ErrorMessageDialogFragment for selector 4
     * - DownloadBottomSheetView otherwise
     */
    public final Object target;

    /**
     * Constructs a new DialogClickListener with the specified selector variant and target.
     *
     * @param target the target object for the click operation
     * @param id the type of operation to perform
     */
    public DialogClickListener(Object target, int id){
        // Argument order is target first, then id.
        this.action=id;
        this.target=target;
    }

    /**
     * Central click event handler that routes to different operations based on the selector variant.
     *
     * @param view the clicked view
     */
    @Override
    public final void onClick(View view) {
        // The target's type must match the action as listed on the field, or the cast throws
        // ClassCastException.
        switch (action) {
            case 0:
                DemoLicenseUpgradeActivity activity = (DemoLicenseUpgradeActivity) target;
                Logger2 LOG25 = DemoLicenseUpgradeActivity.LOG25;
                activity.finish();
                break;
            case 1:
                TopicsDialogFragment fragment = (TopicsDialogFragment) target;
                AtomicInteger requestCounter = TopicsDialogFragment.requestCounter;
                // Allowed after the host has saved its state, where a plain dismiss would throw
                // IllegalStateException. The dismissal may then not survive a state restore.
                fragment.dismissAllowingStateLoss();
                break;
            case 2:
                MainTopicsModuleFragment moduleFragment = (MainTopicsModuleFragment) target;
                Context context = moduleFragment.context;
                // Without a context nothing happens: the hint flag is not stored and no screen
                // opens.
                if (context != null) {
                    // Stored before the hint is hidden and the screen opens, so the flag is
                    // already set if either step throws.
                    FuidProvider.PREFS.putBoolean(context, "key_topic_more_hint_shown", true);
                    moduleFragment.hideMoreTopicHint();
                    Context hostContext = moduleFragment.requireContext();
                    int DEFAULT_FLAG = ExploreTopicsActivity.DEFAULT_TAB;
                    Intent intent = new Intent(hostContext, ExploreTopicsActivity.class);
                    hostContext.startActivity(intent);
                }
                break;
            case 3:
                AllLocalVideoListFragment VideoListFragment = (AllLocalVideoListFragment) target;
                Logger2 lg = AllLocalVideoListFragment.LOG;
                Activity activityU = VideoListFragment.getActivity();
                Intent mVaultIntent = new Intent(activityU, ImportVideosActivity.class);
                // Request code 100 routes the result back to this fragment's activity-result
                // handling.
                VideoListFragment.startActivityForResult(mVaultIntent, 100);
                break;
            case 4:
                ((ErrorMessageDialogFragment) target).dismiss();
                break;
            default:
                ((DownloadBottomSheetView) target).callback.onDismiss();
                break;
        }
    }
}
