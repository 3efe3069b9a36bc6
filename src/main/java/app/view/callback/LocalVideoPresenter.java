package app.view.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds positioned playback and video loading to the CastPlayer video operations.
 */
public interface LocalVideoPresenter extends CastPlayer {
    void play(int position, long startTime);
    void loadVideos(ArrayList videos, boolean refresh, boolean append);
    String getDisplayName(String path);
    void loadAllVideos(int sortType, long folderId);
    String getVaultFilePath(String key);
    void buildFileInfoList(ArrayList files, boolean calculateMd5, boolean encrypt);
    void processVaultPath(String path);
    void importVideos(String folderName, ArrayList paths);
    void requestStoragePermission(ArrayList paths);
    void removeFromPlayHistory(ArrayList paths);
    void removeFromFavorites(ArrayList paths);
    void toggleFavorite(ArrayList items);
    void toggleVaultFavorite(ArrayList items);
    void renameFile(String path, String newName);
    void renameInVault(String path, String newName);
    void requestRenameAccess(String path);
    void createFolder(String folderName, List folders);
    void deleteFiles(ArrayList items);
    void deleteFilesFromVault(ArrayList items);
    void addFilesToFolder(String folderName, ArrayList items);
    void addFilesToVault(String folderName, ArrayList items);
    void postShare(String path);
    void requestPermissionAndAdd(ArrayList items);
    // Move into / out of the vault (BaseLocalBottomMenuPresenter implements these).
    void requestWritePermissionsForMoveIn(List<String> paths);
    void moveVideosIntoVault(List<String> paths, String folder);
    void moveVideosOutOfVault(List<String> paths);
}
