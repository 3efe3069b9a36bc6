/*
 * Shows FileInfo entries to cast, each with a thumbnail, name and duration, and puts a casting
 * mask and animation on the row at selectedPosition. A thumbnail comes from a MediaItemData built
 * from the optional MediaCursor at the same position when that works, and otherwise from Glide
 * based on the path's extension. Stable ids are path hash codes. CastFileDiffCallback matches old
 * and new entries by path and compares date and on-disk length, so callers can compute a DiffUtil
 * result when they swap items. Row taps go to a ViewClickListener.
 */
package app.subtitle.ui;

import com.bumptech.glide.Glide;
import android.view.LayoutInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.elletia.ui.ThumbnailLoader;

import app.ui.listeners.ViewClickListener;

import app.util2.FormatUtils;

import com.airbnb.lottie.LottieAnimationView;

import com.welvelix.thvideoplayer.model.FileInfo;
import com.welvelix.thvideoplayer.model.MediaItemData;

import app.download.list.MediaCursor;

import oneplayer.local.web.video.player.downloader.vault.R;

import videoplayer.ui.CastFileListener;

import app.cast.MediaItemFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CastFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read at the same index as items, so the cursor and the list must keep the same order for
     * thumbnails to match their rows.
     */
    @Nullable
    public MediaCursor cursor;
    public final CastFileListener listener;
    public List<FileInfo> items;
    /**
     * Row drawn with the casting mask and animation; it defaults to 0, so the first row looks
     * selected until this changes, and rows redraw only after a notify call.
     */
    public int selectedPosition = 0;

    /**
     * DiffUtil callback over two FileInfo lists; a null list counts as empty in the size methods.
     */
    public static final class CastFileDiffCallback extends DiffUtil.Callback {
        public final List<FileInfo> newItems;
        public final List<FileInfo> oldItems;

        public CastFileDiffCallback(List<FileInfo> list, List<FileInfo> list2) {
            this.oldItems = list;
            this.newItems = list2;
        }

        @Override
        public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            FileInfo castFileItem = this.oldItems.get(oldItemPosition);
            FileInfo castFileItem2 = this.newItems.get(newItemPosition);
            // A file and a non-file entry are never treated as the same content, even at the same
            // path.
            if (castFileItem.isFile() != castFileItem2.isFile()) {
                return false;
            }
            // A file matches only when dates and lengths both match; length is 0 for an online URL
            // or a path that is not an existing regular file. For example, the same date with
            // 1,000 bytes before and 2,000 after returns false, so the row is rebound.
            if (castFileItem2.isFile()) {
                if (castFileItem.getDate() != castFileItem2.getDate()) {
                    return false;
                }
                File oldFile = castFileItem.file;
                long oldLength = !castFileItem.isOnlineUrl() && oldFile != null && oldFile.isFile() ? oldFile.length() : 0L;
                File newFile = castFileItem2.file;
                if (oldLength == (!castFileItem2.isOnlineUrl() && newFile != null && newFile.isFile() ? newFile.length() : 0L)) {
                    return true;
                }
            } else {
                // Non-file entries are compared by date only.
                if (castFileItem.getDate() != castFileItem2.getDate()) {
                    return false;
                }
                return true;
            }
            return false;
        }

        @Override
        public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity is the path string, the same value getItemId hashes.
            return this.oldItems.get(oldItemPosition).path.equals(this.newItems.get(newItemPosition).path);
        }

        @Override
        public final int getNewListSize() {
            List<FileInfo> list = this.newItems;
            return list == null ? 0 : list.size();
        }

        @Override
        public final int getOldListSize() {
            List<FileInfo> list = this.oldItems;
            return list == null ? 0 : list.size();
        }
    }

    public final class CastFileViewHolder extends RecyclerView.ViewHolder {
        public final LottieAnimationView castingAnimation;
        public final View maskView;
        public final ImageView thumbnailView;
        public final TextView titleView;
        public final TextView durationView;

        public CastFileViewHolder(View view) {
            super(view);
            this.thumbnailView = (ImageView) view.findViewById(R.id.iv_icon);
            this.titleView = (TextView) view.findViewById(R.id.tv_name);
            this.durationView = (TextView) view.findViewById(R.id.tv_duration);
            this.castingAnimation = (LottieAnimationView) view.findViewById(R.id.lav_casting);
            this.maskView = view.findViewById(R.id.v_mask);
        }
    }

    public CastFileAdapter(@NonNull CastFileListener listener) {
        this.listener = listener;
        this.items = new ArrayList();
        // With stable ids the RecyclerView keeps views tied to a path across updates; the flag
        // must be set before an observer registers or RecyclerView throws, which is why it is set
        // in the constructor.
        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        List<FileInfo> list = this.items;
        return list == null ? 0 : list.size();
    }

    @Override
    public final long getItemId(int position) {
        // The id is the path's String.hashCode widened to long.
        return this.items.get(position).path.hashCode();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List<Object> list) {
        // Payloads are ignored, so every partial update rebinds the whole row.
        onBindViewHolder(viewHolder, position);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new CastFileViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_cast_file, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CastFileViewHolder castFileViewHolder = (CastFileViewHolder) viewHolder;
        View view = castFileViewHolder.castingAnimation;
        View maskView = castFileViewHolder.maskView;
        TextView textView = castFileViewHolder.durationView;
        List<FileInfo> list = this.items;
        // A null or empty list makes binding a no-op.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The holder's current position is -1 (NO_POSITION) while its item is being removed or an
        // update is pending; such binds are skipped.
        int bindingAdapterPosition = castFileViewHolder.getBindingAdapterPosition();
        if (bindingAdapterPosition != -1) {
            FileInfo castFileItem = this.items.get(bindingAdapterPosition);
            ImageView imageView = castFileViewHolder.thumbnailView;
            MediaCursor iterator = this.cursor;
            MediaItemData item = null;
            // The cursor is used only when it is open and long enough for this position; any
            // exception while building the item is swallowed, and the path-based thumbnail is used
            // instead.
            if (iterator != null && !iterator.isClosed() && bindingAdapterPosition >= 0 && bindingAdapterPosition < iterator.getCount()) {
                try {
                    item = MediaItemFactory.buildItemInfo(iterator, bindingAdapterPosition);
                } catch (Exception ignored) {}
            }
            if (item != null) {
                ThumbnailLoader.loadThumbnail(imageView.getContext(), item, imageView);
            } else {
                Context context = imageView.getContext();
                if (context != null) {
                    String lowerCase = castFileItem.path.toLowerCase(Locale.ROOT);
                    // Matching uses the lowercased path, so ".MP4" counts. Video extensions load
                    // the path itself, center-cropped; audio extensions get the audio placeholder;
                    // anything else gets the unknown-file icon.
                    if (lowerCase.endsWith(".mp4") || lowerCase.endsWith(".avi") || lowerCase.endsWith(".mkv") || lowerCase.endsWith(".mov") || lowerCase.endsWith(".flv") || lowerCase.endsWith(".wmv")) {
                        Glide.with(context).load(castFileItem.path).centerCrop().into(imageView);
                    } else {
                        Glide.with(context).load((lowerCase.endsWith(".mp3") || lowerCase.endsWith(".wav") || lowerCase.endsWith(".flac") || lowerCase.endsWith(".aac") || lowerCase.endsWith(".m4a")) ? R.drawable.th_icon_audio_track_default : R.drawable.ic_vector_unknown).into(imageView);
                    }
                }
            }
            castFileViewHolder.titleView.setText(castFileItem.getDisplayName());
            // The mask and animation are switched together in both branches, so a recycled row
            // never keeps a stale casting highlight.
            if (position == this.selectedPosition) {
                maskView.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            } else {
                maskView.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
            // Duration is in milliseconds and is shown in whole seconds, for example 125,400 ms
            // becomes 125; zero or negative hides the label.
            long durationMs = castFileItem.getDuration();
            if (durationMs > 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(FormatUtils.formatDurationHms(durationMs / 1000));
            } else {
                textView.setVisibility(View.GONE);
            }
            castFileViewHolder.itemView.setOnClickListener(new ViewClickListener(castFileViewHolder, 2));
        }
    }
}
