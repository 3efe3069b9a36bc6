/*
 * Either deletes audio files or adds their paths to a named playlist, depending on deleteFiles,
 * then rescans the paths and reports back through the media scanner callback. The deleting branch
 * also drops the paths' playlist entries and play statistics. It also notes whether the track now
 * playing was among them, and that flag goes to AudioOperationCallback along with deleteFiles.
 */
package app.music.async;

import android.content.Context;

import com.music.presenters.AudioOperationBasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.audio.AudioStatsStore;
import app.audio.PlaylistManager;
import app.logging.Logger2;
import app.audio2.MediaStoreQuery;
import app.audio2.PlaybackLauncher;
import app.util2.FileUtils;
import app.util2.VideoUriUtils;

public final class DeleteAudiosTask implements Runnable {
    public final AudioOperationBasePresenter presenter;
    public final boolean deleteFiles;
    public final Context context;
    public final List paths;
    public final String name;

    public DeleteAudiosTask(AudioOperationBasePresenter presenter, boolean deleteFiles, Context context, List paths, String name) {
        this.presenter = presenter;
        this.deleteFiles = deleteFiles;
        this.context = context;
        this.paths = paths;
        this.name = name;
    }

    @Override
    public final void run() {
        Logger2 logger = AudioOperationBasePresenter.LOG;
        boolean playingAudioDeleted = false;
        if (deleteFiles) {
            PlaylistManager manager = PlaylistManager.getInstance(context);
            List paths = this.paths;
            // Ids are resolved from the paths before the loop below deletes any file.
            ArrayList audioIds = MediaStoreQuery.getMediaStoreIdByPath(context, paths);
            manager.playlistAudioDao.removeAudios(audioIds);
            String currentPlayingPath = PlaybackLauncher.getCurrentPath();
            for (Object o : paths) {
                String path = (String) o;
                File file = new File(path);
                if (file.exists()) {
                    // A path whose file is already gone skips deletion but still has its
                    // statistics removed below.
                    FileUtils.deleteIfExists(file);
                }
                // Example: with "/m/a.mp3" playing and paths ["/m/a.mp3", "/m/b.mp3"], the flag
                // becomes true; a null current path leaves it false.
                if (currentPlayingPath != null && currentPlayingPath.equals(path)) {
                    playingAudioDeleted = true;
                }
                AudioStatsStore.getInstance(context).deleteByPath(path);
            }
        } else {
            PlaylistManager.getInstance(context).addAudioIds(context, paths, name);
        }
        // Both branches rescan the same paths before the scanner is notified.
        PlaybackLauncher.scanFiles(paths);
        AudioOperationCallback callback = new AudioOperationCallback(presenter, deleteFiles, playingAudioDeleted);
        Logger2 uriLogger = VideoUriUtils.LOG;
        String[] strings = (String[]) paths.toArray(new String[0]);
        VideoUriUtils.notifyMediaScanner(context, callback, strings);
    }
}
