/*
 * Lists vault folders and moves vault files between them for the folder picker. Both methods run
 * on the normal-priority pool against the vault file and folder tables and post their outcome to
 * the main thread. loadFolders builds Summary items, while saveFolders reassigns files and keeps
 * each folder's child count in step with the moves.
 */
package com.selsarel.main.ui.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.selsarel.main.model.VaultFileInfo;
import com.selsarel.main.model.VaultFolderInfo;

import app.database.VaultFileDao;
import app.database.VaultFolderDao;
import app.media.Summary;
import com.welvelix.common.AppContext;

import contract.SelectFoldersPresenterContract;
import contract.SelectFoldersView;

import com.welvelix.common.ThreadPoolExecutors;

import app.mvp.base.BasePresenter;

public class SelectFoldersPresenter extends BasePresenter<SelectFoldersView> implements SelectFoldersPresenterContract {
    @Override
    public final void loadFolders() {
        SelectFoldersView v = this.view;
        if (!(v == null || v.getContext() == null)) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
                // Vault folders as the folder list shows them: title the name, position the file
                // count, key the cover file's path (none when the folder has no cover).
                Context context = v.getContext();
                VaultFileDao vaultFileDao = new VaultFileDao(context);
                ArrayList<Summary> folders = new ArrayList<>();
                for (Object o : new VaultFolderDao(context).queryAll()) {
                    VaultFolderInfo folderInfo = (VaultFolderInfo) o;
                    // A folderCoverFileId of -1 means no cover and skips the lookup. If getById
                    // returns null, the key also stays null.
                    VaultFileInfo cover = folderInfo.folderCoverFileId != -1 ? vaultFileDao.getById(folderInfo.folderCoverFileId) : null;
                    Summary folder = new Summary();
                    folder.title = folderInfo.name;
                    // Summary.size carries the folder id here.
                    folder.size = folderInfo.id;
                    folder.position = folderInfo.childFileCount;
                    folder.key = cover != null ? cover.path : null;
                    folders.add(folder);
                }
                AppContext.post(() -> {
                    if (this.view != null) {
                        v.showFolderList(folders);
                    }
                });
            });
        }
    }

    @Override
    public final void saveFolders(String vaultDirectory, List updatePlan) {
        SelectFoldersView v = this.view;
        if (!(v == null || v.getContext() == null)) {
            // The directory (the picked folder's name) and updatePlan (vault paths) are used as given.
            Context context = v.getContext();
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
                // The files are already in the vault: each row takes the folder, and both folders' counts follow.
                VaultFileDao vaultFileDao = new VaultFileDao(context);
                VaultFolderDao vaultFolderDao = new VaultFolderDao(context);
                long folderId = vaultFolderDao.getIdByName(vaultDirectory);
                int movedCount = 0;
                // Each path must be a String. A file already in the target folder, or one whose
                // update changes no row, is left out of the counts.
                for (Object path : updatePlan) {
                    long fromId = vaultFileDao.getFolderIdByPath((String) path);
                    // The current folder is read through app.database.VaultFileDao, while the
                    // change is written through com.selsarel.main.db.VaultFileDao.
                    if (fromId != folderId && new com.selsarel.main.db.VaultFileDao(context).updateFolderIdByPath((String) path, folderId) > 0) {
                        // Counts are read and rewritten once per file. For example, moving two
                        // files from folder 5 (count 4) to folder 7 (count 1) leaves folder 5 at 2
                        // and folder 7 at 3, with movedCount 2.
                        vaultFolderDao.updateChildFileCount(vaultFolderDao.getChildFileCountById(fromId) - 1, fromId);
                        vaultFolderDao.updateChildFileCount(vaultFolderDao.getChildFileCountById(folderId) + 1, folderId);
                        movedCount++;
                    }
                }
                int count = movedCount;
                AppContext.post(() -> {
                    if (SelectFoldersPresenter.this.view != null) {
                        // count is the number of files actually moved, not the size of updatePlan.
                        v.onFilesMoved(count);
                    }
                });
            });
        }
    }
}
