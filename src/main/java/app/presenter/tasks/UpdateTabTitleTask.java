/*
 * Writes a new title into the title column of the tab row whose _id is tabId, going straight to
 * the presenter's tab controller database. If no row matches, the table is unchanged and nothing
 * is reported back.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import util.ContentValuesUtil;

public final class UpdateTabTitleTask implements Runnable {
    public final DownloadFromWebBrowserPresenter presenter;
    public final long tabId;
    public final String title;

    public UpdateTabTitleTask(DownloadFromWebBrowserPresenter downloadFromWebBrowserPresenter, long tabId, String tabTitle) {
        this.presenter = downloadFromWebBrowserPresenter;
        this.tabId = tabId;
        this.title = tabTitle;
    }

    @Override
    public final void run() {
        this.presenter.tabManager.tabDatabase.getDbHelper().getWritableDatabase().update("tab", ContentValuesUtil.of("title", this.title), "_id = ? ", new String[]{String.valueOf(this.tabId)});
    }
}
