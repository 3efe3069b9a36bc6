package app.presenter.tasks;

import android.graphics.Bitmap;

import com.selsarel.main.ui.presenter.WebBrowserPresenter;

import java.net.MalformedURLException;
import java.net.URL;

import com.selsarel.main.business.FavIconController;
import com.selsarel.main.ui.contract.WebBrowserContract;

/**
 * Runnable that stores a page's favicon under its host name.
 */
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
            WebBrowserContract.V a = (WebBrowserContract.V) presenter.view;
            if (a == null) {
                return;
            }

            URL u = new URL(url);
            // A host with earlier visits uses saveFavicon; a new host uses saveFaviconBitmap.
            int visitCount = presenter.historyController.getUrlHostCount(u.getHost());
            if (visitCount > 0) {
                if (a.getContext() != null) {
                    FavIconController.getInstance().saveFavIconIfNeeded(a.getContext(), u.getHost(), icon);
                }
            } else {
                if (a.getContext() != null) {
                    FavIconController.getInstance().saveTempFavIcon(a.getContext(), u.getHost(), icon);
                }
            }
        } catch (MalformedURLException e) {
            WebBrowserPresenter.LOG.error(null, e);
        }
    }
}
