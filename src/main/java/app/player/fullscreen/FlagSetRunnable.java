/*
 * Runnable that records a favourite flag on the widget controller and updates its favourite icon
 * to match.
 */
package app.player.fullscreen;

import app.handler.AppInitDelegate;

public final class FlagSetRunnable implements Runnable {
    public final VideoActionListener owner;
    public final boolean flag;

    public FlagSetRunnable(VideoActionListener videoActionListener, boolean flag, AppInitDelegate.PlayerLaunchHandler playerLaunchHandler, com.welvelix.thvideoplayer.model.MediaItemData mediaItem) {
        this.owner = videoActionListener;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // The value of the assignment, which is the flag itself, is what setFavoriteIcon receives,
        // so after run the field and the icon agree.
        this.owner.widget.setFavoriteIcon(this.owner.widget.favoriteActive = this.flag);
    }
}
