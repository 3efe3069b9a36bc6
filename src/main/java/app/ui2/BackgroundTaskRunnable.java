/*
 * Runs one of two background jobs chosen by type, and the four payload fields change meaning with
 * that type. Type 0 lists a folder's regular files into BottomMenuDataModel entries and sends them
 * back through a Handler. Any other type inserts a new vault folder into the database and reports
 * the outcome with AppContext.post, except a failed insert, which is only logged.
 */
package app.ui2;

import android.os.Handler;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.model.VaultFolderInfo;
import com.selsarel.main.ui.contract.BaseLocalBottomMenuContract;
import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.database.VaultFolderDao;
import app.news.ModelUpdateRunnable;
import app.tasks2.PresenterRunnable;

import app.view.callback.HostView;
import com.welvelix.common.AppContext;

/**
 * For type 0 the untyped slots hold the folder fragment, the folder model, the output list and a
 * Handler; otherwise they hold the presenter, the HostView, the new folder name and the current
 * folder list.
 */
public final class BackgroundTaskRunnable implements Runnable {
    public final Object target;
    public final Object arg1;
    public final Serializable list;
    public final Object handler;
    public final int type;

    public BackgroundTaskRunnable(Object t1, Object v2, Serializable s, Object h, int type) {
        this.type = type;
        this.target = t1;
        this.arg1 = v2;
        this.list = s;
        this.handler = h;
    }

    @Override
    public final void run() {
        // Type 0 collects the files of a folder; any other type creates a vault folder.
        switch (type) {
            case 0:
                AllLocalVideoFolderFragment folderFragment = (AllLocalVideoFolderFragment) target;
                BottomMenuDataModel model = (BottomMenuDataModel) arg1;
                ArrayList<BottomMenuDataModel> dataList = (ArrayList<BottomMenuDataModel>) list;
                Handler handler = (Handler) this.handler;

                // The presenter resolves the folder by model.id; requireContext throws if the
                // fragment is already detached.
                List<File> files = folderFragment.presenterHolder
                        .getPresenter()
                        .getFilesInFolder(folderFragment.requireContext(), model.id);

                // Only regular files become entries, so subdirectories are skipped, and each entry
                // gets only its path. Entries are appended to the list passed in, which is never
                // cleared here. Example: a folder holding a.mp4, b.mp4 and one subdirectory adds
                // two entries.
                for (File f : files) {
                    if (f.isFile()) {
                        final BottomMenuDataModel dataModel = new BottomMenuDataModel();
                        dataModel.path = f.getAbsolutePath();
                        dataList.add(dataModel);
                    }
                }
                handler.post(new ModelUpdateRunnable(folderFragment, model, dataList, 1));
                break;
            default:
                BaseLocalBottomMenuPresenter presenter = (BaseLocalBottomMenuPresenter) target;
                HostView hostView = (HostView) arg1;
                String newFolderName = (String) list;
                List<VaultFolderInfo> vaultFolders = (List<VaultFolderInfo>) this.handler;

                VaultFolderDao vaultFolderDao = new VaultFolderDao(hostView.getContext());

                // A duplicate name ends the job without inserting; the failure callback fires only
                // if the presenter still has a view with a context.
                if (vaultFolderDao.existsByName(newFolderName)) {
                    // The view says the folder name already exists (onCreateFolderFailed).
                    AppContext.post(() -> {
                        BaseLocalBottomMenuContract.V view = (BaseLocalBottomMenuContract.V) presenter.view;
                        if (view != null && view.getContext() != null) {
                            view.onCreateFolderFailed();
                        }
                    });
                    break;
                }
                // The folder is inserted with cover id -1, zero children, sort index 0 and the
                // current time as its add time.
                VaultFolderInfo vaultFolderInfo = new VaultFolderInfo();
                vaultFolderInfo.name = newFolderName;
                vaultFolderInfo.folderCoverFileId = -1;
                vaultFolderInfo.childFileCount = 0;
                vaultFolderInfo.addTime = System.currentTimeMillis();
                vaultFolderInfo.sortIndex = 0;
                long folderId = vaultFolderDao.insertVaultFolder(vaultFolderInfo);
                // A returned id of -1 counts as failure; any other id posts PresenterRunnable type
                // 2 with the folder list captured when this task was built.
                if (folderId != -1) {
                    AppContext.post(new PresenterRunnable(2, presenter, vaultFolders));
                    break;
                }
                BaseLocalBottomMenuPresenter.logger.d("insert new folder into db failed", null);
                break;
        }
    }
}
