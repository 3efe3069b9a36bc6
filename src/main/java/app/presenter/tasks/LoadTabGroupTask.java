/*
 * Reads the ids of the tabs in a group, closes the group through the tab controller, and posts
 * both results in a NotifyTabGroupLoadedTask. The ids are read before closing, so they describe
 * the group as it was.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserManageTabPresenter;

import com.welvelix.common.AppContext;
import app.database.TabDao;
import app.media.helper.WebBrowserTabController;

public final class LoadTabGroupTask implements Runnable {
    public final WebBrowserManageTabPresenter presenter;
    public final long tabGroupId;
    public final WebBrowserTabController tabManager;

    public LoadTabGroupTask(long tabGroupId, WebBrowserManageTabPresenter presenter, WebBrowserTabController tabManager) {
        this.presenter = presenter;
        this.tabGroupId = tabGroupId;
        this.tabManager = tabManager;
    }

    @Override
    public final void run() {
        WebBrowserManageTabPresenter presenter = this.presenter;
        TabDao tabDao = presenter.tabGroupDb.tabDatabase;
        long groupId = this.tabGroupId;
        long[] tabIdsInGroup = tabDao.getTabIdsInGroup(groupId);
        // The close goes through the controller passed in, while the ids came from the presenter's
        // tabGroupDb.
        boolean closeTabGroup = tabManager.closeTabGroup(groupId);
        AppContext.post(new NotifyTabGroupLoadedTask(presenter, tabIdsInGroup, closeTabGroup));
    }
}
