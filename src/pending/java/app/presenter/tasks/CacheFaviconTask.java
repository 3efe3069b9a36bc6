package app.presenter.tasks;

import android.graphics.Bitmap;

import com.selsarel.main.ui.presenter.WebBrowserPresenter;

import java.net.MalformedURLException;
import java.net.URL;

import app.media.helper.FileStreams;
import views.WebBrowserView;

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
            WebBrowserView a = (WebBrowserView) presenter.view;
            if (a == null) {
                return;
            }

            URL u = new URL(url);
            // A host with earlier visits uses saveFavicon; a new host uses saveFaviconBitmap.
            int visitCount = presenter.historyController.getVisitCount(u.getHost());
            if (visitCount > 0) {
                if (a.getContext() != null) {
                    FileStreams.getInstance().saveFavicon(a.getContext(), u.getHost(), icon);
                }
            } else {
                if (a.getContext() != null) {
                    FileStreams.getInstance().saveFaviconBitmap(a.getContext(), u.getHost(), icon);
                }
            }
        } catch (MalformedURLException e) {
            WebBrowserPresenter.LOG.error(null, e);
        }
    }
}
