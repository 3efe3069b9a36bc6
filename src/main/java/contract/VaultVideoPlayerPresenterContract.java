package contract;

import com.welvelix.thvideoplayer.model.UriData;

import app.view.callback.PurchaseCache;

/**
 * Presenter side of the vault player; every call takes a path (or UriData) of a vault file.
 */
public interface VaultVideoPlayerPresenterContract extends PurchaseCache {
    void playVideo(String filePath);

    void removeVideo(UriData uriData);

    void renameVideo(String path, String newFileName);

    void deleteVideo(String videoPath);

    void checkPassword(String password);
}
