package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadingListPresenter;

import app.permission.RuntimePermissionHelper;
import contract.IDownloadingListView;

/**
 * Permission listener for deleting downloads: on grant it runs the storage check again (which clears the request flag), and clears that flag itself on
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
            presenter.checkStoragePermission(dialog);
        } else {
            // Cleared before the view is told, so a later delete can start again.
            presenter.permissionRequested = false;
            ((IDownloadingListView) presenter.view).onDeleteCancelled();
        }
    }
}
