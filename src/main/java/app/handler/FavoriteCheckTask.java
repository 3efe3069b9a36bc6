/*
 * Decides on a worker thread whether one media item is a favorite, then reports the answer on the
 * UI thread through a BooleanCallback. The path comes from the holder's resolvePath. Audio items
 * are looked up in the playlist whose name is the mu_my_favorites string, and all other items go
 * to MyFavoritesController.
 */
package app.handler;

import android.content.Context;
import android.text.TextUtils;

import app.audio.PlaylistManager;
import app.download.callback.MyFavoritesController;
import app.util2.FileUtils;
import app.util3.PlayerCallbacks;

import com.welvelix.thvideoplayer.model.MediaItemData;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.common.AppContext;

public final class FavoriteCheckTask implements Runnable {
    public final MediaItemData item;
    public final PlayerCallbacks.BooleanCallback callback;
    public final AppInitDelegate.PlayerLaunchHandler holder;

    public FavoriteCheckTask(AppInitDelegate.PlayerLaunchHandler holder, MediaItemData item, PlayerCallbacks.BooleanCallback callback) {
        this.holder = holder;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final AppInitDelegate playerLaunchHandler = this.holder.outer;
        final MediaItemData video = this.item;
        // Can be empty or null; either way the playlist checks are skipped and the controller
        // lookup runs with that value.
        final String string = this.holder.resolvePath(video);
        boolean favorite = false;

        lookup:
        {
            if (!TextUtils.isEmpty(string)) {
                // An item counts as audio if isAudio() says so, or if its path's MIME type starts
                // with audio/, for example audio/mpeg.
                if (video.isAudio()) {
                    final PlaylistManager instance = PlaylistManager.getInstance(playerLaunchHandler.context);
                    final Context context = playerLaunchHandler.context;
                    favorite = instance.containsAudio(context, string, context.getString(R.string.mu_my_favorites));
                    // Leaving the labelled block skips the controller lookup, so the playlist
                    // result stands.
                    break lookup;
                }
                if (!TextUtils.isEmpty(string)) {
                    final String mimeType = FileUtils.getMimeType(string);
                    if (mimeType != null && mimeType.startsWith("audio/")) {
                        final PlaylistManager instance2 = PlaylistManager.getInstance(playerLaunchHandler.context);
                        final Context playlistContext = playerLaunchHandler.context;
                        favorite = instance2.containsAudio(playlistContext, string, playlistContext.getString(R.string.mu_my_favorites));
                        break lookup;
                    }
                }
            }
            final MyFavoritesController controller = MyFavoritesController.getInstance();
            final Context favoritesContext = playerLaunchHandler.context;
            controller.getClass();
            // Overwrites favorite, so non-audio items get their result only from this lookup.
            favorite = MyFavoritesController.isFavorite(favoritesContext, string);
        }
        final PlayerCallbacks.BooleanCallback booleanCallback = this.callback;
        final boolean fav = favorite;
        // The result is copied into a final local so the lambda can capture it; the callback
        // always runs on the UI thread, after the lookup.
        AppContext.runOnUiThread(() -> booleanCallback.onChanged(fav));
    }
}
