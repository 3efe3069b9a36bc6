package app.presenter.tasks;

import com.welvelix.common.AppContext;
import app.media.helper.WebBrowserTabController;
import com.selsarel.main.ui.contract.WebBrowserManageTabContract.V;

/**
 * Counts the tab groups and posts the count to the manage-tabs view.
 */
public final class NotifyTabCountTask implements Runnable {
    public final WebBrowserTabController tabManager;
    public final V view;

    public NotifyTabCountTask(WebBrowserTabController tabManager, V webBrowserManageTabView) {
        this.tabManager = tabManager;
        this.view = webBrowserManageTabView;
    }

    @Override
    public final void run() {
        int i = this.tabManager.countTabGroups();
        // The title bar shows the count, and "close all" is enabled only when it is above 0.
        AppContext.post(() -> this.view.initTitleBar(true, i));
    }
}
