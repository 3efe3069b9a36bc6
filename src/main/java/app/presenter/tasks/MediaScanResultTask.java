/*
 * Refreshes the host view's list after a VideoUriUtils.RenameResult arrives, but only while the
 * presenter's view is still attached and has a context.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import app.util2.VideoUriUtils;
import app.view.callback.HostView;

public final class MediaScanResultTask implements Runnable {
    public final BaseLocalBottomMenuPresenter presenter;
    public final VideoUriUtils.RenameResult result;

    public MediaScanResultTask(BaseLocalBottomMenuPresenter presenter, VideoUriUtils.RenameResult result) {
        this.presenter = presenter;
        this.result = result;
    }

    @Override
    public void run() {
        // A count of zero leaves the list untouched.
        if (result.count > 0) {
            HostView view = ((HostView) presenter.view);
            if (view != null && view.getContext() != null) {
                view.refreshList();
            }
        }
    }
}
