package com.music.presenters;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

import com.music.models.AudioListType;

import java.util.ArrayList;
import java.util.List;

import app.audio.PlaylistManager;
import app.audio.view.AudioPlayerView;
import app.audio.view.ItemManagerView;
import app.audio2.MediaStoreQuery;
import com.welvelix.common.ThreadPoolExecutors;
import app.logging.Logger2;
import app.music.async.AddToPlaylistTask;
import app.music.async.ListLoadTask;
import app.music.async.MediaScanTask;
import app.music.async.RemoveAndRefreshTask;
import app.music.async.RemoveAudiosTask;
import app.music.async.SdcardReceiver;
import app.mvp.base.BasePresenter;
import cache.ItemRecordA;
import cache.ItemRecordB;
import cache.ItemRecordC;
import cache.LongCacheKey;
import cache.VideoRecord;

/**
 * Presenter of the music tab: scans the device for audio, adds tracks to playlists, deletes
 * lists or tracks, and resolves a selection of albums, artists, playlists or folders into its
 * tracks. All work runs on a background pool; results go back to the view on the main thread.
 */
public class MusicPresenter extends BasePresenter<ItemManagerView> implements AudioPlayerView {

    public static final Logger2 LOG = new Logger2("MusicPresenter");

    @Nullable
    public SdcardReceiver sdcardReceiver;

    @Nullable
    private Context receiverContext;

    @Override
    public void onViewBound(ItemManagerView view) {
        // A mounted or removed sdcard changes the audio on the device, so the music is scanned
        // again.
        sdcardReceiver = new SdcardReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addDataScheme("file");
        receiverContext = view.getContext();
        receiverContext.registerReceiver(sdcardReceiver, filter);
    }

    @Override
    public void onDetach() {
        if (sdcardReceiver != null && receiverContext != null) {
            receiverContext.unregisterReceiver(sdcardReceiver);
        }
        sdcardReceiver = null;
        receiverContext = null;
    }

    public void onSdcardChanged() {
        loadMusic();
    }

    /**
     * Scans every storage for audio files that MediaStore does not list yet.
     */
    @Override
    public void loadMusic() {
        ItemManagerView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new MediaScanTask(this, view, view.getContext()));
    }

    /**
     * Deletes the selected albums, artists, folders or tracks.
     */
    @Override
    public void deleteItems(ArrayList items, AudioListType type) {
        ItemManagerView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new RemoveAndRefreshTask(this, view, items, type));
    }

    /**
     * Resolves the selection into its tracks and hands them back with the action id.
     */
    @Override
    public void requestAction(@Nullable ArrayList items, @Nullable AudioListType type, int actionId) {
        ItemManagerView view = this.view;
        if (view == null || view.getContext() == null || items == null || type == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new ListLoadTask(this, view, items, type, actionId));
    }

    /**
     * Adds the files at the given paths to the named playlist.
     */
    @Override
    public void addToPlaylist(String playlistName, ArrayList paths) {
        ItemManagerView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new AddToPlaylistTask(this, view, paths, playlistName));
    }

    /**
     * Deletes the playlists and, when deleteFiles is set, their track files too.
     */
    @Override
    public void deletePlaylists(ArrayList playlists, ArrayList tracks, boolean deleteFiles) {
        ItemManagerView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new RemoveAudiosTask(this, view, playlists, deleteFiles, tracks));
    }

    /**
     * Expands the items into the tracks they hold: tracks are kept as they are, playlists are
     * read from the playlist store, and albums, artists and folders from MediaStore by their id.
     */
    public static ArrayList<VideoRecord> queryAudios(Context context, List items, AudioListType type) {
        ArrayList<VideoRecord> result = new ArrayList<>();
        for (Object item : items) {
            if (type == AudioListType.TRACK) {
                result.add((VideoRecord) item);
            } else if (type == AudioListType.PLAYLIST) {
                result.addAll(PlaylistManager.getInstance(context).getPlaylistAudios(((ItemRecordC) item).title));
            } else {
                long id;
                if (item instanceof LongCacheKey) {
                    id = ((LongCacheKey) item).number;
                } else if (item instanceof ItemRecordA) {
                    id = ((ItemRecordA) item).timestamp;
                } else if (item instanceof ItemRecordB) {
                    id = ((ItemRecordB) item).size;
                } else {
                    id = -1;
                }
                result.addAll(MediaStoreQuery.getTrackListById(context, type, id));
            }
        }
        return result;
    }
}
