/*
 * This is the UI-thread half of the favorite update that PostToUiRunnable posts. It records the
 * flag on the activity and, when the favorite view exists, sets the icon to the selected or the
 * plain drawable. It must run on the UI thread because it changes a view.
 */
package app.iptv.ui;

import app.util3.PlayerCallbacks;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class UpdateFavoriteRunnable implements Runnable {
    public final ThAudioPlayActivity activity;
    public final boolean flag;
    public final PlayerCallbacks item;

    public UpdateFavoriteRunnable(ThAudioPlayActivity activity, boolean flag, PlayerCallbacks item) {
        this.activity = activity;
        this.flag = flag;
        this.item = item;
    }

    @Override
    public final void run() {
        // The flag is stored before the view check, so it is kept even when no favorite view
        // exists yet.
        this.activity.setPendingFlag(this.flag);
        if (this.activity.getFavView() != null) {
            this.activity.getFavView().setImageResource(this.flag ? R.drawable.ic_vector_action_favorite_selected : R.drawable.ic_vector_action_favorite);
        }
        this.item.getClass();
    }
}
