/*
 * Stores a web page's favicon under the page's host, choosing the store by whether browsing
 * history already counts visits to that host. It reads the presenter's view and history controller
 * when run, returns early once the view is gone, and only logs a URL that fails to parse.
 */
package app.presenter.tasks;

import android.graphics.Bitmap;

import com.selsarel.main.ui.presenter.WebBrowserPresenter;

import java.net.MalformedURLException;
import java.net.URL;

import com.selsarel.main.business.FavIconController;
import com.selsarel.main.ui.contract.WebBrowserContract;

public final class CacheFaviconTask implements Runnable {
    public final WebBrowserPresenter presenter;
    public final String url;
    public final Bitmap icon;

    public CacheFaviconTask(WebBrowserPresenter presenter, String url, Bitmap icon) {
        this.presenter = presenter;
        this.url = url;
        this.icon = icon;
    }

    @Override
    public void run() {
        try {
            WebBrowserContract.V view = (WebBrowserContract.V) presenter.view;
            if (view == null) {
                return;
            }

            URL pageUrl = new URL(url);
            // A count above zero means the host was visited before, so the icon goes through
            // saveFavIconIfNeeded; zero or less sends it to the temporary store instead.
            int visitCount = presenter.historyController.getUrlHostCount(pageUrl.getHost());
            if (visitCount > 0) {
                if (view.getContext() != null) {
                    FavIconController.getInstance().saveFavIconIfNeeded(view.getContext(), pageUrl.getHost(), icon);
                }
            } else {
                if (view.getContext() != null) {
                    FavIconController.getInstance().saveTempFavIcon(view.getContext(), pageUrl.getHost(), icon);
                }
            }
        } catch (MalformedURLException e) {
            WebBrowserPresenter.LOG.error(null, e);
        }
    }
}
