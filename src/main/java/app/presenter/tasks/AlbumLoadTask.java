/*
 * Starts a CopyFilesTask for one media type and bucket, built with the view's context, and runs it
 * in parallel through AsyncTaskHighPriority. The presenter's albumTaskListener is set as the
 * task's callback, so results go back to DownloadedAlbumListPresenter.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadedAlbumListPresenter;

import com.welvelix.common.AsyncTaskHighPriority;
import app.task2.CopyFilesTask;
import app.contract.AlbumListView;

public final class AlbumLoadTask implements Runnable {

    private final DownloadedAlbumListPresenter presenter;
    private final AlbumListView view;
    private final int mediaType;
    private final long bucketId;

    public AlbumLoadTask(DownloadedAlbumListPresenter presenter, AlbumListView view1, int mediaType, long bucketId) {
        this.presenter = presenter;
        view = view1;
        this.mediaType = mediaType;
        this.bucketId = bucketId;
    }

    @Override
    public void run() {
        CopyFilesTask copyTask = new CopyFilesTask(view.getContext(), mediaType, bucketId);
        // The callback is assigned before the task is executed, so the listener is in place before
        // the task can finish.
        copyTask.callback = presenter.albumTaskListener;
        AsyncTaskHighPriority.executeParallel(copyTask, new Void[0]);
    }
}
