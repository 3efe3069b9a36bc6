/*
 * Forwards a tap on a playlist row to the player's item-select listener, passing the row position
 * fixed at construction; it is reached through the PlaylistAdapter's callback and does nothing
 * while either link is null.
 */
package app.subtitle.ui;

import android.view.View;

import floatingwindow.PlayerHolder;
import floatingwindow.PlayerListenerHolder;

public final class IndexClickListener implements View.OnClickListener {
    public final PlaylistAdapter owner;
    /**
     * Fixed when the listener is created, so the listener must be rebuilt whenever the row is
     * rebound to another item.
     */
    public final int position;

    public IndexClickListener(PlaylistAdapter playlistAdapter, int i) {
        this.owner = playlistAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        PlayerHolder playerHolder = this.owner.callback;
        if (playerHolder != null) {
            PlayerListenerHolder.ItemSelectListener itemSelectListener = playerHolder.player.callback;
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(this.position);
            }
        }
    }
}
