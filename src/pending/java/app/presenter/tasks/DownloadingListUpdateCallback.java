/*
 * Reacts to an item-deleted event from the VideoUriUtils rename listener by posting an hi_2 built
 * from the task action callback and the value 3 through AppContext.post; the RenameResult passed
 * in is not read.
 */
package app.presenter.tasks;

import com.welvelix.common.AppContext;
import app.util2.VideoUriUtils;
import com.ironsource.hi_2;
import com.selsarel.main.ui.presenter.DownloadingListPresenter;

public final class DownloadingListUpdateCallback implements VideoUriUtils.RenameListener {
    public final DownloadingListPresenter.TaskActionCallback presenter;

    public DownloadingListUpdateCallback(DownloadingListPresenter.TaskActionCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemDeleted(VideoUriUtils.RenameResult item) {
        AppContext.post(new hi_2(presenter, 3));
    }
}
