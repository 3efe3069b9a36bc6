/*
 * On an option click, shares the BottomMenuDialogFragment's contentUrl through ShareHelper when
 * the fragment still has an activity, then dismisses the menu.
 */
package app.ui.listeners;

import app.download.list.OptionItemAdapter;
import app.dialog.BottomMenuDialogFragment;
import com.selsarel.common.util.ShareHelper;
import app.download.list.ItemClickListener;
import app.logging.Logger2;

public final class DialogConfirmClickListener implements ItemClickListener, OptionItemAdapter.OptionClickListener {
    public final Object fragment;

    public DialogConfirmClickListener(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick() {
        BottomMenuDialogFragment bottomMenuDialogFragment = (BottomMenuDialogFragment) this.fragment;
        Logger2 logger = BottomMenuDialogFragment.LOG;
        if (bottomMenuDialogFragment.getActivity() != null) {
            ShareHelper.share(bottomMenuDialogFragment.getActivity(), bottomMenuDialogFragment.contentUrl);
        }
        // Runs even when sharing was skipped; allowing state loss avoids an exception once the
        // host has saved its state.
        bottomMenuDialogFragment.dismissAllowingStateLoss();
    }
}
