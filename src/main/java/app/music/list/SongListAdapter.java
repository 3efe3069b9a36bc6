/*
 * Shows a list of ItemRecordC records on top of BaseAdapter, optionally led by a "create new
 * playlist" row at position 0. Each record's count field picks its row type, and each type gets
 * its own holder, cover argument and click listener. All types but the create row share one base
 * layout. The hideCreateItem flag is the shared state that shifts every position by one, and it is
 * read alike by the counting, typing, lookup and binding methods.
 */
package app.music.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newsui.ui.activity.CastWebVideoClickListener;

import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.audio2.MusicUtils;
import cache.BaseItemRecord;
import cache.ItemRecordC;

public final class SongListAdapter extends BaseAdapter<ItemRecordC> {
    public final Context context;
    /**
     * Receives row, menu and create clicks from the listener classes; SongClickListener and
     * SongMenuClickListener skip their call when this is null.
     */
    public SongActionListener listener;
    /**
     * When false, position 0 is the create row, getItemCount adds one and a data index equals
     * position minus one; when true, positions map straight onto items.
     */
    public boolean hideCreateItem;

    /**
     * Callbacks for the list; of these, SongClickListener calls onItemClick with the bound
     * position and SongMenuClickListener calls onMenuClick with position, title and the song-count
     * text.
     */
    public interface SongActionListener {
        void onAddToPlaylistClick(ItemRecordC itemRecordC);

        void onDeleteClick(ItemRecordC itemRecordC);

        void onItemClick(ItemRecordC itemRecordC, int i);

        void onMenuClick(int i, String title, String description);

        void onPlayClick(ItemRecordC itemRecordC);

        void onRenameClick(ItemRecordC itemRecordC);

        void onCreateNewClicked();
    }

    public final class CreateNewSongHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        // The click listener reads the adapter's listener through this.
        public final SongListAdapter adapter = SongListAdapter.this;

        public CreateNewSongHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.tv_name);
            // Unlike the other rows, this listener is set once when the holder is created instead
            // of on each bind.
            view.setOnClickListener(new CastWebVideoClickListener(this, 2));
        }
    }

    /**
     * Holder for type 3 rows, made for records whose count is 3; bindHeader hides its more and
     * select icons.
     */
    public static final class AlbumHolder extends RecyclerView.ViewHolder {
        public final TextView info;
        public final ImageView more;
        public final ImageView select;
        public final ImageView thumbnail;
        public final TextView title;

        public AlbumHolder(@NonNull View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            this.title = (TextView) view.findViewById(R.id.tv_name);
            this.info = (TextView) view.findViewById(R.id.tv_info);
            this.more = (ImageView) view.findViewById(R.id.iv_more);
            this.select = (ImageView) view.findViewById(R.id.iv_select);
        }
    }

    /**
     * Holder for type 4 rows, made for records whose count is 4; bound like the album row except
     * for the cover argument 4 and its FolderDeleteClick listener.
     */
    public static final class ArtistHolder extends RecyclerView.ViewHolder {
        public final TextView info;
        public final ImageView more;
        public final ImageView select;
        public final ImageView thumbnail;
        public final TextView title;

        public ArtistHolder(@NonNull View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            this.title = (TextView) view.findViewById(R.id.tv_name);
            this.info = (TextView) view.findViewById(R.id.tv_info);
            this.more = (ImageView) view.findViewById(R.id.iv_more);
            this.select = (ImageView) view.findViewById(R.id.iv_select);
        }
    }

    /**
     * Holder for type 5 rows, which getItemViewType returns for records whose count is 2.
     */
    public static final class PlaylistHolder extends RecyclerView.ViewHolder {
        public final TextView info;
        public final ImageView more;
        public final ImageView select;
        public final ImageView thumbnail;
        public final TextView title;

        public PlaylistHolder(@NonNull View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            this.title = (TextView) view.findViewById(R.id.tv_name);
            this.info = (TextView) view.findViewById(R.id.tv_info);
            this.more = (ImageView) view.findViewById(R.id.iv_more);
            this.select = (ImageView) view.findViewById(R.id.iv_select);
        }
    }

    /**
     * Holder for every unmatched type, including 6; it is the only holder built on BaseSongHolder
     * and is filled by bindItem, which casts to it.
     */
    public static final class SongListHolder extends BaseAdapter.BaseSongHolder {
        public final TextView info;
        public final ImageView thumbnail;
        public final TextView title;

        public SongListHolder(@NonNull View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            this.title = (TextView) view.findViewById(R.id.tv_name);
            this.info = (TextView) view.findViewById(R.id.tv_info);
        }
    }

    /**
     * Holder for type 2 rows, which getItemViewType returns for records whose count is 1.
     */
    public static final class TrackHolder extends RecyclerView.ViewHolder {
        public final TextView info;
        public final ImageView more;
        public final ImageView select;
        public final ImageView thumbnail;
        public final TextView title;

        public TrackHolder(@NonNull View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            this.title = (TextView) view.findViewById(R.id.tv_name);
            this.info = (TextView) view.findViewById(R.id.tv_info);
            this.more = (ImageView) view.findViewById(R.id.iv_more);
            this.select = (ImageView) view.findViewById(R.id.iv_select);
        }
    }

    public SongListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void bindItem(BaseItemRecord baseItemRecord, @NonNull BaseAdapter.BaseSongHolder baseSongHolder, int i) {
        ItemRecordC itemRecordC = (ItemRecordC) baseItemRecord;
        SongListHolder songListHolder = (SongListHolder) baseSongHolder;
        String title = itemRecordC.title;
        TextView textView = songListHolder.title;
        // moreButton comes from BaseSongHolder; this holder does not look it up itself.
        ImageView imageView = songListHolder.moreButton;
        textView.setText(title);
        Context context = this.context;
        int songCount = itemRecordC.state;
        String quantityString = context.getResources().getQuantityString(R.plurals.mu_songs, songCount, Integer.valueOf(songCount));
        songListHolder.info.setText(quantityString);
        // The record's length field and 0 are passed to the cover loader, matching what
        // AddToPlaylistAdapter does for its playlist rows.
        MusicUtils.loadPlaylistCover(context, itemRecordC.length, 0, songListHolder.thumbnail);
        // The menu button is shown only alongside the create header.
        if (this.hideCreateItem) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // The menu listener gets the song-count text in its artist slot, and that is what
            // onMenuClick receives.
            imageView.setOnClickListener(new SongMenuClickListener(this, itemRecordC, title, quantityString, i));
        }
        songListHolder.itemView.setOnClickListener(new SongClickListener(this, itemRecordC, i));
    }

    @Override
    public final void bindHeader(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof CreateNewSongHolder) {
            ((CreateNewSongHolder) holder).title.setText(R.string.mu_create_new_playlist);
            return;
        }
        if (holder instanceof TrackHolder) {
            ItemRecordC item = getItem(i);
            // A null item, from a position outside the list, skips binding.
            if (item != null) {
                TrackHolder trackHolder = (TrackHolder) holder;
                trackHolder.title.setText(item.title);
                Context context = this.context;
                int songCount = item.state;
                String quantityString = context.getResources().getQuantityString(R.plurals.mu_songs, songCount, Integer.valueOf(songCount));
                trackHolder.info.setText(quantityString);
                // The four typed rows differ only in the cover argument (1 here, 3 album, 4
                // artist, 2 playlist), all with 0L in place of the record's length, and in their
                // click listener class.
                MusicUtils.loadPlaylistCover(context, 0L, 1, trackHolder.thumbnail);
                // More and select icons are hidden on every typed row, so these rows offer no menu
                // or selection.
                trackHolder.more.setVisibility(View.GONE);
                trackHolder.select.setVisibility(View.GONE);
                trackHolder.itemView.setOnClickListener(new FolderActionClick(this, item));
            }
        } else if (holder instanceof AlbumHolder) {
            ItemRecordC item2 = getItem(i);
            if (item2 != null) {
                AlbumHolder albumHolder = (AlbumHolder) holder;
                albumHolder.title.setText(item2.title);
                Context ctx = this.context;
                int songCount = item2.state;
                String quantityString2 = ctx.getResources().getQuantityString(R.plurals.mu_songs, songCount, Integer.valueOf(songCount));
                albumHolder.info.setText(quantityString2);
                MusicUtils.loadPlaylistCover(ctx, 0L, 3, albumHolder.thumbnail);
                albumHolder.more.setVisibility(View.GONE);
                albumHolder.select.setVisibility(View.GONE);
                albumHolder.itemView.setOnClickListener(new FolderEditClick(this, item2));
            }
        } else if (holder instanceof ArtistHolder) {
            ItemRecordC item3 = getItem(i);
            if (item3 != null) {
                ArtistHolder artistHolder = (ArtistHolder) holder;
                artistHolder.title.setText(item3.title);
                Context ctx = this.context;
                int songCount = item3.state;
                String quantityString3 = ctx.getResources().getQuantityString(R.plurals.mu_songs, songCount, Integer.valueOf(songCount));
                artistHolder.info.setText(quantityString3);
                MusicUtils.loadPlaylistCover(ctx, 0L, 4, artistHolder.thumbnail);
                artistHolder.more.setVisibility(View.GONE);
                artistHolder.select.setVisibility(View.GONE);
                artistHolder.itemView.setOnClickListener(new FolderDeleteClick(this, item3));
            }
        } else if (holder instanceof PlaylistHolder) {
            ItemRecordC item4 = getItem(i);
            if (item4 != null) {
                PlaylistHolder playlistHolder = (PlaylistHolder) holder;
                playlistHolder.title.setText(item4.title);
                Context ctx = this.context;
                int songCount = item4.state;
                String quantityString4 = ctx.getResources().getQuantityString(R.plurals.mu_songs, songCount, Integer.valueOf(songCount));
                playlistHolder.info.setText(quantityString4);
                MusicUtils.loadPlaylistCover(ctx, 0L, 2, playlistHolder.thumbnail);
                playlistHolder.more.setVisibility(View.GONE);
                playlistHolder.select.setVisibility(View.GONE);
                playlistHolder.itemView.setOnClickListener(new FolderShareClick(this, item4));
            }
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder createViewHolder(int i, View view) {
        // Type to holder: 1 create, 2 track, 3 album, 4 artist, 5 playlist, anything else
        // SongListHolder; e.g. a record with count 2 gets type 5 and so a PlaylistHolder.
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            return new SongListHolder(view);
                        }
                        return new PlaylistHolder(view);
                    }
                    return new ArtistHolder(view);
                }
                return new AlbumHolder(view);
            }
            return new TrackHolder(view);
        }
        return new CreateNewSongHolder(view);
    }

    @Override
    public final int getLayoutRes(int i) {
        // Only the create row has its own layout; every other holder reads the same ids from
        // mu_item_base.
        return i == 1 ? R.layout.mu_item_create_new_item : R.layout.mu_item_base;
    }

    @Override
    public final int getItemCount() {
        // E.g. 4 records give 5 rows with the create row shown and 4 when it is hidden.
        if (this.hideCreateItem) {
            return super.getItemCount();
        }
        return super.getItemCount() + 1;
    }

    @Override
    public final int getItemViewType(int i) {
        // Record count to type: 1 gives 2, 2 gives 5, 3 and 4 keep their value, and anything else
        // or a missing record gives 6.
        if (!this.hideCreateItem && i == 0) {
            return 1;
        }
        ItemRecordC item = getItem(i);
        if (item != null) {
            int kind = item.count;
            if (kind != 1) {
                if (kind != 2) {
                    return kind == 3 ? 3 : kind == 4 ? 4 : 6;
                }
                return 5;
            }
            return 2;
        }
        return 6;
    }

    @Override
    public final int getHeaderCount() {
        // Matches the one extra row getItemCount adds.
        return !this.hideCreateItem ? 1 : 0;
    }

    public final ItemRecordC getItem(int i) {
        List payload = this.items;
        // Position 0 is the "create new" row unless it is hidden
        int index = i - (!this.hideCreateItem ? 1 : 0);
        // E.g. with the create row shown and 3 records, position 0 gives index -1 and null,
        // position 3 gives index 2, and position 4 is past the end and also null.
        if (payload == null || index < 0 || index >= payload.size()) {
            return null;
        }
        return (ItemRecordC) payload.get(index);
    }
}
