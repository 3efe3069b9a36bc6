/*
 * Feeds the add-to-playlist sheet's list: with no playlists it shows one "create new playlist"
 * row, otherwise one selectable row per ItemRecordC playlist record. A row click goes to
 * SelectionToggleListener, which flips the record's flagged bit and requests a partial rebind with
 * the "payload_check" payload. The payload overload of onBindViewHolder then swaps only the select
 * icon. The items list is the shared state, read both by binding and by the toggle listener's
 * count of flagged records.
 */
package app.music.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.dialogs.SongSelectionListener;
import app.torvetor.ClickRouter;
import app.audio2.MusicUtils;
import cache.ItemRecordC;

public final class AddToPlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Raw list of ItemRecordC playlist records; null and empty are treated alike and show the
     * create row alone.
     */
    public ArrayList items;
    /**
     * Read by SelectionToggleListener after each toggle to enable or disable its owner's add
     * button; when null, toggles still redraw but no button changes.
     */
    public SongSelectionListener listener;

    public static final class CreateNewPlaylistHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public CreateNewPlaylistHolder(@NonNull View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public static final class PlaylistItemHolder extends RecyclerView.ViewHolder {
        public final TextView info;
        public final ImageView selectIcon;
        public final ImageView thumbnail;
        public final TextView title;

        public PlaylistItemHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            this.title = (TextView) view.findViewById(R.id.tv_name);
            this.info = (TextView) view.findViewById(R.id.tv_info);
            this.selectIcon = (ImageView) view.findViewById(R.id.iv_select);
        }
    }

    public AddToPlaylistAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.items;
        // The create row replaces the list rather than heading it: an empty list gives 1 row,
        // while 3 playlists give 3 rows and no create row.
        return (arrayList == null || arrayList.isEmpty()) ? 1 : this.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        ArrayList arrayList = this.items;
        // Position is ignored because every row has the same type: 1 for the lone create row when
        // the list is null or empty, 2 for playlist rows otherwise.
        return (arrayList == null || arrayList.isEmpty()) ? 1 : 2;
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 1) {
            return new CreateNewPlaylistHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mu_item_create_new_item, viewGroup, false));
        }
        return new PlaylistItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_add_to_playlists, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i, @NonNull List<Object> list) {
        super.onBindViewHolder(holder, i, list);
        // With no payload the full bind runs; with payloads the holder is cast to
        // PlaylistItemHolder, which assumes the payload came from toggling a playlist row, as
        // SelectionToggleListener does.
        if (list.isEmpty()) {
            onBindViewHolder(holder, i);
            return;
        }
        PlaylistItemHolder playlistItemHolder = (PlaylistItemHolder) holder;
        for (Object object : list) {
            if (object.equals("payload_check")) {
                // Only the select icon is redrawn, so the title, count text and cover stay
                // untouched.
                if (((ItemRecordC) this.items.get(i)).flagged) {
                    playlistItemHolder.selectIcon.setImageResource(R.drawable.mu_icon_select_h);
                } else {
                    playlistItemHolder.selectIcon.setImageResource(R.drawable.mu_icon_select);
                }
            }
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof CreateNewPlaylistHolder) {
            ((CreateNewPlaylistHolder) holder).title.setText(R.string.mu_create_new_playlist);
            holder.itemView.setOnClickListener(new ClickRouter(this, 2));
            return;
        }
        PlaylistItemHolder playlistItemHolder = (PlaylistItemHolder) holder;
        ItemRecordC itemRecordC = (ItemRecordC) this.items.get(i);
        String title = itemRecordC.title;
        TextView textView = playlistItemHolder.title;
        ImageView imageView = playlistItemHolder.selectIcon;
        textView.setText(title);
        Context ctx = this.context;
        // The record's state field is the song count given to the plural string; in English 1
        // picks the singular form and 12 the plural.
        int songCount = itemRecordC.state;
        String quantityString = ctx.getResources().getQuantityString(R.plurals.mu_songs, songCount, Integer.valueOf(songCount));
        playlistItemHolder.info.setText(quantityString);
        if (itemRecordC.flagged) {
            imageView.setImageResource(R.drawable.mu_icon_select_h);
        } else {
            imageView.setImageResource(R.drawable.mu_icon_select);
        }
        MusicUtils.loadPlaylistCover(ctx, itemRecordC.length, 0, playlistItemHolder.thumbnail);
        // The listener captures this bound position, which it later passes to notifyItemChanged.
        holder.itemView.setOnClickListener(new SelectionToggleListener(this, itemRecordC, i));
    }
}
