/*
 * Deletes a set of playlists by title and, if deleteFiles is set, the files of a separate track
 * list, then posts a NotifyPlaylistTask. Every playlist is deleted before any file is touched. The
 * view only supplies the Context for PlaylistManager.
 */
package app.music.async;

import app.audio.PlaylistManager;
import cache.ItemRecordC;
import cache.VideoRecord;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.util2.FileUtils;
import app.audio.view.MediaDetailView;

import com.music.presenters.MUPlaylistsPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DeletePlaylistItemsTask implements Runnable {

    public final MUPlaylistsPresenter presenter;
    public final MediaDetailView view;
    public final List playlists;
    public final boolean deleteFiles;
    public final ArrayList tracks;

    public DeletePlaylistItemsTask(MUPlaylistsPresenter mUPlaylistsPresenter, MediaDetailView mediaDetailView, List list, boolean shouldDeleteFiles, ArrayList arrayList) {
        this.presenter = mUPlaylistsPresenter;
        this.view = mediaDetailView;
        this.playlists = list;
        this.deleteFiles = shouldDeleteFiles;
        this.tracks = arrayList;
    }

    @Override
    public final void run() {
        Logger2 logger2 = MUPlaylistsPresenter.LOG;
        PlaylistManager instance = PlaylistManager.getInstance(view.getContext());
        // Playlists are deleted by title, so two records with the same title lead to two delete
        // calls for that title.
        for (ItemRecordC itemRecordC : (List<ItemRecordC>) playlists) {
            instance.deletePlaylist(itemRecordC.title);
        }
        boolean shouldDeleteFiles = deleteFiles;
        if (shouldDeleteFiles) {
            for (VideoRecord videoRecord : (List<VideoRecord>) tracks) {
                File file = new File(videoRecord.filePath);
                // Paths that no longer exist on disk are skipped without any error.
                if (file.exists()) {
                    FileUtils.deleteIfExists(file);
                }
            }
        }
        // The flag passed on is deleteFiles itself. The view learns whether file removal was
        // requested, not how many deletions happened.
        AppContext.post(new NotifyPlaylistTask(presenter, shouldDeleteFiles));
    }
}
