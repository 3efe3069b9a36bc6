/*
 * Renames a vault file entry in the database. The new name is built from the requested base name
 * and the extension for the stored MIME type, and a name already used in the same folder is
 * rejected. Otherwise the name column and then the original_path column of the row matched by path
 * are updated. Favorites are renamed only when the name update changed a row, and a data reload is
 * posted 300 ms later whatever the updates returned.
 */
package app.presenter.tasks;

import android.database.Cursor;

import com.selsarel.main.model.VaultFileInfo;
import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import java.io.File;

import app.database.VaultFileDao;
import app.download.callback.MyFavoritesController;
import naming.FileNameUtils;
import com.welvelix.common.AppContext;
import util.ContentValuesUtil;
import com.selsarel.main.ui.contract.BaseLocalBottomMenuContract;
import app.util2.FileUtils;
import app.view.callback.HostView;

public final class RenameVaultFileTask implements Runnable {
    public final BaseLocalBottomMenuPresenter presenter;
    public final HostView view;
    public final String path;
    public final String newName;

    public RenameVaultFileTask(BaseLocalBottomMenuPresenter presenter, String path, String newName, HostView view) {
        this.presenter = presenter;
        this.view = view;
        this.path = path;
        this.newName = newName;
    }

    @Override
    public void run() {
        VaultFileDao vaultFileDao = new VaultFileDao(view.getContext());
        // vaultFileInfo.name is read here, before the update, and later serves as the old name
        // passed to renameFavorite.
        VaultFileInfo vaultFileInfo = vaultFileDao.getByPath(path);
        String ext = FileUtils.getExtensionForMimeType(vaultFileInfo.mimeType);
        String newFileName = FileNameUtils.buildName(newName, ext);
        // A name already taken in the same folder stops the rename before any row changes; the
        // view is told the name exists.
        if (vaultFileDao.existsInFolder(vaultFileInfo.folderId, newFileName)) {
            AppContext.post(() -> {
                BaseLocalBottomMenuContract.V v = (BaseLocalBottomMenuContract.V) presenter.view;
                if (v != null) {
                    v.showFileNameExist();
                }
            });
            return;
        }
        // The row is matched by its path, which this task never changes, so the later query and
        // the original_path update still find it after the name changes.
        int effect = vaultFileDao.database.getWritableDatabase().update("vault_file",
                ContentValuesUtil.of("name", newFileName), "path = ? ", new String[]{path});
        if (effect == 0) {
            BaseLocalBottomMenuPresenter.logger.error("db update videos name failed", null);
        } else {
            MyFavoritesController.renameFavorite(view.getContext(), vaultFileInfo.name, newFileName);
        }

        String ori = null;
        Cursor cursor = null;
        try {
            cursor = vaultFileDao.database.getReadableDatabase().query("vault_file", null,
                    "path = ? ", new String[]{path}, null, null, null);
            // If several rows share the path, moveToLast takes the original_path of the last one;
            // a null original_path skips the path update.
            if (cursor != null && cursor.moveToLast()) {
                ori = cursor.getString(cursor.getColumnIndexOrThrow("original_path"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (ori != null) {
            File originalFile = new File(ori);
            // original_path keeps its folder and takes the new file name, so /videos/a.mp4 with
            // new name b.mp4 becomes /videos/b.mp4.
            String newPath = originalFile.getParentFile() + File.separator + newFileName;
            int updateCount = vaultFileDao.database.getWritableDatabase().update(
                    "vault_file", ContentValuesUtil.of("original_path", newPath),
                    "path = ? ", new String[]{path});
            if (updateCount == 0) {
                BaseLocalBottomMenuPresenter.logger.error("db update videos original path failed", null);
            }
        }
        AppContext.postDelayed(() -> {
            BaseLocalBottomMenuContract.V v = (BaseLocalBottomMenuContract.V) presenter.view;
            if (v != null) {
                v.reloadData();
            }
        }, 300L);
    }
}
