/*
 * Handles two kinds of clicks, picked by the type given at construction. Type 0 opens the
 * more-options menu for a download task through the download list adapter's controller. Every
 * other type treats target as the web browser home fragment and extra as its title bar. It leaves
 * edit mode through the parent and closes the popup menu.
 */
package app.download.list;

import android.view.View;

import androidx.fragment.app.Fragment;

import ss.DownloadTaskItem;
import app.ui2.WebBrowserHomeFragment;

import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;

public final class FragmentActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object extra;

    public FragmentActionClickListener(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object extra = this.extra;
        Object target = this.target;
        switch (type) {
            case 0: {
                // target and extra must match the type, or these casts throw ClassCastException.
                DownloadListAdapter4 adapter = (DownloadListAdapter4) target;
                DownloadTaskItem item = (DownloadTaskItem) extra;
                adapter.controller.showMoreOptions(item);
                return;
            }
            default: {
                WebBrowserHomeFragment fragment = (WebBrowserHomeFragment) target;
                TitleBar titleBar = (TitleBar) extra;
                Logger2 logger2 = WebBrowserHomeFragment.logger;
                Fragment fragment2 = fragment.getParentFragment();
                // Leaving edit mode happens only when the parent fragment is a NavigationHost, but
                // the popup menu is dismissed in either case.
                if (fragment2 instanceof WebBrowserHomeFragment.NavigationHost) {
                    ((WebBrowserHomeFragment.NavigationHost) fragment.getParentFragment()).exitEditMode();
                }
                titleBar.dismissPopupMenu();
                return;
            }
        }
    }
}
