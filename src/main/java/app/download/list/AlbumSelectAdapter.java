/*
 * Binds albums for a pick-an-album list in a RecyclerView, optionally preceded by a header row for
 * a default album. With hasHeader set, adapter position 0 is the header and album i sits at
 * position i + 1, so getItemViewType, onBindViewHolder and getItemCount all apply the same one-row
 * offset. The check mark comes from albumId and selectedName: a positive albumId marks the album
 * with that id, while zero marks the header and any album whose name equals selectedName. Clicks
 * on rows and on the header's rename view go to listeners that receive this adapter.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.dialog.SelectAlbumHolder;
import app.media.helper.ThumbnailHelper;
import app.download.DownloadListener;
import app.ui.click.ClickDispatcher;
import app.ui.click.PlayBarDialogClickListener;

public final class AlbumSelectAdapter extends RecyclerView.Adapter {
    /**
     * A private list filled from the constructor argument, so later changes to the caller's list
     * do not reach this adapter.
     */
    public final ArrayList<AlbumWithCoverTask> albums = new ArrayList<>();
    public final Context context;
    public final boolean hasHeader;
    /**
     * Zero means the selection is the default, header-side album; a positive value is the id of a
     * chosen album.
     */
    public final long albumId;
    public String selectedName;
    public SelectAlbumHolder holder;

    public AlbumSelectAdapter(Context context, ArrayList<AlbumWithCoverTask> albums, long albumId, @Nullable String selectedName, boolean hasHeader) {
        this.context = context;
        this.albums.addAll(albums);
        this.albumId = albumId;
        this.selectedName = selectedName;
        this.hasHeader = hasHeader;
    }

    @Override
    public final int getItemViewType(int position) {
        // View type 1 is the header layout, type 2 an ordinary album row; onCreateViewHolder maps
        // them back to layouts.
        if (position == 0 && hasHeader) {
            return 1;
        }
        return 2;
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_select_album_default_item, parent, false);
            return new DefaultAlbumHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_select_album_item, parent, false);
            return new AlbumViewHolder(itemView);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both holder classes share AlbumViewHolder's views, so one cast serves header and rows
        // alike.
        AlbumViewHolder vh = (AlbumViewHolder) holder;
        if (position == 0 && hasHeader) {
            vh.thumbnailView.setImageResource(R.drawable.ic_vector_album_list_thumbnail);
            vh.titleView.setText(selectedName);
            vh.newTagIcon.setVisibility(View.VISIBLE);
            vh.countView.setVisibility(View.GONE);
            // The header shows as checked only when no specific album id is selected.
            if (albumId == 0) {
                // selected
                vh.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                vh.checkedIcon.setVisibility(View.GONE);
            }
            vh.itemView.setOnClickListener(new PlayBarDialogClickListener(this, 4));
            if (vh instanceof DefaultAlbumHolder) {
                ((DefaultAlbumHolder) vh).renameView.setOnClickListener(new ClickDispatcher(this, 3));
            }
        } else {
            // With a header, position 3 reads albums.get(2); without one it reads albums.get(3).
            final AlbumWithCoverTask item = hasHeader ? albums.get(position - 1) : albums.get(position);
            vh.newTagIcon.setVisibility(View.GONE);

            final Album album = item.album;
            ThumbnailHelper.loadThumbnail(context, vh.thumbnailView, item.title, item.path, album.coverTaskId, item.coverPath, item.time, R.drawable.ic_vector_album_list_thumbnail);
            // Example: albumId 0 and selectedName "Trips" checks the header and also any album
            // named "Trips"; albumId 7 checks only the album with id 7.
            if ((albumId > 0 && album.id == albumId) || (albumId == 0 && !TextUtils.isEmpty(selectedName) && album.name.equals(selectedName))) {
                vh.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                vh.checkedIcon.setVisibility(View.GONE);
            }
            vh.countView.setVisibility(View.VISIBLE);
            final int itemCount = album.childFileCount;
            // An empty album keeps its count text "0" but on a transparent background instead of
            // the badge.
            if (itemCount == 0) {
                vh.countView.setBackground(ContextCompat.getDrawable(vh.itemView.getContext(), R.drawable.transparent));
            } else {
                vh.countView.setBackground(ContextCompat.getDrawable(vh.itemView.getContext(), R.drawable.bg_album_cover_count));
            }
            vh.countView.setText(String.valueOf(itemCount));
            vh.titleView.setText(album.name);
            vh.itemView.setOnClickListener(new AlbumSelectListener(this, item));
        }
    }

    @Override
    public final int getItemCount() {
        // One extra slot for the header row.
        if (hasHeader) {
            return albums.size() + 1;
        }
        return albums.size();
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnailView;
        public final TextView titleView;
        public final TextView countView;
        public final ImageView newTagIcon;
        public final ImageView checkedIcon;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            newTagIcon = itemView.findViewById(R.id.img_new_tag);
            thumbnailView = itemView.findViewById(R.id.img_thumbnail);
            titleView = itemView.findViewById(R.id.tv_title);
            checkedIcon = itemView.findViewById(R.id.img_checked);
            countView = itemView.findViewById(R.id.tv_child_file_count);
        }
    }

    /**
     * Adds the rename view found only in the header layout; the other views are already bound by
     * the parent constructor.
     */
    public static final class DefaultAlbumHolder extends AlbumViewHolder {
        public final TextView renameView;

        public DefaultAlbumHolder(@NonNull View itemView) {
            super(itemView);
            final ImageView newTagIcon = itemView.findViewById(R.id.img_new_tag);
            final ImageView thumbnailView = itemView.findViewById(R.id.img_thumbnail);
            final TextView titleView = itemView.findViewById(R.id.tv_title);
            final ImageView checkedIcon = itemView.findViewById(R.id.img_checked);
            renameView = itemView.findViewById(R.id.tv_rename);
            final TextView countView = itemView.findViewById(R.id.tv_child_file_count);
        }
    }
}
