/*
 * Applies a favorite flag to the audio player. It first stores the flag on the activity; then, if
 * the favorite view exists, it sets the icon to the selected or the plain drawable.
 */
package app.iptv.ui;

import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SetFavoriteRunnable implements Runnable {
    public final ThAudioPlayActivity activity;
    public final boolean flag;

    public SetFavoriteRunnable(ThAudioPlayActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.activity.setPendingFlag(this.flag);
        // Returning early skips only the icon change, because the flag was already recorded above.
        if (this.activity.getFavView() == null) {
            return;
        }
        this.activity.getFavView().setImageResource(this.flag ? R.drawable.ic_vector_action_favorite_selected : R.drawable.ic_vector_action_favorite);
    }
}
