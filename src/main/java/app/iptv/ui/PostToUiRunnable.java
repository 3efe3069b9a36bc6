/*
 * Moves a favorite-state update onto the UI thread. The run method can be called from any thread;
 * it only posts an UpdateFavoriteRunnable carrying the same activity, flag and item through
 * runOnUiThread, and that runnable does the view work.
 */
package app.iptv.ui;

import app.logging.Logger2;
import app.handler.AppInitDelegate;
import app.util3.PlayerCallbacks;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

public final class PostToUiRunnable implements Runnable {
    public final ThAudioPlayActivity activity;
    public final boolean flag;
    public final PlayerCallbacks item;

    public PostToUiRunnable(ThAudioPlayActivity activity, boolean flag, AppInitDelegate.PlayerLaunchHandler item) {
        this.activity = activity;
        this.flag = flag;
        this.item = item;
    }

    @Override
    public final void run() {
        Logger2 log = ThAudioPlayActivity.LOG;
        this.activity.runOnUiThread(new UpdateFavoriteRunnable(this.activity, this.flag, this.item));
    }
}
