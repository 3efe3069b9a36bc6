/*
 * Makes the presenter's current AlbumListView reload its albums; when the presenter holds no view
 * at run time, nothing happens.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadedAlbumListPresenter;

import app.contract.AlbumListView;

public final class AlbumRefreshTask implements Runnable {

    private final DownloadedAlbumListPresenter presenter;

    public AlbumRefreshTask(DownloadedAlbumListPresenter presenter, String result) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        AlbumListView view1 = presenter.view;
        if (view1 == null) {
            return;
        }
        view1.reloadAlbums();
    }
}
