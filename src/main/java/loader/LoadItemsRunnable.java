package loader;

import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;

import java.util.ArrayList;

import com.welvelix.common.AppContext;

/**
 * Reads the browser home items off the main thread and hands them to the presenter on the main
 * thread. kind is the request kind the caller passes (1: the home page's online
 * recommendations).
 */
public final class LoadItemsRunnable implements Runnable {
    public final WebBrowserHomePresenter presenter;
    public final int kind;

    public LoadItemsRunnable(WebBrowserHomePresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public final void run() {
        WebBrowserHomePresenter presenter = this.presenter;
        // getItems fills the repository's cache, so the next loadItems shows it at once.
        ArrayList items = presenter.tabManager.getItems();
        AppContext.post(() -> presenter.showItems(items));
    }
}
