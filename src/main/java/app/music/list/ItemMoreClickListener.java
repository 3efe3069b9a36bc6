/*
 * Forwards a click to the owning TrackListAdapter's listener2 as onTrackClick with the captured
 * record and position. It does nothing when listener2 is null.
 */
package app.music.list;

import android.view.View;

import cache.VideoRecord;

public final class ItemMoreClickListener implements View.OnClickListener {

    public final TrackListAdapter owner;
    public final VideoRecord item;
    public final int position;

    public ItemMoreClickListener(TrackListAdapter owner, VideoRecord item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        TrackListAdapter.ItemActionListener listener = owner.listener2;
        if (listener != null) {
            listener.onTrackClick(item, position);
        }
    }
}
