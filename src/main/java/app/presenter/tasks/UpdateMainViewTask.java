/*
 * Updates the main screen's downloading tab: it sets the badge from the stored position, then
 * animates the tab icon when the initial downloading count is positive and otherwise calls
 * updateDownloadingTabIcon.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.MainPresenter;

import app.view.callback.MainView;

public final class UpdateMainViewTask implements Runnable {
    public final MainPresenter presenter;
    public final MainView view;
    public final int position;
    public final int count;

    public UpdateMainViewTask(MainPresenter presenter, MainView view, int targetPosition,
                              int initDownloadingCount) {
        this.presenter = presenter;
        this.view = view;
        this.position = targetPosition;
        this.count = initDownloadingCount;
    }

    @Override
    public void run() {
        final MainView currentView = presenter.view;
        if (currentView == null) {
            return;
        }
        // The badge goes to the view captured at construction, while the icon calls use the
        // presenter's current view, which was checked for null above.
        view.updateDownloadingBadge(position);
        if (count > 0) {
            currentView.showDownloadingTabIconAnimation();
        } else {
            currentView.updateDownloadingTabIcon();
        }
    }
}
