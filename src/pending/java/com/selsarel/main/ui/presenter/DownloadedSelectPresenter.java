package com.selsarel.main.ui.presenter;

import android.os.AsyncTask;

import app.view.callback.PlaybackItemReceiver;

import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.ui.contract.DownloadedSelectContract;
import contract.DownloadedSelectView;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.media.helper.DownloadDatabase;
import app.mvp.base.BasePresenter;

/**
 * Presenter for picking downloaded items; loading is handed to
 * DownloadedListPresenter.LoadDownloadedTask, kept in loadTask so onDetach can cancel it.
 */
public class DownloadedSelectPresenter extends BasePresenter<DownloadedSelectView> implements DownloadedSelectContract {
    public DownloadedListPresenter.LoadDownloadedTask loadTask;

    @Override
    public final void startLoad(DisplayMode mode) {
        // Nothing is loaded while no view is attached, because both storage singletons need the
        // view's context.
        DownloadedSelectView selectView = this.view;
        if (selectView == null) {
            return;
        }

        DownloadedListPresenter.LoadParams params = new DownloadedListPresenter.LoadParams();
        params.mode = mode;
        this.loadTask = new DownloadedListPresenter.LoadDownloadedTask(params, DownloadTaskController.getInstance(selectView.getContext()), DownloadDatabase.getInstance(selectView.getContext()));
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // A null view drops the loaded item without error.
        this.loadTask.callback = playbackItem -> {
            if (this.view != null) {
                ((PlaybackItemReceiver) this.view).showPlaybackItem(playbackItem);
            }
        };
    }

    @Override
    public final void onDetach() {
        AsyncTask task = this.loadTask;
        // Only a task whose status is RUNNING is cancelled; cancel(true) may interrupt its worker
        // thread.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }
    }
}
