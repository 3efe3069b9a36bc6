/*
 * Forwards a click to the owning SongListAdapter's listener as onPlayClick with the bound item,
 * and ignores the click while that listener is null.
 */
package app.music.list;

import android.view.View;

import cache.ItemRecordC;

public final class FolderDeleteClick implements View.OnClickListener {

    public final SongListAdapter owner;
    public final ItemRecordC item;

    public FolderDeleteClick(SongListAdapter adapter, ItemRecordC itemRecord) {
        owner = adapter;
        item = itemRecord;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onPlayClick(item);
        }
    }
}
