/*
 * Shows a grid of image and video items with multi-selection, using one cell layout for both
 * kinds. Each item's selected flag lives on the item itself. A tap flips that flag and repaints
 * the check icon in place, and the bulk select methods mark changes with TOGGLE_CHECK_PAYLOAD so
 * that only the icon is redrawn and covers are not reloaded. onBindViewHolder sends images to
 * dealImageFile and videos to dealVideoFile; each loads a cover with Glide and shows either a
 * size/GIF badge or a play icon with a duration. setData uses DiffUtil against the current list
 * when both lists exist, and MixMediaDiffCallback matches items by url and returns the toggle
 * payload when only the selection differs. All user events go to a single MixMediaAdapterListener.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.selsarel.R;
import com.selsarel.common.model.RemoteVideoThumbnailLoadParam;
import com.selsarel.main.model.FileType;
import com.selsarel.main.model.OutsideFileItem;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MixMediaAdapter extends RecyclerView.Adapter<MixMediaAdapter.ViewHolder> implements SelectCallback {

    private static final ThLog gDebug = ThLog.createCommonLogger("DownloadImageAdapter");
    /**
     * Set through registerListeners; while null, clicks and selection changes are reported to
     * nobody.
     */
    public MixMediaAdapterListener mListeners;
    /**
     * A marker compared by identity (==). A bind that carries it only redraws the check icon.
     */
    private static final Object TOGGLE_CHECK_PAYLOAD = new Object();
    private final Context mContext;
    /**
     * Held by reference: clear, addItem and sort change this same list object, which may be the
     * caller's list.
     */
    private List<OutsideFileItem> mFileItems;

    public MixMediaAdapter(Context context) {
        mContext = context;
        // getItemId returns the positions, so an id would change whenever items move; stable ids
        // stay off.
        setHasStableIds(false);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_download_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads the bind is full. Otherwise only the toggle payload has any effect, and
        // any other payload object is ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                if (payload == TOGGLE_CHECK_PAYLOAD) {
                    onBindCheckView(holder, position);
                }
            }
        }
    }

    //多选的时候,选中和未选中的显示
    public void onBindCheckView(ViewHolder holder, int position) {
        // Reads the list directly, so the position must already be in range.
        OutsideFileItem mediaItem = mFileItems.get(position);
        holder.checkBox.setImageResource(mediaItem.selected ? R.drawable.ic_vector_round_selected : R.drawable.ic_vector_round_unselected);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItem returns null for a position outside the list, and the bind then does nothing.
        OutsideFileItem mediaItem = getItem(position);
        if (mediaItem == null) {
            return;
        }
        onBindCheckView(holder, position);
        // Items of any other type get only the check icon and the click handlers below.
        FileType mediaType = mediaItem.fileType;
        //判断是图片
        if (mediaType == FileType.Image) {
            dealImageFile(holder, mediaItem, position);
        } else if (mediaType == FileType.Video) {
            dealVideoFile(holder, mediaItem);
        }
        // 点击事件处理
        holder.clickView.setOnClickListener(v -> {
            // The item is read at click time: a diff may move the row, or swap in a new instance
            // of the same item, without rebinding it.
            int currentPosition = holder.getAdapterPosition();
            // getAdapterPosition can return NO_POSITION (-1), for which getItem returns null and
            // the click is dropped.
            OutsideFileItem currentItem = getItem(currentPosition);
            if (currentItem == null) {
                return;
            }
            // The flag is changed on the item itself, so getSelectedItems sees it at once. The
            // icon is then repainted on this holder without a notify.
            currentItem.selected = !currentItem.selected;
            onBindCheckView(holder, currentPosition);
            if (mListeners != null) {
                mListeners.onSelectChanged();
            }
        });

        // Uses the item and position captured at bind time. The same handler is also set on
        // itemView, so a long press anywhere in the cell is handled.
        holder.clickView.setOnLongClickListener(v -> {
            if (mListeners != null) {
                mListeners.onItemLongClick(mediaItem, position);
            }
            return true;
        });

        holder.itemView.setOnLongClickListener(v -> {
            if (mListeners != null) {
                mListeners.onItemLongClick(mediaItem, position);
            }
            return true;
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mFileItems == null) {
            return 0;
        } else {
            return mFileItems.size();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clear() {
        // Empties the list object in place, which is the one passed to setData or built by
        // addItem; nothing happens while no list exists.
        if (mFileItems != null) {
            mFileItems.clear();
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<OutsideFileItem> fileItems) {
        // The diff runs only when both the current and the new list exist. The new list should be
        // a different object from mFileItems, because the old side of the diff is read from it.
        if (mFileItems != null && fileItems != null) {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MixMediaDiffCallback(mFileItems, fileItems));
            // The field is switched before dispatchUpdatesTo, so the binds that the dispatched
            // notifications lead to read the new list.
            mFileItems = fileItems;
            diffResult.dispatchUpdatesTo(this);
        } else {
            mFileItems = fileItems;
            notifyDataSetChanged();
        }
        mFileItems = fileItems;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<OutsideFileItem> getData() {
        return mFileItems;
    }

    //获取图片的数据
    public List<OutsideFileItem> getImagesData() {
        // Collects images in adapter order; the result is empty, never null, when there are no
        // items.
        List<OutsideFileItem> imageList = new ArrayList<>();
        if (mFileItems != null && mFileItems.size() > 0) {
            for (OutsideFileItem item : mFileItems) {
                if (item.fileType == FileType.Image) {
                    imageList.add(item);
                }
            }
        }
        return imageList;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void selectAll() {
        // Only items not yet selected are flagged and notified, and the listener is told once
        // after the loop.
        if (mFileItems != null) {
            for (int i = 0; i < mFileItems.size(); i++) {
                OutsideFileItem mediaItem = mFileItems.get(i);
                if (!mediaItem.selected) {
                    mediaItem.selected = true;
                    notifyItemChanged(i, TOGGLE_CHECK_PAYLOAD);
                }
            }
            if (mListeners != null) {
                mListeners.onSelectChanged();
            }
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void unselectAll() {
        // Mirrors selectAll: only selected items are cleared, with one listener call at the end.
        if (mFileItems != null) {
            for (int i = 0; i < mFileItems.size(); i++) {
                OutsideFileItem mediaItem = mFileItems.get(i);
                if (mediaItem.selected) {
                    mediaItem.selected = false;
                    notifyItemChanged(i, TOGGLE_CHECK_PAYLOAD);
                }
            }
            if (mListeners != null) {
                mListeners.onSelectChanged();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void selectItem(int position) {
        // Only the upper bound is checked. The listener fires once per call, so a range fires it
        // once for each position in range.
        if (mFileItems != null && position < mFileItems.size()) {
            mFileItems.get(position).selected = true;
            notifyItemChanged(position, TOGGLE_CHECK_PAYLOAD);
            if (mListeners != null) {
                mListeners.onSelectChanged();
            }
        }
    }

    public void unselectItem(int position) {
        if (mFileItems != null && position < mFileItems.size()) {
            mFileItems.get(position).selected = false;
            notifyItemChanged(position, TOGGLE_CHECK_PAYLOAD);
            if (mListeners != null) {
                mListeners.onSelectChanged();
            }
        }
    }

    @Override
    public List<OutsideFileItem> getSelectedItems() {
        // Null when no list exists, while an existing list with no selection gives an empty list;
        // getSelectedCount maps both to 0.
        if (mFileItems == null) {
            return null;
        }
        List<OutsideFileItem> items = new ArrayList<>();
        for (OutsideFileItem mediaItem : mFileItems) {
            if (mediaItem.selected) {
                items.add(mediaItem);
            }
        }
        return items;
    }

    @Override
    public int getSelectedCount() {
        // Builds the full selection list just to count it, so the cost grows with the item count.
        List<OutsideFileItem> selectedItems = getSelectedItems();
        if (selectedItems == null) {
            return 0;
        }
        return selectedItems.size();
    }

    public void selectRange(int start, int end) {
        // -1 at either end means no range. Bounds are inclusive, so (2, 4) selects 2, 3 and 4;
        // start > end selects nothing, and positions past the end are skipped by selectItem.
        if (start == -1 || end == -1) {
            return;
        }
        for (int i = start; i <= end; i++) {
            selectItem(i);
        }
    }

    public void unselectRange(int start, int end) {
        // Same bound rules as selectRange, clearing instead of setting.
        if (start == -1 || end == -1) {
            return;
        }
        for (int i = start; i <= end; i++) {
            unselectItem(i);
        }
    }

    public OutsideFileItem getItem(int position) {
        // Gives null for a missing list or any position outside 0 to size-1.
        if (mFileItems == null || position < 0 || position >= mFileItems.size()) {
            return null;
        }
        return mFileItems.get(position);
    }

    /**
     * Creates the list on first use and appends without any notify, so the caller must refresh the
     * view.
     */
    public void addItem(OutsideFileItem item) {
        if (mFileItems == null) {
            mFileItems = new ArrayList<>();
        }
        mFileItems.add(item);
    }

    public void sort(Comparator<OutsideFileItem> comparator) {
        if (mFileItems == null) {
            return;
        }
        // Sorts in place with no notify, so the caller must refresh the view.
        Collections.sort(mFileItems, comparator);
    }

    public void registerListeners(MixMediaAdapterListener listener) {
        // A null argument is ignored; use unRegisterListeners to clear the listener.
        if (listener != null) {
            mListeners = listener;
        }
    }

    public void unRegisterListeners() {
        mListeners = null;
    }


    public interface MixMediaAdapterListener {
        void onItemLongClick(OutsideFileItem mediaItem, int position);

        void onItemImagesPreViewClick(int position);

        void onItemVideosPreViewClick(OutsideFileItem mediaItem);

        void onSelectChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ImageView checkBox;
        private final View clickView;
        private final TextView dimensionView;
        private final TextView durationView;
        private final ImageView videoPlayImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_media_cover);
            checkBox = itemView.findViewById(R.id.checkbox);
            clickView = itemView.findViewById(R.id.view_click);
            dimensionView = itemView.findViewById(R.id.tv_dimension);
            durationView = itemView.findViewById(R.id.tv_duration);
            videoPlayImg = itemView.findViewById(R.id.img_play);
        }
    }

    //处理图片文件
    private void dealImageFile(ViewHolder holder, OutsideFileItem item, int finalPosition) {

        // A local file is preferred over the remote url; when both are empty the cover is cleared
        // to the default picture.
        if (!TextUtils.isEmpty(item.localPath)) {
            // Logs the local path before the load.
            gDebug.d("image path: " + item.localPath);
            Glide.with(mContext)
                    .load(new File(item.localPath))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.ic_vector_default_picture_square)
                    .error(R.drawable.ic_vector_default_picture_square)
                    .into(holder.imageView);
        } else if (!TextUtils.isEmpty(item.url)) {
            Glide.with(mContext)
                    .load(item.url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.ic_vector_default_picture_square)
                    .error(R.drawable.ic_vector_default_picture_square)
                    .into(holder.imageView);
        } else {
            // Clearing cancels any pending Glide request on this recycled view, so an earlier load
            // cannot overwrite the default picture set next.
            Glide.with(mContext).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.ic_vector_default_picture_square);
        }

        // Holders are shared with videos, so the play icon and duration are hidden here.
        holder.videoPlayImg.setVisibility(View.GONE);
        holder.durationView.setVisibility(View.GONE);

        final String mimeType = item.mimeType;
        //gif就显示是gif
        if (mimeType != null && mimeType.equalsIgnoreCase("image/gif")) {
            holder.dimensionView.setVisibility(View.VISIBLE);
            holder.dimensionView.setText(mContext.getString(R.string.gif));
        } else //其他的显示图片的分辨率
        {
            // The size is shown only when both sides are positive; for example, 1920 by 1080 is
            // formatted through the image_size string.
            if (item.width > 0 && item.height > 0) {
                holder.dimensionView.setVisibility(View.VISIBLE);
                holder.dimensionView.setText(mContext.getString(R.string.image_size, item.width, item.height));
            } else {
                holder.dimensionView.setVisibility(View.GONE);
            }

        }

        // The holder's current position is read at click time and passed to the image preview callback.
        holder.itemView.setOnClickListener(v -> {
            int currentPosition = holder.getAdapterPosition();
            // Skips the callback when the holder is no longer tied to a position.
            if (mListeners != null && currentPosition != RecyclerView.NO_POSITION) {
                mListeners.onItemImagesPreViewClick(currentPosition);
            }
        });
    }

    //处理视频文件
    private void dealVideoFile(ViewHolder holder, OutsideFileItem item) {
        // A thumbnail url is preferred. Otherwise the frame is loaded from the video url with its
        // request headers and m3u8 flag.
        if (!TextUtils.isEmpty(item.thumbnailUrl)) {
            Glide
                    .with(mContext)
                    .load(item.thumbnailUrl)
                    .centerCrop()
                    .priority(Priority.LOW)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_vector_default_video_square)
                    .error(R.drawable.ic_vector_default_video_square)
                    .into(holder.imageView);
        } else {
            RemoteVideoThumbnailLoadParam param = new RemoteVideoThumbnailLoadParam(item.url, item.requestHeaderStr, null, item.isM3u8);
            Glide.with(mContext)
                    .load(param)
                    .priority(Priority.LOW)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.ic_vector_default_video_square)
                    .error(R.drawable.ic_vector_default_video_square)
                    .into(holder.imageView);
        }

        // Videos hide the size badge and always show the play icon.
        holder.dimensionView.setVisibility(View.GONE);
        holder.videoPlayImg.setVisibility(View.VISIBLE);

        long duration = item.videoDuration;
        // The duration badge shows only when the duration is positive and formats to non-empty
        // text.
        if (duration > 0) {
            String durationStr = StringUtils.formatDuration(duration, true);
            if (TextUtils.isEmpty(durationStr)) {
                holder.durationView.setVisibility(View.GONE);
            } else {
                holder.durationView.setText(durationStr);
                holder.durationView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.durationView.setVisibility(View.GONE);
        }

        // Passes the item captured at bind time rather than the current position.
        holder.itemView.setOnClickListener(v -> {
            if (mListeners != null) {
                mListeners.onItemVideosPreViewClick(item);
            }
        });
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, which is why stable ids are turned off in the
        // constructor.
        return i;
    }

    public static class MixMediaDiffCallback extends DiffUtil.Callback {
        private final List<OutsideFileItem> mOldDataList;
        private final List<OutsideFileItem> mNewDataList;

        public MixMediaDiffCallback(@NonNull List<OutsideFileItem> oldDataList, @NonNull List<OutsideFileItem> newDataList) {
            mOldDataList = oldDataList;
            mNewDataList = newDataList;
        }

        @Override
        public int getOldListSize() {
            return mOldDataList.size();
        }

        @Override
        public int getNewListSize() {
            return mNewDataList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Items are the same when their urls match. TextUtils.equals treats two nulls as
            // equal, so all items with a null url match one another.
            return TextUtils.equals(mOldDataList.get(oldItemPosition).url, mNewDataList.get(newItemPosition).url);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            OutsideFileItem oldItem = mOldDataList.get(oldItemPosition);
            OutsideFileItem newItem = mNewDataList.get(newItemPosition);
            // Only these fields are compared; a change in any other field, such as localPath or
            // mimeType, counts as unchanged contents and causes no rebind.
            return TextUtils.equals(mOldDataList.get(oldItemPosition).url, mNewDataList.get(newItemPosition).url)
                    && TextUtils.equals(mOldDataList.get(oldItemPosition).thumbnailUrl, mNewDataList.get(newItemPosition).thumbnailUrl)
                    && oldItem.id == newItem.id
                    && oldItem.width == newItem.width
                    && oldItem.height == newItem.height
                    && oldItem.fileType == newItem.fileType
                    && oldItem.selected == newItem.selected
                    && oldItem.videoDuration == newItem.videoDuration;
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            OutsideFileItem oldItem = mOldDataList.get(oldItemPosition);
            OutsideFileItem newItem = mNewDataList.get(newItemPosition);
            // A payload is returned only when every compared field matches except selected; for
            // example, false becoming true gives TOGGLE_CHECK_PAYLOAD and only the icon is
            // redrawn. Null leads to a full rebind.
            if (TextUtils.equals(mOldDataList.get(oldItemPosition).url, mNewDataList.get(newItemPosition).url)
                    && TextUtils.equals(mOldDataList.get(oldItemPosition).thumbnailUrl, mNewDataList.get(newItemPosition).thumbnailUrl)
                    && oldItem.id == newItem.id
                    && oldItem.width == newItem.width
                    && oldItem.height == newItem.height
                    && oldItem.fileType == newItem.fileType
                    && oldItem.videoDuration == newItem.videoDuration
                    && oldItem.selected != newItem.selected) {
                return TOGGLE_CHECK_PAYLOAD;
            }
            return null;
        }
    }
}
