/*
 * Looks up the clicked row's playlist through the holder's binding adapter and position. It stops
 * on a null or favorites playlist, or when the adapter has no listener. Otherwise it opens
 * IptvMoreOptionsDialog on the listener's home fragment, with a ComponentPair of that fragment and
 * the playlist set as the dialog's presenter.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.logging.Logger2;
import iptv.model.Playlist;
import app.dialog.IptvMoreOptionsDialog;
import app.download.list.IptvPlaylistAdapter;
import app.ui2.ComponentPair;
import app.ui2.WebBrowserHomeFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The IPTV playlist row's more button (id 1, owner a playlist view holder): opens the playlist's
 * options sheet.
 */
public final class ListItemClickListener implements View.OnClickListener
{
    public final Object owner;
    public final int id;

    public ListItemClickListener(Object owner, int id)
    {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        int id = this.id;
        Object owner = this.owner;
        switch(id)
        {
            case 1:
                {
                    IptvPlaylistAdapter.PlaylistViewHolder holder =
                            (IptvPlaylistAdapter.PlaylistViewHolder)owner;

                    // Position and adapter both come from the holder's current binding, so a
                    // recycled holder resolves the row it shows now; a null playlist from
                    // getPlaylist ends the click.
                    IptvPlaylistAdapter adapter = (IptvPlaylistAdapter) holder.getBindingAdapter();
                    int pos = holder.getBindingAdapterPosition();

                    Playlist playlist = adapter.getPlaylist(pos);
                    // The favorites playlist gets no options sheet. With no listener there is no
                    // home fragment to host the sheet.
                    if((playlist == null || playlist.isFavorites) ||
                        adapter.listener == null)
                        return;

                    WebBrowserHomeFragment homeFragment = adapter.listener.fragment;
                    Logger2 logger = WebBrowserHomeFragment.logger;

                    IptvMoreOptionsDialog dialog = new IptvMoreOptionsDialog();
                    ComponentPair pair = new ComponentPair(homeFragment, playlist);
                    // The presenter is set before showSafely, so the sheet already has its
                    // fragment and playlist when it is shown.
                    dialog.presenter = pair;
                    // The tag string names the sheet in the fragment manager.
                    dialog.showSafely(homeFragment, "IptvMoreOptionsBottomSheetFragment");
                }
                return;
            default:
                // Only id 1 (the IPTV playlist's more button) is created. (Photo-viewer, cast-pick
                // and recommendation-edit halves merged in as other ids are created nowhere:
                // dropped.)
                return;
        }
    }
}
