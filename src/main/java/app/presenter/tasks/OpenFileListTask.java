/*
 * Opens a prepared photo list at a given index through Preconditions.startCastImage, using the
 * context of the presenter's current view. CollectPhotoListTask posts it once the list is built;
 * if the presenter has no view by then, the run ends and nothing opens. Unlike
 * OpenPhotoListWithDataTask, it passes false and no TvData.
 */
package app.presenter.tasks;

import app.cast.Preconditions;
import com.welvelix.thvideoplayer.model.FileInfo;
import app.view.callback.DownloadTaskView;
import com.selsarel.main.ui.presenter.DownloadTaskPhotoViewPresenter;

import java.util.ArrayList;

public final class OpenFileListTask implements Runnable {
    public final DownloadTaskPhotoViewPresenter presenter;
    public final ArrayList<FileInfo> list;
    public final int index;

    public OpenFileListTask(DownloadTaskPhotoViewPresenter presenter, ArrayList<FileInfo> list, int index) {
        this.presenter = presenter;
        this.list = list;
        this.index = index;
    }

    @Override
    public void run() {
        DownloadTaskPhotoViewPresenter presenter = this.presenter;

        DownloadTaskView view = (DownloadTaskView) presenter.view;
        if (view == null) {
            return;
        }

        Preconditions.startCastImage(view.getContext(), this.list, this.index, false, null);
    }
}
