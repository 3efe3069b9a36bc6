package app.presenter.tasks;

import com.applovin.impl.sdk.nativeAd.g_2;
import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import app.view.callback.HostView;

/**
 * Runnable that starts the presenter's share helper for one path with the given callback.
 */
public final class VaultAddTask implements Runnable {
    public final BaseLocalBottomMenuPresenter presenter;
    public final HostView view;
    public final String path;
    public final g_2 callback;

    public VaultAddTask(BaseLocalBottomMenuPresenter presenter, HostView view,
                        String path, g_2 callback) {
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
