/*
 * Runnable that pairs a fragment with a boolean and an action code. Action 0 passes the boolean to
 * a SlideDialogFragment's updateExpandedState. Any other code treats the fragment as a
 * BrowserFragment and the boolean as success: it shows the matching toast, and on success clears
 * startPageItem and reloads the embedded home tab's data. In either case it then refreshes the
 * start-page state.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ui2.BrowserFragment;
import app.ui2.WebBrowserHomeFragment;
import com.selsarel.main.ui.contract.WebBrowserHomeContract;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class DialogActionTask implements Runnable {
    public final int action;
    public final boolean flag;
    public final Fragment target;

    public DialogActionTask(Fragment target, boolean flag, int action) {
        this.action = action;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                SlideDialogFragment owner = (SlideDialogFragment) target;
                boolean wasNew = flag;
                owner.updateExpandedState(wasNew);
                break;
            }
            default: {
                BrowserFragment owner = (BrowserFragment) target;
                boolean successFlag = flag;
                Toast.makeText(owner.requireContext(), successFlag ? R.string.removed_from_start_page : R.string.add_to_start_page_failed, Toast.LENGTH_SHORT).show();
                if (successFlag) {
                    owner.startPageItem = null;
                    // The home tab is looked up by tag among the child fragments; if it is not
                    // there, only the toast, the cleared item and the state refresh happen.
                    WebBrowserHomeFragment webBrowserHomeFragment = (WebBrowserHomeFragment) owner.getChildFragmentManager().findFragmentByTag("WebBrowserHomeTabFragment");
                    if (webBrowserHomeFragment != null) {
                        ((WebBrowserHomeContract) webBrowserHomeFragment.presenterDelegate.getPresenter()).reloadData();
                    }
                }
                // Runs on success and failure alike, so the start-page UI matches the current item
                // either way.
                owner.refreshStartPageState();
                break;
            }
        }

    }
}
