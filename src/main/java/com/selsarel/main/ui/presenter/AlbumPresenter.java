/*
 * Serves album actions for an AlbumView. Each action returns at once when no view is bound;
 * otherwise it queues its work on the high-priority pool, either as an inline lambda or as a task
 * object that receives this presenter. onViewBound must run first, since it opens the download
 * database that loadAlbumName reads from the worker thread.
 */
package com.selsarel.main.ui.presenter;

import com.selsarel.main.model.AlbumWithCoverTask;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;

import app.media.helper.DownloadDatabase;

import app.mvp.MvpView;
import app.mvp.base.BasePresenter;

import app.presenter.tasks.AlbumCountTask;
import app.presenter.tasks.AlbumVisibilityTask;
import app.presenter.tasks.SetAlbumNameTask;

import contract.AlbumActions;
import app.view.callback.AlbumView;

public class AlbumPresenter extends BasePresenter implements AlbumActions {

    public DownloadDatabase database;

    @Override
    public void onViewBound(MvpView view) {
        // The database comes from the view's context, and the field stays null until this runs.
        database = DownloadDatabase.getInstance(((AlbumView)view).getContext());
    }


    @Override
    public void onRenameNameConflict(long albumId, final String newAlbumName) {
        // The view is captured now and handed to the task together with the album id and the new
        // name.
        final AlbumView myView = (AlbumView) this.view;
        if (myView == null) {
            return;
        }
        ThreadPoolExecutors.HIGH_PRIORITY
                .execute(new SetAlbumNameTask(this, albumId, newAlbumName, myView));
    }


    /**
     * The album's name is read off the calling thread and handed to the view on the main thread;
     * nothing is posted for a missing album.
     */
    @Override
    public void loadAlbumName(final long albumId) {
        final AlbumView myView = (AlbumView) this.view;
        if (myView == null) {
            return;
        }
        ThreadPoolExecutors.HIGH_PRIORITY.execute(() -> {
            AlbumWithCoverTask albumWithCoverTask = database.getAlbumWithCoverTask(albumId);
            if (albumWithCoverTask != null && albumWithCoverTask.album != null) {
                String name = albumWithCoverTask.album.name;
                AppContext.post(() -> myView.setAlbumName(name));
            }
        });
    }


    @Override
    public void loadAlbumCount(final long albumId) {
        AlbumView myView = (AlbumView) this.view;
        if (myView == null) {
            return;
        }

        // The view is read only to check that one is bound; the task receives the presenter
        // instead.
        ThreadPoolExecutors.HIGH_PRIORITY.execute(new AlbumCountTask(this, albumId));
    }


    @Override
    public void updateAlbumVisibility(final long albumId) {
        AlbumView myView = (AlbumView) this.view;
        if (myView == null) {
            return;
        }
        ThreadPoolExecutors.HIGH_PRIORITY.execute(new AlbumVisibilityTask(this, albumId));
    }


}
