/*
 * Calls onItemChanged on the main view with 1, the stored position and null; the view is not
 * null-checked, so it must be set when the task runs.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.MainPresenter;

import app.logging.Logger2;
import app.view.callback.MainView;

public final class NotifyMainPresenterTask implements Runnable {
    public final MainView view;
    public final int position;

    public NotifyMainPresenterTask(MainView mainView, int position) {
        this.view = mainView;
        this.position = position;
    }

    @Override
    public final void run() {
        Logger2 logger2 = MainPresenter.LOG;
        this.view.onItemChanged(1, this.position, null);
    }
}
