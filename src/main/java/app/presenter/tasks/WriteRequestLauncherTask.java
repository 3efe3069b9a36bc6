/*
 * Passes the write-request PendingIntent built by MediaWriteRequestTask to the host view's
 * requestWritePermission, and drops it if the presenter's view has been detached before this runs.
 */
package app.presenter.tasks;

import android.app.PendingIntent;

import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import app.view.callback.HostView;

public final class WriteRequestLauncherTask implements Runnable {
    public final BaseLocalBottomMenuPresenter presenter;
    public final PendingIntent intent;

    public WriteRequestLauncherTask(BaseLocalBottomMenuPresenter presenter, PendingIntent intent) {
        this.presenter = presenter;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (presenter.view != null) {
            ((HostView) presenter.view).requestWritePermission(intent);
        }
    }
}
