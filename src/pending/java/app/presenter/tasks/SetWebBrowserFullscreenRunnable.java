/*
 * Switches the home browser view into or out of fullscreen according to the flag captured at
 * construction. The presenter's view is read when this runs, and nothing happens if none is
 * attached.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;

import app.view.callback.WebBrowserHomeView;

public final class SetWebBrowserFullscreenRunnable implements Runnable {
    public final WebBrowserHomePresenter presenter;
    public final boolean fullscreen;

    public SetWebBrowserFullscreenRunnable(WebBrowserHomePresenter presenter, boolean fullscreen) {
        this.presenter = presenter;
        this.fullscreen = fullscreen;
    }

    @Override
    public final void run() {
        WebBrowserHomePresenter presenter = this.presenter;
        boolean fullscreen = this.fullscreen;

        WebBrowserHomeView view = (WebBrowserHomeView) presenter.view;
        if (view == null) {
            return;
        }
        if (fullscreen) {
            view.enterFullscreen();
            return;
        }
        // Leaving fullscreen always passes null to exitFullscreen.
        view.exitFullscreen(null);
    }
}
