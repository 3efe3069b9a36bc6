/*
 * Title-bar handler for the browser home fragment. For any button click it asks the parent
 * fragment, if that parent implements BrowserHost, to hide its overlay and then refresh its tabs.
 */
package app.ui2;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;

public final class TitleBarActionListener implements TitleBar.TitleButtonClickListener {
    public final WebBrowserHomeFragment fragment;

    public TitleBarActionListener(WebBrowserHomeFragment host) {
        this.fragment = host;
    }

    @Override
    public final void onTitleButtonClick(View action, TitleBar.TitleButtonInfo buttonInfo, int position) {
        Logger2 logger = WebBrowserHomeFragment.logger;
        Fragment parent = fragment.getParentFragment();
        // The clicked view, button info and position are not used. No parent, or a parent that is
        // not a BrowserHost, makes the click a no-op.
        if (parent instanceof WebBrowserHomeFragment.BrowserHost) {
            ((WebBrowserHomeFragment.BrowserHost) parent).hideOverlay();
            ((WebBrowserHomeFragment.BrowserHost) parent).refreshTabs();
        }
    }
}
