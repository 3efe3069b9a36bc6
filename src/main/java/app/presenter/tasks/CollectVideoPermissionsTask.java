/*
 * For each UriData, resolves the media store entry for the URI's path, appends that entry's
 * content URI to the shared list, and removes the path from favorites if it is listed. When every
 * item resolves, the presenter and the collected list are posted through AppContext.post inside a
 * runnable built with code 3. One unresolved item logs an error and ends the run, so nothing is
 * posted. URIs already appended and favorites already removed stay that way.
 */
package app.presenter.tasks;

import android.net.Uri;

import com.selsarel.main.ui.presenter.LocalVideoPlayerPresenter;
import com.welvelix.thvideoplayer.model.UriData;

import java.util.ArrayList;
import java.util.Iterator;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.media3.MediaQuery;
import app.download.callback.MyFavoritesController;
import app.media.MediaItem;
import app.view.callback.ContextProviderView;
import app.view.callback.LocalVideoPlayerView;

public final class CollectVideoPermissionsTask implements Runnable {
    public final LocalVideoPlayerPresenter presenter;
    public final ArrayList items;
    public final LocalVideoPlayerView view;
    /**
     * Holds content URIs rather than paths; the caller's list is appended to in place and then
     * posted.
     */
    public final ArrayList paths;

    public CollectVideoPermissionsTask(LocalVideoPlayerPresenter localVideoPlayerPresenter, ArrayList arrayList, LocalVideoPlayerView localVideoPlayerView, ArrayList arrayList2) {
        this.presenter = localVideoPlayerPresenter;
        this.items = arrayList;
        this.view = localVideoPlayerView;
        this.paths = arrayList2;
    }

    @Override
    public final void run() {
        Logger2 logger2 = LocalVideoPlayerPresenter.LOG;
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            UriData uriData = (UriData) it.next();
            ContextProviderView view2 = this.view;
            MediaItem queryVideoInfoByPath = MediaQuery.queryVideoInfoByPath(view2.getContext(), uriData.uri.getPath());
            if (queryVideoInfoByPath == null) {
                LocalVideoPlayerPresenter.LOG.error("videoInfo is null, return", null);
                return;
            }
            Uri uri = queryVideoInfoByPath.uri;
            ArrayList arrayList = this.paths;
            arrayList.add(uri);
            MyFavoritesController instance = MyFavoritesController.getInstance();
            instance.getClass();
            if (MyFavoritesController.isFavorite(view2.getContext(), uriData.uri.getPath())) {
                MyFavoritesController.deleteFavorite(view2.getContext(), uriData.uri.getPath());
            }
        }
        AppContext.post(new com.applovin.impl.mediation.ads.RequestDeleteRunnable(3, this.presenter, this.paths));
    }
}
