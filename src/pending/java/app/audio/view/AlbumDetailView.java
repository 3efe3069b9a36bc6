package app.audio.view;

import java.util.ArrayList;
import java.util.List;

import app.mvp.base.Presenter;
import cache.ItemRecordC;
import cache.VideoRecord;

/**
 * Presenter callbacks for album loading and actions, folder selection, added tracks, renaming and
 * reset.
 */
public interface AlbumDetailView extends Presenter {
    void onAlbumsLoaded(List<ItemRecordC> albums, ArrayList<VideoRecord> selectedVideos, boolean isAdd);

    void onFolderSelected(String absPath);

    void onAlbumAction(ItemRecordC folderClick, String tag);

    void onTracksAdded(ArrayList<VideoRecord> maps);

    void onRenamed(String oldName, String newName);

    void onReset();
}
