/*
 * On click, removes the playlist entry at a fixed position, then refreshes the list and the add
 * button's state.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;

import java.util.ArrayList;

public final class IptvPlaylistRemoveListener implements View.OnClickListener {
    public final OnlineIptvPlaylistActivity activity;
    public final int position;

    public IptvPlaylistRemoveListener(OnlineIptvPlaylistActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        OnlineIptvPlaylistActivity that = activity;
        ArrayList arrayList = that.playlistAdapter.items;
        // An out-of-range position, such as one left stale by an earlier removal, skips the
        // removal but still refreshes.
        if (position >= 0 && position < arrayList.size()) {
            arrayList.remove(position);
        }
        that.refreshPlaylists();
        that.updateAddButtonState();
    }
}
