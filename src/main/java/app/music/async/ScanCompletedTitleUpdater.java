/*
 * Runs once the media scanner has finished with a file and spreads that file's new title. The
 * first matching player queue entry is renamed and the audio_stats title is updated for the path.
 * An OperationDoneNotifier is then posted telling the presenter whether that file was the current
 * one. The path and title are fixed at construction; the scanner's own path and Uri arguments are
 * not used.
 */
package app.music.async;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;

import app.audio.AudioStatsStore;
import util.ContentValuesUtil;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;
import app.music.db.AudioStatsDao;
import app.audio2.PlaybackLauncher;

import com.music.presenters.AudioOperationBasePresenter;
import com.welvelix.thvideoplayer.model.UriData;

import player.audio.AudioPlayerHolder;
import player.audio.AudioPlayerManager;

public final class ScanCompletedTitleUpdater implements MediaScannerConnection.OnScanCompletedListener {

    public final AudioOperationBasePresenter presenter;
    public final String path;
    public final String title;
    public final Context context;

    public ScanCompletedTitleUpdater(AudioOperationBasePresenter presenter, String filePath, String newTitle, Context context) {
        this.presenter = presenter;
        this.path = filePath;
        this.title = newTitle;
        this.context = context;
    }

    @Override
    public final void onScanCompleted(String scannedPath, Uri uri) {
        Logger2 logger2 = AudioOperationBasePresenter.LOG;
        boolean wasPlaying = false;
        // The current path is compared with the path given at construction, not with scannedPath.
        // A null current path counts as not playing.
        String currentPath = PlaybackLauncher.getCurrentPath();
        if (currentPath != null && currentPath.equals(path)) {
            wasPlaying = true;
        }
        AudioPlayerManager manager = AudioPlayerHolder.getInstance().manager;
        String newTitle = title;
        // With no player manager there is no queue to patch, but the database update below still
        // runs.
        if (manager != null) {
            // Only the first queued item with this path gets the new title
            for (UriData data : manager.getQueue()) {
                // Each queue entry is matched through the path derived from its UriData. Because
                // the call is path.equals, a null derived path never matches.
                if (path.equals(PlaybackLauncher.getPathFromUriData(data))) {
                    data.name = newTitle;
                    break;
                }
            }
        }
        // The store's database must be an AudioStatsDao for this cast to succeed.
        SQLiteDatabase writableDatabase = ((AudioStatsDao) AudioStatsStore.getInstance(context).database).helper.getWritableDatabase();
        ContentValues values = ContentValuesUtil.of("title", newTitle);
        // Update failures are logged and reported to ThinkCrashlytics instead of being thrown. The
        // notifier below is therefore posted even when the stored title did not change.
        try {
            writableDatabase.update("audio_stats", values, "path = ?", new String[]{path});
        } catch (Exception e) {
            AudioStatsDao.logger.error(null, e);
            ThinkCrashlytics.getInstance().logException(e);
        }
        AppContext.post(new OperationDoneNotifier(presenter, wasPlaying));
    }
}
