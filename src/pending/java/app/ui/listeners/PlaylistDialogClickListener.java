/*
 * On an option click, opens the menu's imageUrl in the parent BrowserFragment with true as the
 * second argument, then dismisses the menu allowing state loss.
 */
package app.ui.listeners;

import androidx.fragment.app.Fragment;

import app.download.list.OptionItemAdapter;
import app.dialog.BottomMenuDialogFragment;
import app.ui2.BrowserFragment;
import app.music.list.ItemLongClickListener;
import app.logging.Logger2;

public final class PlaylistDialogClickListener implements ItemLongClickListener, OptionItemAdapter.OptionClickListener {
    public final Object fragment;

    public PlaylistDialogClickListener(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick() {
        BottomMenuDialogFragment bottomMenuDialogFragment = (BottomMenuDialogFragment) this.fragment;
        Logger2 logger = BottomMenuDialogFragment.LOG;
        Fragment parentFragment = bottomMenuDialogFragment.getParentFragment();
        // With any other parent, or none, the click only closes the menu.
        if (parentFragment instanceof BrowserFragment) {
            ((BrowserFragment) parentFragment).openUrl(bottomMenuDialogFragment.imageUrl, true);
        }
        bottomMenuDialogFragment.dismissAllowingStateLoss();
    }
}
