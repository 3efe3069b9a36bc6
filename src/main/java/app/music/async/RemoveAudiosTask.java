/*
 * Deletes the playlists in removed by title and, when deleteFiles is set, also deletes the given
 * audio files and their play statistics. The file paths are rescanned either way. A
 * DeleteResultNotifier then reports whether the track now playing was among the deleted files.
 */
package app.music.async;

import com.music.presenters.MusicPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.audio.AudioStatsStore;
import app.audio.PlaylistManager;
import cache.ItemRecordC;
import cache.VideoRecord;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.listeners.ItemPathMapper;
import app.audio2.PlaybackLauncher;
import app.util2.FileUtils;
import app.audio.view.ItemManagerView;

public final class RemoveAudiosTask implements Runnable {
    public final MusicPresenter presenter;
    public final ItemManagerView view;
    public final ArrayList removed;
    public final boolean deleteFiles;
    public final ArrayList files;


    public RemoveAudiosTask(MusicPresenter presenter, ItemManagerView view, ArrayList removed, boolean deleteFiles, ArrayList files) {
        this.presenter = presenter;
        this.view = view;
        this.removed = removed;
        this.deleteFiles = deleteFiles;
        this.files = files;
    }

    @Override
    public final void run() {
        Logger2 logger = MusicPresenter.LOG;
        ItemManagerView viewc = view;
        PlaylistManager manager = PlaylistManager.getInstance(viewc.getContext());
        for (Object playlist : removed) {
            // Each entry of removed is cast to ItemRecordC; an entry of another type throws
            // ClassCastException out of run() before any file is touched.
            manager.deletePlaylist(((ItemRecordC) playlist).title);
        }
        boolean currentFileRemoved = false;
        // With deleteFiles false, the flag stays false and the files stay on disk, yet their paths
        // are still rescanned below.
        if (deleteFiles) {
            String currentPath = PlaybackLauncher.getCurrentPath();
            for (Object file : files) {
                File file1 = new File(((VideoRecord) file).filePath);
                if (file1.exists()) {
                    FileUtils.deleteIfExists(file1);
                }
                // Example: with "/m/a.mp3" playing and a record of that path among files, the flag
                // becomes true.
                if (currentPath != null && currentPath.equals(((VideoRecord) file).filePath)) {
                    currentFileRemoved = true;
                }
                AudioStatsStore.getInstance(viewc.getContext()).deleteByPath(((VideoRecord) file).filePath);
            }
        }
        List refreshedList = (List) files.stream().map(new ItemPathMapper()).collect(Collectors.toList());
        PlaybackLauncher.scanFiles(refreshedList);
        AppContext.post(new DeleteResultNotifier(presenter, currentFileRemoved));
    }
}
