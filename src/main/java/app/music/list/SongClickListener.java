/*
 * Row click handler for SongListAdapter that forwards the record and its bound position to the
 * adapter's SongActionListener, read at click time and skipped when null.
 */
package app.music.list;

import android.view.View;

import cache.ItemRecordC;

public final class SongClickListener implements View.OnClickListener {
    public final SongListAdapter owner;
    public final ItemRecordC song;
    public final int position;

    public SongClickListener(SongListAdapter owner, ItemRecordC song, int position) {
        this.owner = owner;
        this.song = song;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SongListAdapter.SongActionListener listener = this.owner.listener;
        if (listener != null) {
            listener.onItemClick(this.song, this.position);
        }
    }
}
