/*
 * Moves a vault file between its uuid-named form and its recorded name around a share. preShare
 * renames the file to its recorded name and sets encrypt state 1, and postShare renames it back to
 * the uuid and sets encrypt state 0. Both update the stored path first and rename only when that
 * update changed a row. Each call opens its own VaultFileDao.
 */
package app.download.callback;

import android.content.Context;

import app.database.VaultFileDao;

import com.selsarel.main.model.VaultFileInfo;

import java.io.File;

import app.logging.Logger2;

public final class VaultFileShareHelper {

    public static final Logger2 logger = new Logger2("VaultFilesController");
    /**
     * getInstance returns a lazily created singleton, but both share methods are static and do not
     * use it.
     */
    public static volatile VaultFileShareHelper instance = null;

    public static VaultFileShareHelper getInstance() {
        if (null == instance) {
            synchronized (VaultFileShareHelper.class) {
                if (null == instance) {
                    instance = new VaultFileShareHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the record by its current path; when none matches, it logs and returns without
     * renaming.
     */
    public static void postShare(Context applicationContext, String videoFilePath) {

        VaultFileDao vaultFileDao = new VaultFileDao(applicationContext);
        VaultFileInfo fileInfo = vaultFileDao.getByPath(videoFilePath);
        if (null == fileInfo) {
            logger.error("postShare: vault file info not found for path: " + videoFilePath, null);
            return;
        }
        File source = new File(videoFilePath);
        // The target stays in the source's directory, with fileInfo.uuid as the new file name.
        String newPath = source.getParent() + File.separator + fileInfo.uuid;
        // A result of 0 or less means no row matched, and the file is left where it is.
        int ret = vaultFileDao.updatePath(videoFilePath, newPath);
        if (ret > 0) {
            File dest = new File(newPath);
            if (source.renameTo(dest)) {
                vaultFileDao.updateEncryptState(0, newPath);
            } else {
                logger.warn("rename failed", null);
            }
        }
    }

    /**
     * When no record matches filePath, it logs and returns without calling shareCallback.
     */
    public static void preShare(Context applicationContext, String filePath, final ShareCallback shareCallback) {

        VaultFileDao vaultFileDao = new VaultFileDao(applicationContext);
        VaultFileInfo fileInfo = vaultFileDao.getByPath(filePath);
        if (null == fileInfo) {
            logger.error("preShare: vault file info not found for path: " + filePath, null);
            return;
        }
        File source = new File(filePath);
        String newPath = source.getParent() + File.separator + fileInfo.name;
        int ret = vaultFileDao.updatePath(filePath, newPath);
        if (ret > 0) {
            File dest = new File(newPath);
            // shareCallback is called only when both the path update and the rename succeed, and
            // it receives the new path before the encrypt state is written.
            if (source.renameTo(dest)) {
                shareCallback.onFileMoved(newPath);
                vaultFileDao.updateEncryptState(1, newPath);
            } else {
                logger.warn("rename failed", null);
            }
        }
    }

    /**
     * Implemented by callers to receive the renamed path once the file has moved.
     */
    public interface ShareCallback {
        void onFileMoved(String newPath);
    }

}
