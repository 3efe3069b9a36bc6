/*
 * Runs one of three jobs chosen by type, casting target and argument to that job's classes. Type 0
 * runs MainActivity's startup handling with a Bundle unless the activity is finishing. Type 1
 * creates an album from a name typed into SelectAlbumDialogFragment after checking it against the
 * download database, and routes each UI reaction through AppContext.post. Type 2 hands a play
 * history list to the presenter's view when one is set.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.text.TextUtils;

import android.widget.Toast;

import com.selsarel.main.model.AlbumWithCoverTask;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.presenter.PlayHistoryPresenter;

import java.util.ArrayList;

import app.dialog.SelectAlbumDialogFragment;
import app.media.helper.DownloadDatabase;
import app.mvp.base.BasePresenter;
import app.news.UiActionRunnable2;
import app.util2.FileUtils;
import app.view.callback.PlayHistoryView;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Runnable for three jobs picked by type; target and argument must match that type's expected
 * classes.
 */
public final class MultiTaskRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public MultiTaskRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int taskType = this.type;
        Object taskArgument = this.argument;
        Object taskTarget = this.target;
        switch (taskType) {
            case 0:
                MainActivity mainActivity = (MainActivity) taskTarget;
                Bundle bundle = (Bundle) taskArgument;
                Logger2 logger = MainActivity.logger;
                // A finishing activity skips the startup handling silently.
                if (!mainActivity.isFinishing()) {
                    mainActivity.handleStartupTasks(bundle);
                    return;
                }
                return;
            case 1:
                SelectAlbumDialogFragment selectAlbumDialogFragment = (SelectAlbumDialogFragment) taskTarget;
                DownloadDatabase instance = DownloadDatabase.getInstance(selectAlbumDialogFragment.getContext());
                // The name is trimmed before sanitizing, e.g. "  Trip  " enters sanitizeFileName
                // as "Trip". The checks below use the sanitized result.
                String sanitizeFileName = FileUtils.sanitizeFileName(((String) taskArgument).trim());
                if (TextUtils.isEmpty(sanitizeFileName)) {
                    // An empty result posts UiActionRunnable2 with code 3 to the dialog and
                    // creates no album.
                    AppContext.post(new UiActionRunnable2(selectAlbumDialogFragment, 3));
                    return;
                } else if (instance.hasAlbumName(sanitizeFileName)) {
                    AppContext.post(() -> Toast.makeText(selectAlbumDialogFragment.getContext(),
                            selectAlbumDialogFragment.getString(R.string.album_name_exist), Toast.LENGTH_SHORT).show());
                    return;
                } else {
                    // The new album is stored with the dialog's isLocked flag, and the id returned
                    // by insertAlbum is cast to int for the cover lookup.
                    AlbumWithCoverTask albumWithCover = instance.getAlbumWithCoverTask((int) instance.insertAlbum(sanitizeFileName, selectAlbumDialogFragment.isLocked));
                    // If the lookup returns null the album stays inserted, but the dialog gets no
                    // result and is not dismissed.
                    if (albumWithCover != null) {
                        // The result is sent only when the dialog is still added; a dialog
                        // closed meanwhile is removed, not detached.
                        AppContext.post(() -> {
                            if (selectAlbumDialogFragment.isAdded()) {
                                selectAlbumDialogFragment.sendSelectedAlbumResult(albumWithCover.getAlbum().getId(), albumWithCover.getAlbum().getName());
                                selectAlbumDialogFragment.dismiss();
                            }
                        });
                        return;
                    }
                    return;
                }
            case 2:
                BasePresenter basePresenter = (PlayHistoryPresenter) taskTarget;
                ArrayList arrayList = (ArrayList) taskArgument;
                PlayHistoryView playHistoryView = (PlayHistoryView) basePresenter.view;
                // A null view drops the history list without error.
                if (playHistoryView != null) {
                    playHistoryView.showHistory(arrayList);
                    return;
                }
                return;
            default:
                // (An album scan's finish and progress report, on AlbumScanner/ProgressObserver/
                // ProgressResult classes that exist nowhere, was merged in as the other kinds and is
                // created nowhere: dropped.)
                return;
        }
    }
}
