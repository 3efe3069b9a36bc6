/*
 * Receives a boolean choice for one media item and starts playback through the player launch
 * handler with the fragment's current context. playAsync is given the negation of the result, and
 * a SearchErrorTask in mode 2, bound to the local video list, is its completion callback. The
 * stored chooser is cast back to PlayerLaunchHandler on use, so it must be one.
 */
package app.ui2;

import android.content.Context;

import app.handler.AppInitDelegate;
import app.tasks2.SearchErrorTask;
import app.util3.PlayerCallbacks;
import com.welvelix.thvideoplayer.model.MediaItemData;
import app.logging.Logger2;

public final class DownloadChooserCallback implements PlayerCallbacks.BooleanCallback {
    public final AllLocalVideoListFragment fragment;
    public final PlayerCallbacks chooser;
    public final MediaItemData request;

    public DownloadChooserCallback(AllLocalVideoListFragment allLocalVideoListFragment, AppInitDelegate.PlayerLaunchHandler playerLaunchHandler, MediaItemData mediaItem) {
        this.fragment = allLocalVideoListFragment;
        this.chooser = playerLaunchHandler;
        this.request = mediaItem;
    }

    public final void onChanged(boolean result) {
        Logger2 logger2 = AllLocalVideoListFragment.LOG;
        AllLocalVideoListFragment localVideoPlaylistFragment = this.fragment;
        Context context = localVideoPlaylistFragment.requireContext();
        ((AppInitDelegate.PlayerLaunchHandler) this.chooser).playAsync(context, this.request, !result, new SearchErrorTask(localVideoPlaylistFragment, 2));
    }
}
