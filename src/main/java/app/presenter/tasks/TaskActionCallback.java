/*
 * Callback for a download's file rename. On success it reads the task again from the download
 * store to get its new local path, moves any favourite from oldPath to that path, and posts
 * loadData. On failure it only posts the name-taken notice to the view.
 */
package app.presenter.tasks;

import android.content.Context;

import com.selsarel.common.util.FileOperationHelper;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.business.MyFavoritesController;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.DownloadingListPresenter;
import com.welvelix.common.AppContext;

import contract.IDownloadingListView;

/**
 * Result of renaming a download's file. On success the favourite kept under the old path follows
 * the file and the list reloads; on failure the view is told the name is taken.
 */
public final class TaskActionCallback implements FileOperationHelper.IFileOperationCallback {
    public final DownloadingListPresenter presenter;
    public final Context context;
    public final String oldPath;
    public final DownloadTaskData task;

    public TaskActionCallback(DownloadingListPresenter presenter, Context context, String oldPath, DownloadTaskData task) {
        this.presenter = presenter;
        this.context = context;
        this.oldPath = oldPath;
        this.task = task;
    }

    @Override
    public final void onRenameSuccess() {
        // The task is read again by id so the path reflects the rename, not the task object passed
        // in.
        DownloadTaskData renamed = DownloadTaskController.getInstance(context).getTask(task.getId());
        // With no old path, or with the task gone from the store, favourites stay as they are but
        // the list still reloads.
        if (oldPath != null && renamed != null) {
            MyFavoritesController.getInstance().updatePath(context, oldPath, renamed.getLocalPath());
        }
        AppContext.post(presenter::loadData);
    }

    @Override
    public final void onRenameFail() {
        AppContext.post(() -> {
            // The view is read inside the posted action because it may have been unbound by the
            // time the action runs.
            IDownloadingListView view = (IDownloadingListView) presenter.view;
            if (view != null) {
                view.onNameExists();
            }
        });
    }
}
