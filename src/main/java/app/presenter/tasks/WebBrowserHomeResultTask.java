/*
 * Passes a loaded list of IPTV playlists to the presenter's WebBrowserHomeView through a raw
 * ArrayList cast, skipping the call when the presenter holds no view at run time.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;

import app.view.callback.WebBrowserHomeView;

import java.util.ArrayList;

public final class WebBrowserHomeResultTask implements Runnable {
    private final WebBrowserHomePresenter presenter;
    private final ArrayList<?> items;

    public WebBrowserHomeResultTask(WebBrowserHomePresenter presenter, ArrayList<?> items) {
        this.presenter = presenter;
        this.items = items;
    }

    @Override
    public void run() {
        WebBrowserHomeView view = (WebBrowserHomeView) presenter.view;
        if (view != null) {
            view.onIptvPlaylistsLoaded((ArrayList) items);
        }
    }
}
