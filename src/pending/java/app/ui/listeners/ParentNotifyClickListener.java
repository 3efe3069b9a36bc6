/*
 * Opens the bottom menu dialog's content URL in its parent browser fragment, then closes the
 * dialog.
 */
package app.ui.listeners;

import androidx.fragment.app.Fragment;

import app.dialog.BottomMenuDialogFragment;
import app.download.list.OptionItemAdapter;
import app.ui2.BrowserFragment;
import menu.OnOpenClickListener;
import app.logging.Logger2;

public final class ParentNotifyClickListener implements OnOpenClickListener, OptionItemAdapter.OptionClickListener {

    public final Object dialog;

    public ParentNotifyClickListener(Object obj) {
        dialog = obj;
    }

    @Override
    public final void onClick()
    {
        BottomMenuDialogFragment bottommenudialogfragment = (BottomMenuDialogFragment)dialog;
        Logger2 logger2 = BottomMenuDialogFragment.LOG;
        Fragment fragment = bottommenudialogfragment.getParentFragment();
        // Only a BrowserFragment parent opens the link, with true as the second argument. A null
        // parent or any other kind of parent fails the instanceof check, and the dialog just
        // closes.
        if(fragment instanceof BrowserFragment)
            ((BrowserFragment)fragment).openUrl(bottommenudialogfragment.contentUrl, true);
        bottommenudialogfragment.dismissAllowingStateLoss();
    }
}
