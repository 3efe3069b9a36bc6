package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;

import app.view.callback.WebBrowserHomeView;

import java.util.ArrayList;

/**
 * Type 0 shows the argument list (the IPTV playlists that DeleteIptvPlaylistTask reloads) in the web browser home view.
 */
public final class PresenterCallbackTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public PresenterCallbackTask(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int type = this.type;
        // The casts below throw ClassCastException if target and argument do not match the type.
        // (The other type, the chartboost SDK's m_2.a merged in here, is built nowhere: dropped.)
        WebBrowserHomePresenter webBrowserHomePresenter = (WebBrowserHomePresenter) this.target;
        ArrayList arrayList = (ArrayList) this.argument;
        WebBrowserHomeView webBrowserHomeView = (WebBrowserHomeView) webBrowserHomePresenter.view;
        // A detached view means the items are dropped.
        if (webBrowserHomeView != null) {
            webBrowserHomeView.onIptvPlaylistsLoaded(arrayList);
        }
    }
}
