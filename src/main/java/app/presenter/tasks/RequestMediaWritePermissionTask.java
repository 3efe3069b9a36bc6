/*
 * Looks up the media store entry for the UriData's path and adds its content URI to the shared
 * list. On API 30 (R) and above it builds a MediaStore write request for every URI in that list
 * and posts it for the presenter's view through onPendingIntentReady. Below API 30 the URI is
 * still added, but no request is made. A path with no entry only logs an error.
 */
package app.presenter.tasks;

import android.app.PendingIntent;
import android.os.Build;
import android.provider.MediaStore;

import com.selsarel.main.ui.presenter.LocalVideoPlayerPresenter;
import com.welvelix.thvideoplayer.model.UriData;

import java.util.ArrayList;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.media3.MediaQuery;
import app.media.MediaItem;
import app.view.callback.ContextProviderView;
import app.view.callback.LocalVideoPlayerView;

public final class RequestMediaWritePermissionTask implements Runnable {
    public final LocalVideoPlayerPresenter presenter;
    public final LocalVideoPlayerView view;
    public final UriData uriData;
    /**
     * The caller's list is appended to in place, and the request covers everything in it, not just
     * this item.
     */
    public final ArrayList uris;

    public RequestMediaWritePermissionTask(LocalVideoPlayerPresenter localVideoPlayerPresenter, LocalVideoPlayerView localVideoPlayerView, UriData uriData, ArrayList arrayList) {
        this.presenter = localVideoPlayerPresenter;
        this.view = localVideoPlayerView;
        this.uriData = uriData;
        this.uris = arrayList;
    }

    @Override
    public final void run() {
        Logger2 logger2 = LocalVideoPlayerPresenter.LOG;
        ContextProviderView view2 = this.view;
        MediaItem queryVideoInfoByPath = MediaQuery.queryVideoInfoByPath(view2.getContext(), this.uriData.uri.getPath());
        if (queryVideoInfoByPath != null) {
            this.uris.add(queryVideoInfoByPath.uri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent createWriteRequest = MediaStore.createWriteRequest(view2.getContext().getContentResolver(), this.uris);
                // On the main thread, the presenter's view (if still bound) launches the request.
                LocalVideoPlayerPresenter presenter = this.presenter;
                AppContext.post(() -> {
                    // The view is read when the posted lambda runs, not when the request is built.
                    LocalVideoPlayerView v = presenter.view;
                    if (v != null) {
                        v.onPendingIntentReady(createWriteRequest);
                    }
                });
            }
            return;
        }
        LocalVideoPlayerPresenter.LOG.error("videoInfo is null, return", null);
    }
}
