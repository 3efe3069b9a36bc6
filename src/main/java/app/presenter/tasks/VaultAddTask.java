/*
 * Hands a file path, the host view's context and a ShareCallback to the presenter's
 * dataManager.preShare; the task reads no result from that call, so any outcome comes back only
 * through the callback.
 */
package app.presenter.tasks;

import app.download.callback.VaultFileShareHelper;
import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import app.view.callback.HostView;

public final class VaultAddTask implements Runnable {
    public final BaseLocalBottomMenuPresenter presenter;
    public final HostView view;
    public final String path;
    public final VaultFileShareHelper.ShareCallback callback;

    public VaultAddTask(BaseLocalBottomMenuPresenter presenter, HostView view,
                        String path, VaultFileShareHelper.ShareCallback callback) {
        this.presenter = presenter;
        this.view = view;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        presenter.dataManager.preShare(view.getContext(), path, callback);
    }
}
