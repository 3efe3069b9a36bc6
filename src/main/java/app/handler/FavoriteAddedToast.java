/*
 * Posted to the UI thread by SetFavoriteTask after a video favorite change. It runs the caller's
 * callback first, then shows a short toast saying whether the item was added to or removed from
 * favorites.
 */
package app.handler;

import android.content.Context;
import android.widget.Toast;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FavoriteAddedToast implements Runnable {
    public final boolean added;
    public final Runnable callback;
    public final AppInitDelegate.PlayerLaunchHandler holder;

    public FavoriteAddedToast(AppInitDelegate.PlayerLaunchHandler holder, Runnable callback, boolean added) {
        this.holder = holder;
        this.callback = callback;
        this.added = added;
    }

    @Override
    public final void run() {
        final AppInitDelegate.PlayerLaunchHandler playerLaunchHandler = this.holder;
        // A null holder throws NullPointerException here, before the callback runs.
        playerLaunchHandler.getClass();
        this.callback.run();

        final Context context = playerLaunchHandler.outer.context;
        String string;
        if (this.added) {
            string = context.getString(R.string.added_to_favorites);
        } else {
            string = context.getString(R.string.removed_from_favorites);
        }

        Toast.makeText(context, (CharSequence) string, Toast.LENGTH_SHORT).show();
    }
}
