/*
 * Forwards a task cursor, bundle and gravity from the dispatcher to the presenter's video play
 * view. The call is dropped when no view is attached.
 */
package app.presenter.tasks;

import android.os.Bundle;

import app.download.db.TaskCursor;
import app.download.player.BundleDispatcher;
import app.view.callback.VideoPlayView;
import com.selsarel.main.ui.presenter.DownloadTaskVideoPlayPresenter;

public final class VideoPlayCallback implements BundleDispatcher.Callback {
    public final DownloadTaskVideoPlayPresenter presenter;

    public VideoPlayCallback(DownloadTaskVideoPlayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void dispatch(TaskCursor cursor, Bundle bundle, int gravity) {
        VideoPlayView view = presenter.view;
        // With the view detached, the dispatch is ignored and nothing is stored for later.
        if (view == null) return;
        view.playVideo(cursor, bundle, gravity);
    }
}
