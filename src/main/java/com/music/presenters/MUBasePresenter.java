package com.music.presenters;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.audio.AudioStatsStore;
import app.audio.view.BaseListView;
import app.audio.view.TrackCollectionView;
import app.audio2.PlaybackLauncher;
import app.listeners.ItemPathMapper;
import app.logging.Logger2;
import app.music.async.AddFavoritesTask2;
import app.music.async.LoadAudioListTask;
import app.mvp.base.BasePresenter;
import app.util2.FileUtils;
import cache.BaseItemRecord;
import cache.VideoRecord;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;

/**
 * Base of the album, artist and folder presenters: loads the tracks of one group, adds tracks to
 * the favorites playlist and deletes tracks from the device. The work runs on a background pool.
 */
public class MUBasePresenter<V extends BaseListView> extends BasePresenter<V> implements TrackCollectionView {

    public static final Logger2 LOG = new Logger2("MUBasePresenter");

    /** Loads the tracks of the group; the tag comes back with them to the view. */
    @Override
    public void performOption(BaseItemRecord tracks, String tag) {
        BaseListView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new LoadAudioListTask(this, tracks, view, tag));
    }

    /** Adds the tracks to the favorites playlist. */
    @Override
    public void addToFavorites(ArrayList<VideoRecord> newTracks) {
        BaseListView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new AddFavoritesTask2(this, newTracks, view));
    }

    /** Deletes the files of the tracks and their stats, rescans them, then reloads the list. */
    @Override
    public void deleteItems(ArrayList<VideoRecord> selectedMedia) {
        BaseListView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            for (VideoRecord record : selectedMedia) {
                File file = new File(record.filePath);
                if (file.exists()) {
                    FileUtils.deleteIfExists(file);
                }
                AudioStatsStore.getInstance(context).deleteByPath(record.filePath);
            }
            List paths = (List) selectedMedia.stream().map(new ItemPathMapper()).collect(Collectors.toList());
            PlaybackLauncher.scanFiles(paths);
            AppContext.post(this::reload);
        });
    }

    /** Loads the whole list again; the subclasses load their own groups. */
    public void reload() {
    }
}
