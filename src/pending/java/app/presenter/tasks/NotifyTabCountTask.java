package app.presenter.tasks;

import com.welvelix.common.AppContext;
import app.media.helper.WebBrowserTabController;
import lambdas.IndexedIntRunnable;
import views.WebBrowserManageTabView;

/**
 * Counts the tab groups and posts the count to the manage-tabs view.
 */
public final class NotifyTabCountTask implements Runnable {
    public final WebBrowserTabController tabManager;
    public final WebBrowserManageTabView view;

    public NotifyTabCountTask(WebBrowserTabController tabManager, WebBrowserManageTabView webBrowserManageTabView) {
        this.tabManager = tabManager;
        this.view = webBrowserManageTabView;
    }

    @Override
    public final void run() {
        int i = this.tabManager.countTabGroups();
        AppContext.post(new IndexedIntRunnable(i, 1, this.view));
    }
}
