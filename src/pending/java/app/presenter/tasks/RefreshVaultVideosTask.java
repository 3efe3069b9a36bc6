/*
 * Delivers a path and a list of vault videos to the presenter's view, calling showVideoList only
 * if the presenter still holds a view when the task runs; otherwise the data is dropped.
 */
package app.presenter.tasks;

import app.view.callback.VaultVideoView;
import com.selsarel.main.ui.presenter.VaultVideoPlayerPresenter;

import java.util.ArrayList;

public final class RefreshVaultVideosTask implements Runnable {
    public final VaultVideoPlayerPresenter presenter;
    public final String path;
    public final ArrayList list;

    public RefreshVaultVideosTask(VaultVideoPlayerPresenter presenter, String path,
                                  ArrayList list) {
        this.presenter = presenter;
        this.path = path;
        this.list = list;
    }

    @Override
    public void run() {
        VaultVideoView view = (VaultVideoView) presenter.view;
        if (view != null) {
            view.showVideoList(this.path, this.list);
        }
    }
}
