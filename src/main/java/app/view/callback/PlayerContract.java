/*
 * Extends PurchaseCache with subtitle loading by path, playback from UriData, and renaming,
 * deleting and sharing a video by path.
 */
package app.view.callback;

import com.welvelix.thvideoplayer.model.UriData;

public interface PlayerContract extends PurchaseCache {
    void loadSubtitle(String path);

    void play(UriData uriData);

    void renameVideo(String path, String name);

    void deleteVideo(String path);

    void shareVideo(String path);
}
