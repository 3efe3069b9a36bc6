/*
 * When the search engine popup closes, hides the activity's search engine list and sets
 * isInitialized.
 */
package app.ui.listeners;

import android.view.View;

import android.widget.PopupWindow;

import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;

/**
 * PopupWindow关闭监听器
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final WebBrowserEditUrlActivity activity;

    public PopupDismissListener(WebBrowserEditUrlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        WebBrowserEditUrlActivity.LOG.debug("foldSearchEngineList");
        WebBrowserEditUrlActivity webBrowserEditUrlActivity = activity;
        webBrowserEditUrlActivity.isInitialized = true;
        // GONE rather than INVISIBLE, so the list also gives up its layout space.
        webBrowserEditUrlActivity.searchEngineList.setVisibility(View.GONE);
    }
}
