/*
 * Forwards the captured progress value to the presenter's current home browser view, skipping it
 * when no view is attached at run time. The value is passed unchanged, with no range check.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;

import app.view.callback.WebBrowserHomeView;

public final class SetWebBrowserProgressRunnable implements Runnable {
    public final WebBrowserHomePresenter presenter;
    public final int progress;

    public SetWebBrowserProgressRunnable(WebBrowserHomePresenter presenter, int progress) {
        this.presenter = presenter;
        this.progress = progress;
    }

    @Override
    public final void run() {
        WebBrowserHomePresenter presenter = this.presenter;
        int progress = this.progress;

        WebBrowserHomeView view = (WebBrowserHomeView) presenter.view;
        if (view == null) {
            return;
        }
        view.setProgress(progress);
    }
}
