/*
 * Renames a vault file in the database after checking its folder for a name clash, then reports
 * the result to the presenter's view. The new name is the typed name plus the extension for the
 * file's stored mime type. Only the name column changes: vault_file and, after a successful
 * update, play_history rows are matched by the unchanged path. Outcomes reach the view through
 * AppContext.post and are dropped if the presenter has no view by then.
 */
package app.presenter.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.AppContext;
import app.database.PlayHistoryDao;
import app.database.VaultFileDao;
import util.ContentValuesUtil;
import app.util2.FileUtils;
import app.view.callback.ContextProviderView;
import contract.VaultVideoPlayerView;
import com.selsarel.main.model.VaultFileInfo;
import com.selsarel.main.ui.presenter.VaultVideoPlayerPresenter;

public final class RenameVaultFileTask2 implements Runnable {
    public final VaultVideoPlayerPresenter presenter;
    public final VaultVideoPlayerView view;
    public final String path;
    public final String newName;

    public RenameVaultFileTask2(VaultVideoPlayerPresenter presenter, VaultVideoPlayerView view,
                                String path, String newName) {
        this.presenter = presenter;
        this.view = view;
        this.path = path;
        this.newName = newName;
    }

    @Override
    public void run() {
        VaultVideoPlayerPresenter presenter = this.presenter;

        ContextProviderView providerView = this.view;
        Context context = providerView.getContext();
        VaultFileDao vaultFileDao = new VaultFileDao(context);
        String entryPath = this.path;
        VaultFileInfo vaultFileInfo = vaultFileDao.getByPath(entryPath);
        StringBuilder file = new StringBuilder();
        // The name is taken as typed, as in RenameVaultFileTask.
        file.append(this.newName);
        file.append(FileUtils.getExtensionForMimeType(vaultFileInfo.mimeType));
        // Example: if the typed name is "clip" and the extension lookup gives ".mp4", path1 is
        // "clip.mp4"; despite its name it holds a file name, not a path.
        String path1 = file.toString();

        // Rename only when the folder holds no other file with the new name
        boolean canRename;
        Context lookupContext = providerView.getContext();
        VaultFileDao vaultFileDao2 = new VaultFileDao(lookupContext);
        long folderId = vaultFileDao2.getFolderIdByPath(entryPath);
        // A folder id of -1 means no folder was found for the path, and the rename then goes ahead
        // without a clash check.
        if (folderId == -1) {
            canRename = true;
        } else {
            canRename = !vaultFileDao2.existsInFolder(folderId, path1);
        }

        if (canRename) {
            Context writeContext = providerView.getContext();
            VaultFileDao vaultFileDao3 = new VaultFileDao(writeContext);
            String other = path1;

            SQLiteDatabase sQLiteDatabase = vaultFileDao3.database.getWritableDatabase();
            String fullPath = entryPath;
            int i = sQLiteDatabase.update("vault_file", ContentValuesUtil.of("name", other), "path = ? ", new String[]{fullPath});
            // update returns the number of changed rows; zero means no vault_file row has this
            // path, and then play_history is left alone and no callback is posted.
            if (i > 0) {
                new PlayHistoryDao(providerView.getContext()).database.getWritableDatabase().update("play_history", ContentValuesUtil.of("name", other), "path = ? ", new String[]{fullPath});

                // The view, if still bound, shows the new name.
                Runnable message = () -> {
                    VaultVideoPlayerView current = (VaultVideoPlayerView) presenter.view;
                    if (current != null) {
                        current.onRenameSuccess(path1);
                    }
                };
                AppContext.post(message);
            }
            return;
        }
        AppContext.post(() -> {
            VaultVideoPlayerView current = (VaultVideoPlayerView) presenter.view;
            if (current != null) {
                current.onRenameNameConflict();
            }
        });
    }
}
