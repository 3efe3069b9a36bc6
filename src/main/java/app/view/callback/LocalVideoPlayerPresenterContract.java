package app.view.callback;

import com.welvelix.thvideoplayer.model.UriData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends PurchaseCache with UriData playback, renaming, deleting, subtitle files and history.
 */
public interface LocalVideoPlayerPresenterContract extends PurchaseCache {
    void play(UriData uriData);
    void renameVideo(String path, String name);
    void deleteVideos(ArrayList videos);
    void loadSubtitles(List<File> files);
    void addToHistory(UriData uriData);
}
