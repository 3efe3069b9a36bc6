/*
 * Hands the stored site list to WebBrowserHomePresenter.setBookmarks when run. The raw list is
 * passed unchanged, with no null or empty check.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;

import java.util.ArrayList;
import java.util.List;

public final class SetBookmarksRunnable implements Runnable {
    public final WebBrowserHomePresenter presenter;
    public final List list;

    public SetBookmarksRunnable(WebBrowserHomePresenter presenter, ArrayList list) {
        this.presenter = presenter;
        this.list = list;
    }

    @Override
    public final void run() {
        WebBrowserHomePresenter presenter = this.presenter;
        List sites = this.list;

        presenter.setBookmarks(sites);
    }
}
