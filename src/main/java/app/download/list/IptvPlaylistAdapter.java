/*
 * Shows IPTV playlists in a RecyclerView with stable ids taken from each playlist's id. Each row
 * holder keeps a reference to this adapter so click listeners can look up the playlist by position
 * and reach the screen's listener. PlaylistDiffCallback compares an old raw list with a new typed
 * one so updates can be dispatched as item changes.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import iptv.model.Playlist;

import app.ui.listeners.ListItemClickListener;
import app.ui2.WebBrowserHomeFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class IptvPlaylistAdapter extends RecyclerView.Adapter {
    /**
     * Raw list holding Playlist objects; every read casts, and getPlaylist is the guarded
     * accessor.
     */
    public final ArrayList playlists = new ArrayList<>();
    public WebBrowserHomeFragment.IptvListener listener;

    public IptvPlaylistAdapter() {
        // Stable ids must be set before an observer is attached, which is why it happens in the
        // constructor.
        setHasStableIds(true);
    }

    @Override
    public final long getItemId(int position) {
        Playlist playlist = getPlaylist(position);
        // A position with no playlist gets id -1.
        return playlist != null ? playlist.id : -1;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlaylistViewHolder vh = (PlaylistViewHolder) holder;
        Playlist playlist = getPlaylist(position);
        // Binding leaves the row as it was when the position has no playlist.
        if (playlist == null) return;

        Context context = vh.itemView.getContext();
        vh.nameView.setText(playlist.name);
        vh.countView.setText(context.getString(R.string.iptv_channel_count, playlist.channelCount));

        // Favorite playlists have no 'more' button
        vh.moreView.setVisibility(playlist.isFavorite ? View.INVISIBLE : View.VISIBLE);
        // Favorites also get a different folder icon.
        vh.iconView.setImageResource(playlist.isFavorite ? R.drawable.ic_vector_folder_favorite : R.drawable.ic_vector_folder);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iptv_playlist, parent, false);
        return new PlaylistViewHolder(itemView);
    }

    /**
     * An inner class rather than static, so each holder can hand its adapter to the listeners
     * below.
     */
    public final class PlaylistViewHolder extends RecyclerView.ViewHolder {
        // The owning adapter, read by the click listeners
        final IptvPlaylistAdapter adapter = IptvPlaylistAdapter.this;
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView countView;
        public final ImageView moreView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            countView = itemView.findViewById(R.id.tv_count);
            moreView = itemView.findViewById(R.id.iv_more);

            // Listeners are attached once per holder, not per bind; they resolve the playlist at
            // click time through the holder's position.
            itemView.setOnClickListener(new ActionClickListener3(this, 0));
            moreView.setOnClickListener(new ListItemClickListener(this, 1));
        }
    }

    @Override
    public final int getItemCount() {
        return playlists.size();
    }

    public final Playlist getPlaylist(int position) {
        // Returns null for negative or too-large positions instead of throwing, which callers use
        // as their skip signal.
        return position >= 0 && position < playlists.size() ? (Playlist) playlists.get(position) : null;
    }

    public static final class PlaylistDiffCallback extends DiffUtil.Callback {
        public final List<Playlist> newList;
        public final ArrayList oldList;

        public PlaylistDiffCallback(ArrayList oldList, ArrayList newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows are matched by playlist id, the same value used for stable ids.
            return ((Playlist) oldList.get(oldItemPosition)).id == newList.get(newItemPosition).id;
        }

        @Override
        public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Playlist oldItem = (Playlist) oldList.get(oldItemPosition);
            Playlist newItem = newList.get(newItemPosition);

            // A playlist with a null old name is always reported as changed, even if the new name
            // is also null; otherwise channel count, favorite flag and name must all match.
            return oldItem.channelCount == newItem.channelCount && oldItem.isFavorite == newItem.isFavorite && oldItem.name != null && oldItem.name.equals(newItem.name);
        }

        @Override
        public final int getNewListSize() {
            return newList.size();
        }

        @Override
        public final int getOldListSize() {
            return oldList.size();
        }
    }
}
