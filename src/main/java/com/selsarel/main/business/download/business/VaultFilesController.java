/*
 * Moves video files into and out of a private vault directory and keeps the app's records in step
 * with each move. Each move pairs a row in the vault file table with a file move. It then carries
 * the playback progress, subtitle and bookmark links from the old path to the new one, adjusts the
 * folder's video count and, for downloaded videos, updates the download task's path and locked
 * flag. Vault files sit at a path built from a random UUID, and preShare and postShare temporarily
 * rename one to its display name and back again. A single lazily created instance serves all
 * callers, and each call builds fresh DAOs from the Context it is given.
 */
package com.selsarel.main.business.download.business;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.selsarel.common.util.MediaStoreHelper;
import com.selsarel.common.util.VDUtils;
import com.selsarel.main.business.PathHelper;
import com.selsarel.main.business.download.db.DownloadTaskDao;
import com.selsarel.main.db.ManuallyAddedFileDao;
import com.selsarel.main.db.VaultFileDao;
import com.selsarel.main.db.VaultFolderDao;
import com.selsarel.main.model.ManuallyAddedFileInfo;
import com.selsarel.main.model.MediaFile;
import com.selsarel.main.model.VaultFileInfo;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.FileUtils;
import com.welvelix.thvideoplayer.business.bookmark.BookmarkController;
import com.welvelix.thvideoplayer.business.subtitle.SubtitleController;
import com.welvelix.thvideoplayer.common.ThVideoPlayProgressConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * 保险箱
 */
public class VaultFilesController {

    private static final ThLog gDebug = ThLog.createCommonLogger("VaultFilesController");
    /**
     * Volatile so that the unsynchronized read in getInstance sees a fully constructed instance
     * once another thread has published it.
     */
    private static volatile VaultFilesController gVaultController = null;

    /**
     * Double-checked locking: the outer null test avoids taking the class lock after the first
     * call, and the inner test stops two threads that both saw null from creating two instances.
     */
    public static VaultFilesController getInstance() {
        if (gVaultController == null) {
            synchronized (VaultFilesController.class) {
                if (gVaultController == null) {
                    gVaultController = new VaultFilesController();
                }
            }
        }
        return gVaultController;
    }

    /**
     * Private so that getInstance is the only way to obtain the controller.
     */
    private VaultFilesController() {}

    /***
     * 移入保险箱
     * @param context context
     * @param videoPaths videoPaths
     * @param folderId folderId
     * @param moveVaultFilesCallback callback
     */
    public void moveIntoVault(Context context, List<String> videoPaths, long folderId, MoveVaultFilesCallback moveVaultFilesCallback) {
        VaultFileDao vaultFileDao = new VaultFileDao(context);
        VaultFolderDao vaultFolderDao = new VaultFolderDao(context);
        DownloadTaskDao downloadTaskDao = new DownloadTaskDao(context);
        // Read once before the loop and advanced locally only when the count update succeeds. For
        // example, starting at 3, two moved files write 4 then 5, while a failed first update
        // leaves the local value at 3 so the next file writes 4 again.
        int videoCount = vaultFolderDao.getVideoCount(folderId);
        for (int i = 0; i < videoPaths.size(); i++) {
            // A fresh UUID per file gives each vault file its own destination path built only from
            // the context and the UUID, so two sources with the same name do not collide.
            String uuid = UUID.randomUUID().toString();
            String toPath = PathHelper.getVaultFilePathByUUID(context, uuid);
            File fromFile = new File(videoPaths.get(i));
            File destFile = new File(toPath);

            // If ensuring the parent directory fails, a single-level mkdir is tried; a failure
            // there is only logged and the loop carries on.
            if (!FileUtils.ensureParentDirectoryOfFile(destFile)) {
                if (!Objects.requireNonNull(destFile.getParentFile()).mkdir()) {
                    gDebug.e("make dest dir failed");
                }
            }

            // MediaStore metadata is preferred; a null result means the path is not in MediaStore,
            // and the file is then accepted only if the manually-added table knows it.
            MediaFile.MediaVideo videoInfo = MediaStoreHelper.getVideoInfo(context, videoPaths.get(i));
            VaultFileInfo vaultFileInfo = new VaultFileInfo();

            if (videoInfo == null) {
                ManuallyAddedFileDao manuallyAddedFileDao = new ManuallyAddedFileDao(context);
                String originalPath = videoPaths.get(i);
                // This return leaves the whole method, so paths after this index are not processed
                // and no callback fires for them.
                if (!manuallyAddedFileDao.isFileExists(originalPath)) {
                    gDebug.e("videoInfo is null, return");
                    return;
                }
                // Manual files have no MediaStore id, so the id comes from calculateMD5 on the
                // original path.
                vaultFileInfo.setId(MediaStoreHelper.calculateMD5(originalPath));
                vaultFileInfo.setOriginalPath(originalPath);
                vaultFileInfo.setName(fromFile.getName());
                // The duration is divided by 1000 and one is added, so for example 65,400 becomes
                // 65 + 1 = 66; the MediaStore branch stores its duration unchanged.
                vaultFileInfo.setDuration(String.valueOf(VDUtils.getVideoDuration(originalPath) / 1000L + 1L));
                vaultFileInfo.setSize(fromFile.length());
                vaultFileInfo.setMimeType(FileUtils.getMimeType(fromFile.getName()));
                vaultFileInfo.setIsManual(1);
            } else {
                vaultFileInfo.setId(videoInfo.id);
                vaultFileInfo.setOriginalPath(videoInfo.path);
                vaultFileInfo.setName(videoInfo.name);
                vaultFileInfo.setDuration(String.valueOf(videoInfo.duration));
                vaultFileInfo.setSize(videoInfo.size);
                vaultFileInfo.setMimeType(videoInfo.mimeType);
                vaultFileInfo.setIsManual(0);
            }

            vaultFileInfo.setFolderId(folderId);
            vaultFileInfo.setPath(toPath);
            vaultFileInfo.setUuid(uuid);
            // The last-modify time is read from the source before the move, while the add time is
            // the current clock.
            vaultFileInfo.setLastModifyTime(fromFile.lastModified());
            vaultFileInfo.setAddTime(System.currentTimeMillis());

            // The row is inserted before the file moves; a -1 result skips this path entirely,
            // leaving the source in place and the count unchanged.
            long insertID = vaultFileDao.insertVaultFile(vaultFileInfo);
            if (insertID != -1) {
                try {
                    FileUtils.moveFile(fromFile, destFile, false);

                    // The newest moved file becomes the folder cover, looked up by its vault path,
                    // which only resolves after the insert above.
                    if (vaultFolderDao.updateCoverFileId(folderId, vaultFileDao.getFileIdByPath(toPath)) == 0) {
                        gDebug.e("update cover file id failed");
                    }

                    // 刷新媒体库
                    MediaScannerConnection.scanFile(context, new String[]{videoPaths.get(i)}, null,
                            (path, uri) -> {

                            });

                    // 更新进度
                    ThVideoPlayProgressConfig.setProgress(context, toPath,
                            ThVideoPlayProgressConfig.getProgress(context, videoPaths.get(i)));

                    // 更新字幕
                    SubtitleController subtitleController = new SubtitleController();
                    subtitleController.updateVideoPath(videoPaths.get(i), toPath, null);

                    // 更新书签
                    BookmarkController bookmarkController = new BookmarkController();
                    bookmarkController.updateVideoPath(videoPaths.get(i), toPath, null);

                    // The index reported is the position in videoPaths, so skipped paths leave
                    // gaps in the indices the callback sees.
                    moveVaultFilesCallback.onFileMoved(i, toPath);
                } catch (IOException e) {
                    // A move failure after the row is inserted is rethrown unchecked, which ends
                    // the loop for the remaining paths.
                    throw new RuntimeException(e);
                }
            } else {
                gDebug.e("insert vault videos error");
                continue;
            }
            int newVideoCount = videoCount + 1;
            if (vaultFolderDao.updateVideoCount(folderId, newVideoCount) == 0) {
                gDebug.e("update video count failed");
            } else {
                videoCount = newVideoCount;
            }

            // Passing true marks a matching download task as locked and points it at the vault
            // path; false here only means the path was not a download task.
            if (downloadTaskDao.updatePathAndLocked(videoPaths.get(i), toPath, true)) {
                gDebug.d("update path and locked in DownloadTaskTable success");
            } else {
                gDebug.d("video is not a Download Task");
            }
        }
    }

    /**
     * Single-file variant. It returns the original path when the insert failed, and the vault
     * path otherwise, even when the source file is missing. Unlike the list version, it does not scan the media library and does not
     * touch download tasks.
     */
    public String moveIntoVault(Context context, String videoPath, long folderId) {
        VaultFileDao vaultFileDao = new VaultFileDao(context);
        VaultFolderDao vaultFolderDao = new VaultFolderDao(context);
        // The count is read and written once, since only one file moves here.
        int videoCount = vaultFolderDao.getVideoCount(folderId);

        String uuid = UUID.randomUUID().toString();
        String toPath = PathHelper.getVaultFilePathByUUID(context, uuid);
        File fromFile = new File(videoPath);
        File destFile = new File(toPath);

        if (!FileUtils.ensureParentDirectoryOfFile(destFile)) {
            if (!Objects.requireNonNull(destFile.getParentFile()).mkdir()) {
                gDebug.e("make dest dir failed");
            }
        }

        MediaFile.MediaVideo videoInfo = MediaStoreHelper.getVideoInfo(context, videoPath);
        VaultFileInfo vaultFileInfo = new VaultFileInfo();

        if (videoInfo == null) {
            vaultFileInfo.setName(fromFile.getName());
            // Without MediaStore metadata the duration comes from FileUtils.getVideoDuration on a
            // file Uri and is stored as returned, without the divide-by-1000 step of the list
            // variant.
            vaultFileInfo.setDuration(String.valueOf(FileUtils.getVideoDuration(context, Uri.fromFile(fromFile))));
            vaultFileInfo.setMimeType(FileUtils.getMimeType(fromFile.getName()));
            vaultFileInfo.setSize(fromFile.length());
        } else {
            vaultFileInfo.setName(videoInfo.name);
            vaultFileInfo.setDuration(String.valueOf(videoInfo.duration));
            vaultFileInfo.setMimeType(videoInfo.mimeType);
            vaultFileInfo.setSize(videoInfo.size);
        }
        vaultFileInfo.setFolderId(folderId);
        vaultFileInfo.setPath(toPath);
        // The original path is always the argument here, and no id is set on the row, unlike the
        // list variant.
        vaultFileInfo.setOriginalPath(videoPath);
        vaultFileInfo.setUuid(uuid);
        vaultFileInfo.setLastModifyTime(fromFile.lastModified());
        vaultFileInfo.setAddTime(System.currentTimeMillis());

        ManuallyAddedFileDao manuallyAddedFileDao = new ManuallyAddedFileDao(context);
        // The manual flag comes from the manually-added table independently of MediaStore, so a
        // path found in neither is still moved with flag 0.
        if (manuallyAddedFileDao.isFileExists(videoPath)) {
            vaultFileInfo.setIsManual(1);
        } else {
            vaultFileInfo.setIsManual(0);
        }

        long insertID = vaultFileDao.insertVaultFile(vaultFileInfo);
        if (insertID != -1) {
            try {
                // When the source is missing, the move and the progress, subtitle, bookmark and
                // cover updates are all skipped, yet the row stays and the count below is still
                // raised.
                if (fromFile.exists()) {
                    FileUtils.moveFile(fromFile, destFile, false);

                    // 更新进度
                    ThVideoPlayProgressConfig.setProgress(context, toPath,
                            ThVideoPlayProgressConfig.getProgress(context, videoPath));

                    // 更新字幕
                    SubtitleController subtitleController = new SubtitleController();
                    subtitleController.updateVideoPath(videoPath, toPath, null);

                    // 更新书签
                    BookmarkController bookmarkController = new BookmarkController();
                    bookmarkController.updateVideoPath(videoPath, toPath, null);

                    if (vaultFolderDao.updateCoverFileId(folderId, vaultFileDao.getFileIdByPath(toPath)) == 0) {
                        gDebug.e("update cover file id failed");
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            gDebug.e("insert vault videos error");
            return videoPath;
        }
        videoCount = videoCount + 1;
        if (vaultFolderDao.updateVideoCount(folderId, videoCount) == 0) {
            gDebug.e("update video count failed");
        }

        return toPath;
    }

    /**
     * Moves vault files back beside their original path. A path with no vault row is skipped.
     */
    public void moveOutOfVault(Context context, List<String> videoPaths,
                               MoveVaultFilesCallback moveVaultFilesCallback) {
        VaultFileDao vaultFileDao = new VaultFileDao(context);
        VaultFolderDao vaultFolderDao = new VaultFolderDao(context);
        DownloadTaskDao downloadTaskDao = new DownloadTaskDao(context);

        for (int i = 0; i < videoPaths.size(); i++) {
            // Looked up by the current vault path; the row carries the original location and the
            // display name used to rebuild the destination.
            VaultFileInfo vaultFileInfo = vaultFileDao.getVaultFileInfoByPath(videoPaths.get(i));
            if (vaultFileInfo == null) {
                gDebug.e("videoInfo is null, skip");
                continue;
            }
            File destFile = new File(vaultFileInfo.getOriginalPath());
            File destFileDir = destFile.getParentFile();

            // The destination is the original directory joined with the stored display name, which
            // renameTo may have changed since the file entered the vault.
            File toFile = new File(destFileDir, vaultFileInfo.getName());

            // Read per file inside the loop, because each file may belong to a different folder.
            int videoCount = vaultFolderDao.getVideoCount(vaultFileInfo.getFolderId());
            File fromFile = new File(videoPaths.get(i));
            try {
                FileUtils.moveFile(fromFile, toFile, false);
            } catch (IOException e) {
                gDebug.e("move file failed, skip");
                continue;
            }
            int isManual = vaultFileInfo.getIsManual();
            // Manually added files are registered again in the manually-added table, with a folder
            // id that is calculateMD5 of the destination directory path.
            if (isManual == 1) {
                ManuallyAddedFileDao manuallyAddedFileDao = new ManuallyAddedFileDao(context);
                ManuallyAddedFileInfo manuallyAddedFileInfo = new ManuallyAddedFileInfo();
                manuallyAddedFileInfo.setPath(vaultFileInfo.getOriginalPath());
                manuallyAddedFileInfo.setName(vaultFileInfo.getName());
                manuallyAddedFileInfo.setAddTime(System.currentTimeMillis());
                manuallyAddedFileInfo.setFolderId(MediaStoreHelper.calculateMD5(Objects.requireNonNull(toFile.getParent())));
                manuallyAddedFileDao.insertManuallyAddedFile(manuallyAddedFileInfo);
            }

            // The file is moved before the vault row is deleted, so a failed move keeps the row.
            if (vaultFileDao.deleteVaultFileByPath(videoPaths.get(i)) > 0) {
                FileUtils.delete(fromFile);
                // 刷新媒体库
                MediaScannerConnection.scanFile(context, new String[]{toFile.getAbsolutePath()}, null,
                        (path, uri) -> {

                        });

                // 更新进度
                ThVideoPlayProgressConfig.setProgress(context, toFile.getAbsolutePath(),
                        ThVideoPlayProgressConfig.getProgress(context, fromFile.getAbsolutePath()));

                // 更新字幕
                SubtitleController subtitleController = new SubtitleController();
                subtitleController.updateVideoPath(videoPaths.get(i), toFile.getAbsolutePath(), null);

                // 更新书签
                BookmarkController bookmarkController = new BookmarkController();
                bookmarkController.updateVideoPath(videoPaths.get(i), toFile.getAbsolutePath(), null);

                moveVaultFilesCallback.onFileMoved(i, toFile.getAbsolutePath());
            } else {
                gDebug.e("delete videos from db failed");
                continue;
            }

            // Decrements the count read before this file's move; paths skipped earlier leave it
            // untouched.
            videoCount = videoCount - 1;
            if (vaultFolderDao.updateVideoCount(vaultFileInfo.getFolderId(), videoCount) == 0) {
                gDebug.e("update video count failed");
            }

            // Passing false clears the locked flag and points the download task back at the
            // restored location.
            if (downloadTaskDao.updatePathAndLocked(videoPaths.get(i), toFile.getAbsolutePath(), false)) {
                gDebug.d("update path and locked in DownloadTaskTable success");
            } else {
                gDebug.d("video is not a Download Task");
            }
        }
    }

    /**
     * Returns whatever id getFolderIdByName gives for PathHelper's default folder name.
     */
    public long getDefaultFolderId(Context context) {
        return new VaultFolderDao(context).getFolderIdByName(PathHelper.getDefaultFolderName(context));
    }

    /**
     * Renames a vault file within its directory to its stored display name and sets the encrypt
     * state to 1; postShare reverses both. The path column is updated first, and the rename is
     * only tried if a row changed; when the rename fails, this is logged and the row keeps the new
     * path.
     */
    public void preShare(Context context, String path, VaultFilesOperationCallback callback) {
        VaultFileDao vaultFileDao = new VaultFileDao(context);
        VaultFileInfo vaultFileInfo = vaultFileDao.getVaultFileInfoByPath(path);
        if (vaultFileInfo == null) {
            gDebug.e("preShare: vault file info not found for path: " + path);
            return;
        }
        File file = new File(path);
        String newPath = file.getParent() + File.separator + vaultFileInfo.getName();

        if (vaultFileDao.updateVaultFilePath(path, newPath) > 0) {
            if (file.renameTo(new File(newPath))) {
                // The callback is optional and fires only after a successful rename.
                if (callback != null) {
                    callback.onFileRenamed(newPath);
                }
                vaultFileDao.updateEncryptState(newPath, 1);
            } else {
                gDebug.e("rename failed");
            }
        }
    }

    /**
     * Renames the file back to its UUID within the same directory and sets the encrypt state to 0.
     * As in preShare, the row's path is updated before the rename.
     */
    public void postShare(Context context, String path) {
        VaultFileDao vaultFileDao = new VaultFileDao(context);
        VaultFileInfo vaultFileInfo = vaultFileDao.getVaultFileInfoByPath(path);
        if (vaultFileInfo == null) {
            gDebug.e("postShare: vault file info not found for path: " + path);
            return;
        }
        File file = new File(path);
        String newPath = file.getParent() + File.separator + vaultFileInfo.getUuid();

        if (vaultFileDao.updateVaultFilePath(path, newPath) > 0) {
            if (file.renameTo(new File(newPath))) {
                vaultFileDao.updateEncryptState(newPath, 0);
            } else {
                gDebug.e("rename failed");
            }
        }
    }

    public VaultFileInfo getVaultFileInfoByPath(Context context, String path) {
        VaultFileDao vaultFileDao = new VaultFileDao(context);
        return vaultFileDao.getVaultFileInfoByPath(path);
    }

    public List<VaultFileInfo> getVaultFileInfoByFuzzyQuery(Context context, String fuzzyQuery) {
        VaultFileDao vaultFileDao = new VaultFileDao(context);
        return vaultFileDao.getVaultFileInfoByFuzzyQuery(fuzzyQuery);
    }

    /**
     * Counts by loading the full list from getAllVaultFileInfo(0) and taking its size.
     */
    public int getVaultFilesCount(Context context) {
        VaultFileDao vaultFileDao = new VaultFileDao(context);
        List<VaultFileInfo> vaultFileInfoList = vaultFileDao.getAllVaultFileInfo(0);
        return vaultFileInfoList.size();
    }

    /**
     * The folder is taken from the row at path; -1 means no such row, and the name is then
     * reported as free.
     */
    public boolean isFileNameExist(Context context, String path, String name) {
        VaultFileDao vaultFileDao = new VaultFileDao(context);
        long folderId = vaultFileDao.getFolderIdByPath(path);
        if (folderId == -1) {
            return false;
        }
        return vaultFileDao.isFileNameExistInSameFolder(name, folderId);
    }

    /**
     * Changes only the stored display name; no file is renamed on disk. Returns the DAO's update
     * result.
     */
    public int renameTo(Context context, String path, String newName) {
        VaultFileDao vaultFileDao = new VaultFileDao(context);
        return vaultFileDao.updateVaultFileNameByPath(path, newName);
    }

    /**
     * Joins the caller's fileName with the extension FileUtils derives from the stored MIME type,
     * so the suffix follows the recorded type.
     */
    public String getNameWithSuffix(Context context, String path, String fileName) {
        VaultFileDao vaultFileDao = new VaultFileDao(context);
        VaultFileInfo vaultFileInfo = vaultFileDao.getVaultFileInfoByPath(path);
        String suffix = FileUtils.getExtensionFromMimeType(vaultFileInfo.getMimeType());
        return fileName + suffix;
    }

    /**
     * Called by preShare with the display-name path once its rename succeeds.
     */
    public interface VaultFilesOperationCallback {
        void onFileRenamed(String path);
    }

    /**
     * Called once per moved file with its index in the input list and its new path.
     */
    public interface MoveVaultFilesCallback {
        void onFileMoved(int i, String path);
    }
}
