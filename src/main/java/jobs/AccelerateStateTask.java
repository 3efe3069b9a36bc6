package jobs;

import com.selsarel.main.business.accelerate.AccelerateController;
import com.selsarel.main.ui.presenter.DownloadingListPresenter;
import com.welvelix.common.AppContext;

import contract.IDownloadingListView;

/**
 * Reads the acceleration state of an unlicensed user off the main thread, then shows it on the
 * view if the presenter still holds that view: the promotion while not accelerating, the trial
 * countdown while a free trial runs.
 */
public final class AccelerateStateTask implements Runnable {
    public final DownloadingListPresenter presenter;
    public final IDownloadingListView view;

    public AccelerateStateTask(DownloadingListPresenter presenter, IDownloadingListView view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public void run() {
        AccelerateController controller = AccelerateController.getInstance();
        boolean accelerating = controller.isAccelerating();
        int leftSeconds = controller.getRemindingTimeInSeconds();
        AppContext.post(() -> {
            if (presenter.view == view) {
                view.showAccelerateState(true, accelerating, accelerating, leftSeconds);
            }
        });
    }
}
