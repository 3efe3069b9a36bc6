/*
 * Forwards a click to the owning SongListAdapter's listener as onAddToPlaylistClick with the bound
 * item, and skips the call while that listener is null.
 */
package app.music.list;

import android.view.View;

import cache.ItemRecordC;

public final class FolderShareClick implements View.OnClickListener {

    public final SongListAdapter owner;
    public final ItemRecordC item;

    public FolderShareClick(SongListAdapter adapter, ItemRecordC itemRecord) {
        owner = adapter;
        item = itemRecord;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onAddToPlaylistClick(item);
        }
    }
}
