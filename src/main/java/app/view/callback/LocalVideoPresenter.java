package app.view.callback;

import java.util.ArrayList;
import java.util.List;

import app.mvp.base.Presenter;
import com.selsarel.main.model.BottomMenuDataModel;

/**
 * The local video list's presenter: loading, vault, favorites and file operations (the
 * bottom-menu ones under BaseLocalBottomMenuPresenter's names).
 */
public interface LocalVideoPresenter extends Presenter {
    String getDisplayName(String path);
    void loadAllVideos(int sortType, long folderId);
    String getVaultFilePath(String key);
    void buildFileInfoList(ArrayList files, boolean calculateMd5, boolean encrypt);
    void deleteFromPlayHistory(List<String> paths);
    void deleteFromFavorites(List<String> paths);
    void toggleFavorite(ArrayList items);
    void toggleVaultFavorite(ArrayList items);
    void addToFavorites(ArrayList items, boolean isFavorite, boolean isInVault);
    void rename(String path, String newName);
    void renameVaultFile(String path, String newName);
    void requestWritePermissions(String path, String newName);
    void createFolder(String folderName, List<String> folders);
    void deleteFiles(List<BottomMenuDataModel> items);
    void deleteVaultFiles(List<BottomMenuDataModel> items);
    void preShare(String path);
    void postShare(String path);
    // Move into / out of the vault (AllLocalVideoListPresenter reports the moves to its LocalVideoView).
    void requestWritePermissionsForMoveIn(List<String> paths);
    void moveVideosIntoVault(List<String> paths, String folder);
    void moveVideosOutOfVault(List<String> paths);
}
