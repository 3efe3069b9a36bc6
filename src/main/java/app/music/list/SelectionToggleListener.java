/*
 * Click handler for a playlist row in AddToPlaylistAdapter that flips the row's selection, asks
 * for an icon-only redraw and then updates the add button from the count of selected playlists.
 */
package app.music.list;

import android.view.View;

import java.util.ArrayList;

import cache.ItemRecordC;
import app.dialogs.SongSelectionListener;

public final class SelectionToggleListener implements View.OnClickListener {
    public final AddToPlaylistAdapter adapter;
    public final ItemRecordC song;
    public final int position;

    public SelectionToggleListener(AddToPlaylistAdapter adapter, ItemRecordC song, int position) {
        this.adapter = adapter;
        this.song = song;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        boolean flagged = this.song.flagged;
        this.song.flagged = !flagged;
        AddToPlaylistAdapter addToPlaylistAdapter = this.adapter;
        // The "payload_check" payload routes to the adapter's payload bind, which redraws just the
        // select icon.
        addToPlaylistAdapter.notifyItemChanged(this.position, "payload_check");
        SongSelectionListener listener = addToPlaylistAdapter.listener;
        if (listener != null) {
            ArrayList arrayList = addToPlaylistAdapter.items;
            int size = arrayList.size();
            int i = 0;
            int selected = 0;
            // Every record is recounted on each click, so the count holds whatever order rows were
            // toggled in; e.g. two selected and one cleared gives 1, and the button stays enabled.
            while (selected < size) {
                Object object = arrayList.get(selected);
                selected++;
                if (((ItemRecordC) object).flagged) {
                    i++;
                }
            }
            // Enabled only while at least one playlist is selected
            listener.owner.addButton.setEnabled(i != 0);
        }
    }
}
