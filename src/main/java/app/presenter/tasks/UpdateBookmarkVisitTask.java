/*
 * Records a page visit: it adds or updates the browsing history entry for the parsed URL and
 * title, then sets the current time as the last visit of any bookmark whose URL matches. It does
 * nothing once the presenter's view is gone.
 */
package app.presenter.tasks;


import com.selsarel.main.ui.presenter.WebBrowserPresenter;

import java.net.MalformedURLException;
import java.net.URL;

import com.selsarel.main.model.BookmarkInfo;
import com.selsarel.main.ui.contract.WebBrowserContract;

public final class UpdateBookmarkVisitTask implements Runnable {
    public final WebBrowserPresenter presenter;
    public final String url;
    public final String title;

    public UpdateBookmarkVisitTask(WebBrowserPresenter presenter,
                                   String url, String title) {
        this.presenter = presenter;
        this.url = url;
        this.title = title;
    }

    @Override
    public void run() {
        try {
            WebBrowserContract.V view = (WebBrowserContract.V) presenter.view;
            if (view == null) {
                return;
            }
            // A URL that fails to parse throws here, so neither history nor bookmark is updated
            // and the error is only logged.
            URL pageUrl = new URL(url);
            presenter.historyController.addOrUpdateHistory(pageUrl, title);
            BookmarkInfo item = presenter.bookmarkController.getBookmarkInfoByUrl(url);
            if (item != null) {
                presenter.bookmarkController.setLastVisitTime(item.id, System.currentTimeMillis());
            }
        } catch (MalformedURLException e) {
            WebBrowserPresenter.LOG.error(null, e);
        }
    }
}
