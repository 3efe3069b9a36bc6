/*
 * A Runnable that carries one of two deferred jobs, chosen by type. Type 0 is the foreground-start
 * timeout posted by ForegroundServiceStarter; any other type adds audios to playlists for
 * AddToPlaylistPresenter. The four object fields mean different things for each job, as the casts
 * in run show, so a caller must pass them in the order and with the types the chosen branch
 * expects.
 */
package app.util2;

import android.content.Intent;

import app.audio.PlaylistManager;
import com.music.presenters.bottomsheet.AddToPlaylistPresenter;
import contracts.BottomSheetHost;
import com.welvelix.common.AppContext;

import java.util.ArrayList;
import java.util.Iterator;

public final class PendingTask implements Runnable {

    public final Object token;
    public final Object target;
    /**
     * Typed Cloneable because both payloads it holds, an Intent and an ArrayList, implement that
     * interface.
     */
    public final Cloneable payload;
    public final Object extra;
    public final int type;

    @Override
    public final void run() {
        // The casts follow the constructor order (target, token, payload, extra); for type 0 these
        // are the starter, the start token, the intent and the callback.
        switch (this.type) {
            case 0:
                ForegroundServiceStarter foregroundServiceStarter = (ForegroundServiceStarter) this.target;
                String startToken = (String) this.token;
                Intent intent = (Intent) this.payload;
                ForegroundServiceStarter.StartCallback callback = (ForegroundServiceStarter.StartCallback) this.extra;
                // if there is still callback exist
                if (foregroundServiceStarter.pendingStarts.remove(startToken) != null) {
                    // remove returns an action only if nothing took the entry first, so a start
                    // that already went on is not reported as failed. For type 0 the intent is
                    // used only in this log line.
                    ForegroundServiceStarter.LOG.debug("==> doStartForegroundService, timeout: " + intent);
                    callback.onStarted(false);
                    return;
                }
                return;
            default:
                // Adds the audios to each named playlist on the calling thread, then reports the
                // success to the presenter's view on the UI thread.
                AddToPlaylistPresenter addToPlaylistPresenter = (AddToPlaylistPresenter) this.target;
                BottomSheetHost bottomSheetHost = (BottomSheetHost) this.token;
                ArrayList playlists = (ArrayList) this.payload;
                ArrayList audios = (ArrayList) this.extra;
                // Playlist names come from payload and audios from extra, and every named playlist
                // gets the same audio list.
                PlaylistManager playlistManager = PlaylistManager.getInstance(bottomSheetHost.getContext());
                Iterator it = playlists.iterator();
                while (it.hasNext()) {
                    playlistManager.addAudiosToPlaylist(bottomSheetHost.getContext(), audios, (String) it.next());
                }
                AppContext.runOnUiThread(() -> {
                    // The view is read when the report runs, so a sheet closed meanwhile gets none.
                    BottomSheetHost view = addToPlaylistPresenter.view;
                    if (view != null && view.getContext() != null) {
                        view.showAddSuccess();
                    }
                });
                return;
        }
    }

    public PendingTask(Object target, Object token, Cloneable cloneable, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.token = token;
        this.payload = cloneable;
        this.extra = extra;
    }
}
