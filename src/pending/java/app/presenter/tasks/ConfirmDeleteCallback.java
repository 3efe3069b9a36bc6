package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadingListPresenter;

import app.permission.RuntimePermissionHelper;
import contract.IDownloadingListView;

/**
 * Permission listener for deleting downloads: it deletes on grant and resets the deleting flag on
 * denial.
 */
public final class ConfirmDeleteCallback implements RuntimePermissionHelper.PermissionResultListener {
    public final DownloadingListPresenter presenter;
    public final RuntimePermissionHelper dialog;

    public ConfirmDeleteCallback(DownloadingListPresenter presenter, RuntimePermissionHelper dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public void onPermissionResult(boolean isGranted) {
        if (isGranted) {
            presenter.deleteTasks(dialog);
        } else {
            // Cleared before the view is told, so a later delete can start again.
            presenter.isDeleting = false;
            ((IDownloadingListView) presenter.view).onDeleteCancelled();
        }
    }
}
