/*
 * Runnable whose type picks one of three jobs on target: refreshing a download sheet, scrolling an
 * album picker to the album to preselect, or tearing down a cast image slideshow session. Each
 * case casts target to its own class, so a type must always be paired with a target of the
 * matching class.
 */
package app.ui2;

import android.text.TextUtils;

import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;
import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter;

import app.cast.ServiceHolder;
import app.ui.listeners.MultiTaskRunnable;
import app.dialog.ScrollToPositionTask;
import app.dialog.SelectAlbumDialogFragment;
import app.httpserver.CastMediaController;
import app.httpserver.HttpWebPageService;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class ActionRunnable implements Runnable {
    public final int type;
    public final Object target;

    public ActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Created by DownloadSheetCallback.onRefresh: the sheet fragment updates its state.
                DownloadSheetCallback self = (DownloadSheetCallback) this.target;
                // Re-shows the result for the app type being detected (detectCount holds it), as the
                // com.selsarel twin's onRefresh calls showResult(mAppType).
                self.onPositionCleared(self.fragment.detectCount);
                return;
            case 1:
                SelectAlbumDialogFragment dialog = (SelectAlbumDialogFragment) this.target;
                // Albums are scanned in list order, and only the first match posts a task. Null
                // entries are skipped, and nothing is posted when no album matches.
                for (int position = 0; position < dialog.albums.size(); position++) {
                    AlbumWithCoverTask data = dialog.albums.get(position);
                    if (data != null) {
                        Album album = data.album;
                        // When no task is selected (selectedTaskId 0) and a default album exists
                        // with a non-empty name, the album with that name is scrolled to at its
                        // own index.
                        if (dialog.selectedTaskId == 0 && dialog.albumExists && !TextUtils.isEmpty(dialog.defaultAlbumName) && album != null && dialog.defaultAlbumName.equals(album.name)) {
                            AppContext.post(new ScrollToPositionTask(dialog, position));
                            return;
                        }
                        if (album != null && dialog.selectedTaskId == album.id) {
                            // Otherwise the album whose id equals selectedTaskId is chosen. When
                            // albumExists is false the position is shifted by one, so a match at
                            // index 2 scrolls to 3.
                            int scrollPosition = !dialog.albumExists ? position + 1 : position;
                            AppContext.post(new MultiTaskRunnable(scrollPosition, 0, dialog));
                            return;
                        }
                    }
                }
                return;
            case 2:
                CastMediaController.ImageBrowserSession session = ((CastImagePresenter) this.target).slideshow;
                HttpWebPageService.CommandListener listener = session.commandListener;
                // The session's command listener, if it has one, is handed to the web page service
                // held by ServiceHolder. When no service is running, only a warning is logged and
                // the listener is not passed on.
                if (listener != null) {
                    Logger2 logger = CastMediaController.LOG;
                    HttpWebPageService service = ServiceHolder.getInstance().service;
                    if (service != null) {
                        service.commandListener = listener;
                        logger.info("Media control listener set successfully");
                    } else {
                        logger.warn("No running WebPage service to set media control listener", null);
                    }
                }
                // The session is detached from its presenter and callback. Cancelling the progress
                // animator is posted to the session's main handler rather than done on the current
                // thread.
                session.presenterCallback = null;
                if (session.progressAnimator != null) {
                    session.mainHandler.post(() -> session.progressAnimator.cancel());
                }
                session.presenter = null;
                // The media command is sent last, after the session has been detached.
                CastMediaController.sendMediaCommand(3);
                return;
            default:
                // Kinds 0-2 only are created (DownloadSheetCallback, SelectAlbumDialogFragment,
                // CastImagePresenter). (An album scanner refresh merged in as the other kinds is
                // created nowhere: dropped.)
                return;
        }
    }
}
