package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;
import com.welvelix.common.AppContext;

import app.media.helper.WebBrowserTabController;
import app.view.callback.WebBrowserHomeView;

/**
 * Opens a new tab (in a new tab group) from the browser home page, off the UI thread, then shows
 * the new tab-group count if the view is still bound.
 */
public final class CreateNewTabRunnable implements Runnable {
    public final WebBrowserHomePresenter presenter;
    public final long openerTabId;

    public CreateNewTabRunnable(WebBrowserHomePresenter presenter, long openerTabId) {
        this.presenter = presenter;
        this.openerTabId = openerTabId;
    }

    @Override
    public final void run() {
        WebBrowserHomeView view = (WebBrowserHomeView) presenter.view;
        if (view == null) {
            return;
        }
        WebBrowserTabController tabController = WebBrowserTabController.getInstance(view.getContext());
        tabController.createTab(openerTabId);
        final int tabCount = tabController.countTabGroups();
        AppContext.post(() -> {
            WebBrowserHomeView v = (WebBrowserHomeView) presenter.view;
            if (v != null) {
                v.updateTabCount(tabCount);
            }
        });
    }
}
