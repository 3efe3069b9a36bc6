package com.music.presenters;

import com.music.models.AudioListType;

import java.util.ArrayList;

import app.audio.view.FileListView;
import app.audio.view.LocalPlaybackController;
import com.welvelix.common.ThreadPoolExecutors;
import app.logging.Logger2;
import app.music.async.AudioListIndexTask;
import app.music.async.AudioListLoader;
import app.music.async.PlaylistLoader;

/**
 * Presenter of the audio list screen (one album, artist, folder or playlist): loads its tracks
 * and adds files to the playlist, besides the single-track operations of its base.
 */
public class AudioListPresenter extends AudioOperationBasePresenter<FileListView> implements LocalPlaybackController {

    public static final Logger2 LOG = new Logger2("AudioListPresenter");

    /** Loads the tracks of the named playlist (the built-in most played and newly added too). */
    @Override
    public void loadPlaylist(String playlistName) {
        FileListView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new PlaylistLoader(this, view, playlistName));
    }

    /** Adds the files at the given paths to the named playlist. */
    @Override
    public void addToPlaylist(String playlistName, ArrayList paths) {
        FileListView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new AudioListIndexTask(this, view, paths, playlistName));
    }

    /** Loads the tracks of an album, artist or folder by its MediaStore id. */
    @Override
    public void loadAudioList(AudioListType type, long listId) {
        FileListView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new AudioListLoader(this, view, type, listId));
    }
}
