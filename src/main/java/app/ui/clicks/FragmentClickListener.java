package app.ui.clicks;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.welvelix.license.ui.activity.DemoLicenseUpgradeActivity;
import com.welvelix.thcommon_newsui.ui.dialog.TopicsDialogFragment;

import app.core.BoundCallback;
import app.logging.Logger2;
import app.dialog.MoveVaultConfirmDialog;
import app.download.list.BookmarksAdapter;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.BrowserFragment;

/**
 * Click listener implementation that handles various fragment click operations based on a selector variant.
 * This class consolidates multiple click handling operations into one location.
 *
 */
public final class FragmentClickListener implements View.OnClickListener {

    /**
     * Selector variant that determines which click behavior to implement.
     */
    public final int action;

    /**
     * Target object for the click operation. Type varies based on selector:
     * - DemoLicenseUpgradeActivity: closes the activity
     * - TopicsDialogFragment: refreshes when ready
     * - BookmarkViewHolder: toggles selection
     * - AllLocalVideoListFragment: shows the move confirmation dialog
     * - ChromeClient: leaves fullscreen mode
     */
    public final Object target;

    /**
     * Constructs a new FragmentClickListener with the specified id and callback.
     *
     * @param id the action variant that defines how to handle the click
     * @param callback the target object for the click operation
     */
    public FragmentClickListener(Object callback,int id){
        // Argument order is target first, then id.
        this.action=id;
        this.target=callback;
    }

    /**
     * Central click handler that routes clicks to appropriate handlers based on selector variant.
     * This method serves as a dispatcher for different click behaviors across the app.
     *
     * @param view the clicked view
     */
    @Override
    public final void onClick(View view) {
        // Target types by action: 0 DemoLicenseUpgradeActivity, 1 TopicsDialogFragment, 2
        // BookmarkViewHolder, 3 AllLocalVideoListFragment, other ChromeClient. A mismatch throws
        // ClassCastException.
        switch (action){
            case 0:
                Activity activity = (DemoLicenseUpgradeActivity) target;
                Logger2 LOG25 = DemoLicenseUpgradeActivity.LOG25;
                activity.finish();
                break;
            case 1:TopicsDialogFragment dialogFragment = (TopicsDialogFragment) target;
                boolean pending =dialogFragment.ready;
                // Clicks made before the dialog is ready are ignored.
                if (pending) dialogFragment.refresh();
                break;
            case 2:
                BookmarksAdapter.BookmarkViewHolder holder = (BookmarksAdapter.BookmarkViewHolder) target;
                BookmarksAdapter adapter = holder.adapter;
                // Returns RecyclerView.NO_POSITION (-1) when the holder has no adapter position.
                // That value goes to toggleSelection as is.
                int id = holder.getBindingAdapterPosition();
                Logger2 lg = BookmarksAdapter.LOG;
                adapter.toggleSelection(id);
                break;
            case 3:
                 AllLocalVideoListFragment localVideoListFragment = (AllLocalVideoListFragment) target;
                Logger2 LOG = AllLocalVideoListFragment.LOG;
                Context context = localVideoListFragment.requireContext();
                MoveVaultConfirmDialog confirmDialog =
                        MoveVaultConfirmDialog.newInstance(2, context);
                confirmDialog.showSafely(localVideoListFragment, "MoveLocalVideoConfirmDialogFragment");
                FragmentManager fm = localVideoListFragment.getChildFragmentManager();
                BoundCallback fragmentResultListener = new BoundCallback(localVideoListFragment);
                // A new registration for the same key replaces the earlier listener, so repeated
                // clicks leave one listener. With the fragment as lifecycle owner, the listener is
                // removed when the fragment is destroyed.
                fm.setFragmentResultListener("request_key", localVideoListFragment, fragmentResultListener);
                break;
            default:
                ((BrowserFragment.FullscreenChromeClient) target).onHideCustomView();
                break;
        }

    }
}
