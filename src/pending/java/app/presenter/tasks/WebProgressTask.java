/*
 * Forwards the progress value given at construction to the browser view's updateProgress, reading
 * the presenter's view when run and doing nothing if it has been detached.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserPresenter;

import contract.WebBrowserView;

public final class WebProgressTask implements Runnable {
    public final WebBrowserPresenter presenter;
    public final int progress;

    public WebProgressTask(WebBrowserPresenter presenter, int progress) {
        this.presenter = presenter;
        this.progress = progress;
    }

    @Override
    public void run() {
        WebBrowserView a = (WebBrowserView) presenter.view;
        if (a == null) {
            return;
        }
        a.updateProgress(progress);
    }
}
