/*
 * Forwards a click to the owning TrackListAdapter's listener2 as onThumbnailClick. It passes the
 * position, key and label captured when the listener was made, and does nothing when listener2 is
 * null.
 */
package app.music.list;

import android.view.View;

public final class ItemActionClickListener implements View.OnClickListener {

    public final TrackListAdapter owner;
    public final String key;
    public final String label;
    public final int position;

    public ItemActionClickListener(TrackListAdapter owner, String key, String label, int position) {
        this.owner = owner;
        this.key = key;
        this.label = label;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        TrackListAdapter.ItemActionListener listener = owner.listener2;
        if (listener != null) {
            listener.onThumbnailClick(position, key, label);
        }
    }
}
