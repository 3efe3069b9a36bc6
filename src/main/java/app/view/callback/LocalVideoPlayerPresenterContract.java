package app.view.callback;

import com.welvelix.thvideoplayer.model.UriData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends PurchaseCache with file details, renaming, deleting, adding files to the media store and
 * media write access.
 */
public interface LocalVideoPlayerPresenterContract extends PurchaseCache {
    void showVideoDetails(UriData uriData);
    void renameVideo(String path, String name);
    void deleteVideos(ArrayList videos);
    void scanFiles(List<File> files);
    void requestWriteAccess(UriData uriData);
}
