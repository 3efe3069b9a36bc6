/*
 * Menu-button click handler for SongListAdapter rows that passes the bound position, the title and
 * the count text held in the artist field to the adapter listener's onMenuClick.
 */
package app.music.list;

import android.view.View;

import cache.ItemRecordC;

public final class SongMenuClickListener implements View.OnClickListener {
    public final SongListAdapter owner;
    public final ItemRecordC song;
    public final String title;
    public final String artist;
    public final int position;

    public SongMenuClickListener(SongListAdapter owner, ItemRecordC song, String title, String artist, int position) {
        this.owner = owner;
        this.song = song;
        this.title = title;
        this.artist = artist;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SongListAdapter.SongActionListener listener = this.owner.listener;
        // Nothing is sent while the adapter has no listener.
        if (listener != null) {
            int i = this.song.count;
            listener.onMenuClick(this.position, this.title, this.artist);
        }
    }
}
