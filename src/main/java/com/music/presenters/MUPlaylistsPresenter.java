package com.music.presenters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.audio.PlaylistManager;
import app.audio.view.AlbumDetailView;
import app.audio.view.MediaDetailView;
import com.welvelix.common.ThreadPoolExecutors;
import app.logging.Logger2;
import app.model4.PlaylistEntry;
import app.music.async.AddFavoritesToPlaylistTask;
import app.music.async.DeletePlaylistItemsTask;
import app.music.async.LoadPlaylistItemsTask;
import app.music.async.LoadPlaylistsTask;
import app.music.async.RenamePlaylistTask;
import app.mvp.base.BasePresenter;
import cache.ItemRecordC;
import cache.VideoRecord;

/**
 * Presenter of the playlists page: loads the playlists (the built-in ones first), the tracks of
 * one playlist, creates, renames and deletes playlists and adds tracks to the favorites. The
 * work runs on a background pool; the tasks report back to the view on the main thread.
 */
public class MUPlaylistsPresenter extends BasePresenter<MediaDetailView> implements AlbumDetailView {

    public static final Logger2 LOG = new Logger2("MUPlaylistsPresenter");

    /**
     * Deletes the playlists; with deleteFiles set, the files of the given tracks too.
     */
    @Override
    public void deletePlaylists(List<ItemRecordC> playlists, ArrayList<VideoRecord> tracks, boolean deleteFiles) {
        MediaDetailView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new DeletePlaylistItemsTask(this, view, playlists, deleteFiles, tracks));
    }

    /**
     * Creates an empty user playlist with the given name, then loads the playlists again.
     */
    @Override
    public void createPlaylist(String playlistName) {
        MediaDetailView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        Context context = view.getContext();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            PlaylistManager manager = PlaylistManager.getInstance(context);
            if (!manager.playlistExists(playlistName)) {
                PlaylistEntry entry = new PlaylistEntry();
                entry.name = playlistName;
                entry.thumbnail = null;
                entry.audioCount = 0;
                entry.createTime = System.currentTimeMillis();
                // Type 0: a playlist the user made.
                entry.type = 0;
                manager.playlistDao.insertPlaylist(entry);
            }
            new LoadPlaylistsTask(this, view).run();
        });
    }

    /**
     * Loads the tracks of the playlist and hands them to the view with the option chosen for it.
     */
    @Override
    public void performOption(ItemRecordC playlist, String option) {
        MediaDetailView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new LoadPlaylistItemsTask(this, view, playlist, option));
    }

    /** Adds the tracks to the favorites playlist. */
    @Override
    public void addToFavorites(ArrayList<VideoRecord> tracks) {
        MediaDetailView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new AddFavoritesToPlaylistTask(this, tracks, view));
    }

    /** Renames a playlist; playlists are found by name. */
    @Override
    public void renamePlaylist(String oldName, String newName) {
        MediaDetailView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new RenamePlaylistTask(this, view, oldName, newName));
    }

    /** Loads all playlists. */
    @Override
    public void loadPlaylists() {
        MediaDetailView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new LoadPlaylistsTask(this, view));
    }
}
