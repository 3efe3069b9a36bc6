/*
 * Shows downloaded images and videos in a grid with a selection mark on each cell. A null items
 * list means zero rows, and getSelectedItems then returns null. A full bind loads the cover by
 * media type, sets a size or duration label, and attaches click listeners. When DiffCallback finds
 * that only the checked flag changed, it sends CHANGE_PAYLOAD, and the partial bind refreshes only
 * the check icon without reloading the cover.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog.SelectAllHelper;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.media.MediaEntry;
import com.selsarel.main.model.FileType;
import app.cachekey.RemoteVideoItem;
import app.util2.FormatUtils;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class DownloadImageAdapter extends RecyclerView.Adapter<DownloadImageAdapter.ImageViewHolder> {

    public static final Logger2 LOG = new Logger2("DownloadImageAdapter");
    public final Context context;

    public SelectAllHelper tipDialog;

    /**
     * Null means no list at all: the count is 0 and getSelectedItems returns null.
     */
    @Nullable
    public List<MediaEntry> items;
    /**
     * An identity token compared with ==, so only this exact object triggers the icon-only
     * refresh.
     */
    public static final Object CHANGE_PAYLOAD = new Object();

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        
        public final View clickView;
        public final TextView durationText;
        public final TextView dimensionText;
        public final ImageView coverImage;
        public final ImageView checkBox;
        public final ImageView playIcon;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.img_media_cover);
            checkBox = itemView.findViewById(com.ironsource.adqualitysdk.sdk.R.id.checkbox);
            clickView = itemView.findViewById(R.id.view_click);
            dimensionText = itemView.findViewById(R.id.tv_dimension);
            durationText = itemView.findViewById(R.id.tv_duration);
            playIcon = itemView.findViewById(R.id.img_play);

        }
    }

    public DownloadImageAdapter(Context context) {
        this.context = context;
        // getItemId returns plain positions, so an id would follow the slot, not the entry; stable
        // ids stay off.
        setHasStableIds(false);
    }

    @Nullable
    public ArrayList<MediaEntry> getSelectedItems() {
        // Returns null when there is no list, and an empty list when none is checked.
        if (items == null) {
            return null;
        }

        ArrayList<MediaEntry> selectedItems = new ArrayList<>();
        // Selected entries keep their order in items.
        for (MediaEntry item : items) {
            if (item.checked) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    public void updateSelectionIcon(ImageViewHolder holder, int adapterPosition) {
        // Precondition: items is non-null and adapterPosition is in range. The full bind checks
        // this before calling; the payload bind relies on the positions DiffUtil gives.
        MediaEntry item = items.get(adapterPosition);
        holder.checkBox.setImageResource(item.checked ? R.drawable.ic_vector_round_selected :
                R.drawable.ic_vector_round_unselected);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        MediaEntry item = null;
        // A null list, a bad position or a null entry leaves the holder showing whatever it was
        // last bound to.
        if (items != null && position >= 0 && position < items.size()) {
            item = items.get(position);
        }
        if (item == null) {
            return;
        }

        updateSelectionIcon(holder, position);

        View clickView = holder.clickView;
        TextView durationText = holder.durationText;
        TextView dimensionText = holder.dimensionText;
        ImageView playIcon = holder.playIcon;
        ImageView coverImage = holder.coverImage;
        Context context = this.context;
        MediaEntry _item = item;

        // An entry whose media is neither Image nor Video skips both branches and only gets the
        // listeners at the end.
        if (_item.media == FileType.Image) {

            // A non-empty local path takes precedence over title. When both are empty, the cover is
            // cleared to the default picture.
            if (!TextUtils.isEmpty(_item.path)) {
                LOG.debug("image path: " + _item.path);

                Glide.with(context)
                        .load(new File(_item.path))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .priority(Priority.HIGH)
                        .placeholder(R.drawable.ic_vector_default_picture_square)
                        .error(R.drawable.ic_vector_default_picture_square)
                        .into(coverImage);

            } else if (!TextUtils.isEmpty(_item.title)) {

                // The title string itself is the Glide model here.
                Glide.with(context)
                        .load(_item.title)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .priority(Priority.HIGH)
                        .placeholder(R.drawable.ic_vector_default_picture_square)
                        .error(R.drawable.ic_vector_default_picture_square)
                        .into(coverImage);
            } else {
                // Clearing cancels a pending load on the recycled view, so the default picture is
                // not replaced later.
                Glide.with(context).clear(coverImage);
                coverImage.setImageResource(R.drawable.ic_vector_default_picture_square);
            }

            playIcon.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);

            // The uri field is compared to "image/gif" ignoring case, and the GIF label takes
            // priority. Otherwise 1080 by 1920 fills image_size with 1080 and 1920, and a zero or
            // negative side hides the label.
            if (_item.uri != null && _item.uri.equalsIgnoreCase("image/gif")) {
                dimensionText.setVisibility(View.VISIBLE);
                dimensionText.setText(context.getString(R.string.gif));
            } else if (_item.width > 0 && _item.height > 0) {
                dimensionText.setVisibility(View.VISIBLE);
                dimensionText.setText(context.getString(R.string.image_size, _item.width, _item.height));
            } else {
                dimensionText.setVisibility(View.GONE);
            }

            // The preview listener captures the bind-time position, while the video listener
            // captures the entry.
            holder.itemView.setOnClickListener(new ImagePreviewClickListener(this, position));
        } else if (_item.media == FileType.Video) {

            // A non-empty mimeType is used as the Glide model. Otherwise a RemoteVideoItem is
            // built from title, description, null and pinned.
            if (!TextUtils.isEmpty(_item.mimeType)) {

                Glide.with(context)
                        .load(_item.mimeType)
                        .centerCrop()
                        .priority(Priority.LOW)
                        .dontAnimate()
                        .placeholder(R.drawable.ic_vector_default_video_square)
                        .error(R.drawable.ic_vector_default_video_square)
                        .into(coverImage);

            } else {

                RemoteVideoItem remoteVideoItem = new RemoteVideoItem(_item.title, _item.description,
                        null, _item.pinned);

                Glide.with(context)
                        .load(remoteVideoItem)
                        .priority(Priority.LOW)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.ic_vector_default_video_square)
                        .error(R.drawable.ic_vector_default_video_square)
                        .into(coverImage);
            }

            dimensionText.setVisibility(View.GONE);

            playIcon.setVisibility(View.VISIBLE);
            // A positive duration is formatted. If the formatted string is empty, the label is
            // hidden, the same as for a zero duration.
            if (_item.duration > 0) {
                String str = FormatUtils.formatDurationHms(_item.duration);
                if (TextUtils.isEmpty(str)) {
                    durationText.setVisibility(View.GONE);
                } else {
                    durationText.setText(str);
                    durationText.setVisibility(View.VISIBLE);
                }
            } else {
                durationText.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new VideoClickListener(this, _item));
        }

        // These three listeners are replaced on every bind for all media types, so they always
        // point at the current entry and position.
        clickView.setOnClickListener(new FolderCheckClickListener(this, _item, holder, position));

        clickView.setOnLongClickListener(new FolderLongClickListener(this, _item, position));

        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, _item, position));
    }

    @Override public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    @NonNull
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_download_picture, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        // An empty payload list means a full bind. A list holding only unknown payloads leaves the
        // holder untouched.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the selection state changed, so just refresh the check icon.
            for (Object payload: payloads) {
                if (payload == CHANGE_PAYLOAD) {
                    updateSelectionIcon(holder, position);
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }

    public static final class DiffCallback extends DiffUtil.Callback {

        @NonNull
        public final List<MediaEntry> oldItems;

        @NonNull
        public final List<MediaEntry> newItems;

        public DiffCallback(@NonNull List<MediaEntry> oldItems, @NonNull List<MediaEntry> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity is the title, compared with TextUtils.equals, so two entries with equal
            // titles count as the same item and two null titles match.
            return TextUtils.equals(oldItems.get(oldItemPosition).title, newItems.get(newItemPosition).title);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            MediaEntry oldItem = oldItems.get(oldItemPosition);
            MediaEntry newItem = newItems.get(newItemPosition);
            // Any difference in title, mimeType, dateAdded, width, height, media, checked or
            // duration makes DiffUtil rebind the row.
            return TextUtils.equals(oldItems.get(oldItemPosition).title, newItems.get(newItemPosition).title)
                    && TextUtils.equals(oldItems.get(oldItemPosition).mimeType, newItems.get(newItemPosition).mimeType)
                    && oldItem.dateAdded == newItem.dateAdded
                    && oldItem.width == newItem.width
                    && oldItem.height == newItem.height
                    && oldItem.media == newItem.media
                    && oldItem.checked == newItem.checked
                    && oldItem.duration == newItem.duration;
        }

        @Override
        public @Nullable Object getChangePayload(int oldItemPosition, int newItemPosition) {
            MediaEntry oldItem = oldItems.get(oldItemPosition);
            MediaEntry newItem = newItems.get(newItemPosition);
            // DiffUtil calls this only for same items with different contents. Every field but
            // checked is compared again. Example: old checked false, new checked true, all else
            // equal, returns CHANGE_PAYLOAD, so only updateSelectionIcon runs. Any other change
            // returns null, which means a full rebind.
            if (TextUtils.equals(oldItems.get(oldItemPosition).title, newItems.get(newItemPosition).title)
                    && TextUtils.equals(oldItems.get(oldItemPosition).mimeType, newItems.get(newItemPosition).mimeType)
                    && oldItem.dateAdded == newItem.dateAdded
                    && oldItem.width == newItem.width
                    && oldItem.height == newItem.height
                    && oldItem.media == newItem.media
                    && oldItem.duration == newItem.duration) {
                if (oldItem.checked != newItem.checked) {
                    return CHANGE_PAYLOAD;
                }
            }
            return null;
        }
    }
}
