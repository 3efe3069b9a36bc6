/*
 * Resolves the given items into audio records and removes them from all playlists. It then deletes
 * their files and play statistics, rescans their paths, and posts whether the track now playing
 * was among them. Deletion always runs here, unlike in RemoveAudiosTask, and the result goes to a
 * RemoveResultNotifier.
 */
package app.music.async;

import com.music.models.AudioListType;
import com.music.presenters.MusicPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.audio.AudioStatsStore;
import app.audio.PlaylistManager;
import cache.VideoRecord;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.listeners.ItemPathMapper;
import app.audio2.MediaStoreQuery;
import app.audio2.PlaybackLauncher;
import app.util2.FileUtils;
import app.audio.view.ItemManagerView;

public final class RemoveAndRefreshTask implements Runnable {
    public final MusicPresenter presenter;
    public final ItemManagerView view;
    public final List items;
    public final AudioListType listType;

    public RemoveAndRefreshTask(MusicPresenter presenter, ItemManagerView view, List items, AudioListType listType) {
        this.presenter = presenter;
        this.view = view;
        this.items = items;
        this.listType = listType;
    }

    @Override
    public final void run() {
        Logger2 log = MusicPresenter.LOG;
        ItemManagerView viewc = view;
        ArrayList trackList = MusicPresenter.queryAudios(viewc.getContext(), items, listType);
        PlaylistManager playlistManager = PlaylistManager.getInstance(viewc.getContext());
        List paths = (List) trackList.stream().map(new ItemPathMapper()).collect(Collectors.toList());
        // Playlist entries are removed by MediaStore id, resolved from the paths before the loop
        // below deletes the files.
        ArrayList ids = MediaStoreQuery.getMediaStoreIdByPath(viewc.getContext(), paths);
        playlistManager.playlistAudioDao.removeAudios(ids);
        boolean currentFileRemoved = false;
        String currentPath = PlaybackLauncher.getCurrentPath();
        for (Object track : trackList) {
            VideoRecord record = (VideoRecord) track;
            File file = new File(record.filePath);
            // A record whose file no longer exists is still checked against the playing path and
            // still loses its statistics.
            if (file.exists()) {
                FileUtils.deleteIfExists(file);
            }
            // Example: if the player is on "/m/a.mp3" and one record has that path, the flag
            // becomes true; with nothing playing it stays false.
            if (currentPath != null && currentPath.equals(record.filePath)) {
                currentFileRemoved = true;
            }
            AudioStatsStore.getInstance(viewc.getContext()).deleteByPath(record.filePath);
        }
        List refreshedList = (List) trackList.stream().map(new ItemPathMapper()).collect(Collectors.toList());
        // The rescan covers the same paths as the deletion.
        PlaybackLauncher.scanFiles(refreshedList);
        AppContext.post(new RemoveResultNotifier(presenter, currentFileRemoved));
    }
}
