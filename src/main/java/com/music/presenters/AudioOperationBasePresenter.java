package com.music.presenters;

import android.content.Context;

import java.util.List;

import app.audio.view.CommonBaseView;
import app.audio.view.PlaybackController;
import com.welvelix.common.ThreadPoolExecutors;
import app.logging.Logger2;
import app.music.async.AddFavoritesTask;
import app.music.async.DeleteAudiosTask;
import app.music.async.FavoriteCheckTask;
import app.music.async.RenameAudioTask;
import app.mvp.base.BasePresenter;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Base of the presenters whose screens act on single tracks: add to or remove from favorites,
 * check whether a track is a favorite, delete tracks (from a playlist or from the device) and
 * rename a track's title tag. The work runs on a background pool; the tasks report back to the
 * view on the main thread.
 */
public class AudioOperationBasePresenter<V extends CommonBaseView> extends BasePresenter<V> implements PlaybackController {

    public static final Logger2 LOG = new Logger2("AudioOperationBasePresenter");

    /**
     * Checks whether the track at path is a favorite, then has the view show the options of the
     * track at that list position with the answer.
     */
    @Override
    public void openSong(int position, String path, String title, String info) {
        CommonBaseView view = (CommonBaseView) this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new FavoriteCheckTask(this, view, path, title, info, position));
    }

    /**
     * Removes the tracks from the named playlist, or deletes their files when deleteFiles is set.
     */
    @Override
    public void deleteAudios(String playlistName, List paths, boolean deleteFiles) {
        CommonBaseView view = (CommonBaseView) this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new DeleteAudiosTask(this, deleteFiles, view.getContext(), paths, playlistName));
    }

    /**
     * Renames the title tag of the track at path.
     */
    @Override
    public void renameAudio(String path, String newTitle) {
        CommonBaseView view = (CommonBaseView) this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new RenameAudioTask(this, path, newTitle, view.getContext()));
    }

    /**
     * Deletes the tracks; with deleteFiles unset they are only taken out of the lists.
     */
    @Override
    public void deleteAudios(List<String> paths, boolean deleteFiles) {
        deleteAudios(null, paths, deleteFiles);
    }

    /** Adds the tracks to the favorites playlist. */
    @Override
    public void addToFavorites(List<String> paths) {
        CommonBaseView view = (CommonBaseView) this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new AddFavoritesTask(this, view, paths));
    }

    /** Takes the tracks out of the favorites playlist. */
    @Override
    public void removeFromFavorites(List<String> paths) {
        CommonBaseView view = (CommonBaseView) this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        Context context = view.getContext();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new DeleteAudiosTask(this, false, context, paths, context.getString(R.string.mu_my_favorites)));
    }
}
