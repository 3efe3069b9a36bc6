/*
 * Resets the browser home screen when the search engine popup closes. The fold icon goes back to
 * its unfold image, the owner's enabled flag is set to true again, and the engine list is taken
 * out of the layout.
 */
package app.ui2;

import android.view.View;

import android.widget.PopupWindow;

import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class SearchEngineDismissListener implements PopupWindow.OnDismissListener {
    public final WebBrowserHomeFragment owner;

    public SearchEngineDismissListener(WebBrowserHomeFragment webBrowserHomeFragment) {
        this.owner = webBrowserHomeFragment;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        Logger2 logger = WebBrowserHomeFragment.logger;
        WebBrowserHomeFragment webBrowserHomeFragment = this.owner;
        webBrowserHomeFragment.foldImageView.setImageResource(R.drawable.ic_vector_search_engin_unfold);
        webBrowserHomeFragment.enabled = true;
        // The list also gives up its layout space.
        webBrowserHomeFragment.searchEnginListLayout.setVisibility(View.GONE);
    }
}
