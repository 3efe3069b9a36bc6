/*
 * Opens a prepared photo list at a given index with Preconditions.startCastImage, passing true and
 * the TvData it was built with. PlayPhotoListTask posts it once the list of existing files is
 * ready. The view is read from the presenter when the task runs, not when it is made, so a view
 * detached in between means nothing opens.
 */
package app.presenter.tasks;

import app.cast.Preconditions;
import com.welvelix.thvideoplayer.model.FileInfo;
import app.view.callback.DownloadTaskView;
import com.selsarel.main.ui.presenter.DownloadTaskPhotoViewPresenter;
import com.welvelix.thvideoplayer.model.TvData;

import java.util.ArrayList;

public final class OpenPhotoListWithDataTask implements Runnable {
    public final DownloadTaskPhotoViewPresenter presenter;
    public final ArrayList<FileInfo> list;
    public final int index;

    public final TvData tvData;

    public OpenPhotoListWithDataTask(DownloadTaskPhotoViewPresenter presenter, ArrayList<FileInfo> list,
                                     int index, TvData tvData) {
        this.presenter = presenter;
        this.list = list;
        this.index = index;
        this.tvData = tvData;
    }

    @Override
    public void run() {
        DownloadTaskPhotoViewPresenter presenter = this.presenter;

        DownloadTaskView view = (DownloadTaskView) presenter.view;
        if (view == null) {
            return;
        }

        Preconditions.startCastImage(view.getContext(), this.list, this.index, true, this.tvData);
    }
}
