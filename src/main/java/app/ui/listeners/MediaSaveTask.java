/*
 * Opens a dialog for a downloaded file on the main activity. The file's absolute path and the
 * task's format are passed as arguments, and the dialog is shown under one fixed fragment tag.
 * That tag also acts as a guard: if a fragment with it already exists, nothing is shown, so
 * repeated runs open at most one dialog.
 */
package app.ui.listeners;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.MainActivity;

import java.io.File;

import app.logging.Logger2;

public final class MediaSaveTask implements Runnable {
    public final MainActivity activity;
    public final File file;
    public final DownloadTaskData downloadTaskData;

    public MediaSaveTask(MainActivity activity, File file, DownloadTaskData downloadTaskData) {
        this.activity = activity;
        this.file = file;
        this.downloadTaskData = downloadTaskData;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        File file = this.file;

        Logger2 logger2 = MainActivity.logger;
        // A finishing or destroyed activity cannot host a new fragment, so the run is dropped.
        if (mainActivity.isFinishing() || mainActivity.isDestroyed()) return;

        Fragment fragmentByTag = mainActivity.getSupportFragmentManager().findFragmentByTag("DownloadedIptvPlaylistDialogFragment");
        if (fragmentByTag != null) {
            return;
        }

        String absolutePath = file.getAbsolutePath();
        // The task's format field is what the dialog receives as its display name.
        String displayName = this.downloadTaskData.format;
        MainActivity.MainActionDialog downloadedIptvPlaylistDialogFragment = new MainActivity.MainActionDialog();
        Bundle bundle = new Bundle();
        bundle.putString("local_path", absolutePath);
        bundle.putString("display_name", displayName);
        downloadedIptvPlaylistDialogFragment.setArguments(bundle);
        downloadedIptvPlaylistDialogFragment.showSafely(mainActivity, "DownloadedIptvPlaylistDialogFragment");
    }
}
