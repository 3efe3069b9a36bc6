/*
 * Lists the files queued for casting and marks the one being cast with a mask and an animation.
 * setData stores the current index. For fewer than 200 files it diffs the old list against the new
 * one, matching rows by path; otherwise it swaps the list in and redraws every row. updateIndex
 * moves the mark by redrawing only the old and new rows. Stable ids come from the path's hash
 * code, and a row tap reports the file and its position to the listener.
 */
package com.welvelix.thvideoplayer.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.model.FileInfo;
import com.welvelix.thvideoplayer.utils.FileBrowserUtils;

import java.util.ArrayList;
import java.util.List;

public class CastListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    private final Listener mListener;
    private List<FileInfo> mFiles;
    private int mCurrentIndex = 0;


    public CastListAdapter(@NonNull Listener listener) {
        mListener = listener;
        mFiles = new ArrayList<>();
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cast_file, parent, false);
        return new ListViewHolder(itemView);
    }

    /**
     * Payloads are ignored, so a partial change from the diff or from updateIndex rebinds the
     * whole row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ListViewHolder viewHolder = (ListViewHolder) holder;
        viewHolder.bindData(position);
    }

    @Override
    public int getItemCount() {
        if (mFiles == null) {
            return 0;
        }
        return mFiles.size();
    }

    public void updateIndex(int input) {
        // Both the previous and the new row are redrawn. For example, moving from 2 to 5 notifies
        // rows 2 and 5, so the mark leaves row 2 and appears on row 5.
        int preIndex = mCurrentIndex;
        mCurrentIndex = input;
        notifyItemChanged(preIndex);
        notifyItemChanged(mCurrentIndex);
    }

    public void setData(List<FileInfo> files, int currentIndex) {
        mCurrentIndex = currentIndex;
        // Below 200 files, DiffUtil computes fine-grained updates on the calling thread. At 200 or
        // more, the list is swapped in whole and every row is redrawn, so no diff is computed for
        // large lists.
        if (files.size() < 200) {
            // The diff runs against the old mFiles before the field is replaced, and the new list
            // is copied, so later edits by the caller do not change the rows under the adapter.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(mFiles, files));
            mFiles = new ArrayList<>(files);
            diffResult.dispatchUpdatesTo(this);
        } else {
            // Unlike the diff branch, this keeps the caller's list object itself, so clearAll
            // later empties that same list.
            mFiles = files;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        FileInfo fileInfo = mFiles.get(position);
        // With stable ids on, RecyclerView uses this path-hash id to keep rows tied to their
        // files.
        return fileInfo.getPath().hashCode();
    }

    public void clearAll() {
        if (mFiles == null) {
            return;
        }
        mFiles.clear();
        notifyDataSetChanged();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIconImageView;
        private final TextView mNameTextView;
        private final TextView mDurationTextView;
        private final View mMaskView;
        private final LottieAnimationView mCastLav;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            mIconImageView = itemView.findViewById(R.id.iv_icon);
            mNameTextView = itemView.findViewById(R.id.tv_name);
            mDurationTextView = itemView.findViewById(R.id.tv_duration);
            mCastLav = itemView.findViewById(R.id.lav_casting);
            mMaskView = itemView.findViewById(R.id.v_mask);

        }

        public void bindData(int position) {
            if (mFiles == null || mFiles.isEmpty()) {
                return;
            }
            final FileInfo fileInfo = mFiles.get(getBindingAdapterPosition());

            FileBrowserUtils.loadCastListIcon(fileInfo, mIconImageView);

            mNameTextView.setText(fileInfo.getName());

            // Only the row at mCurrentIndex shows the mask and the casting animation; every other
            // row hides both, which also clears a mark left on a recycled row.
            if (position == mCurrentIndex) {
                mMaskView.setVisibility(View.VISIBLE);
                mCastLav.setVisibility(View.VISIBLE);
            } else {
                mMaskView.setVisibility(View.GONE);
                mCastLav.setVisibility(View.GONE);
            }

            long duration = fileInfo.getDuration();
            // The duration is divided by 1000 before formatting, so 125000 becomes 125. A zero or
            // negative value hides the field.
            if (duration > 0) {
                mDurationTextView.setVisibility(View.VISIBLE);
                mDurationTextView.setText(StringUtils.formatDuration(duration / 1000, true));
            } else {
                mDurationTextView.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(v -> {
                // The position is read again at click time. NO_POSITION, seen while the row is
                // being removed or the data is changing, ends the click without calling the
                // listener.
                int clickedPosition = getBindingAdapterPosition();
                if (clickedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                mListener.onClickItem(mFiles.get(clickedPosition), clickedPosition);
            });
        }

    }

    public static class DiffCallback extends DiffUtil.Callback {
        private final List<FileInfo> mOldFileInfos;
        private final List<FileInfo> mNewFileInfos;

        public DiffCallback(List<FileInfo> mOldFileInfos, List<FileInfo> mNewFileInfos) {
            this.mOldFileInfos = mOldFileInfos;
            this.mNewFileInfos = mNewFileInfos;
        }

        @Override
        public int getOldListSize() {
            return mOldFileInfos == null ? 0 : mOldFileInfos.size();
        }

        @Override
        public int getNewListSize() {
            return mNewFileInfos == null ? 0 : mNewFileInfos.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            FileInfo oldItemInfo = mOldFileInfos.get(oldItemPosition);
            FileInfo newItemInfo = mNewFileInfos.get(newItemPosition);
            // Rows are the same item when their paths are equal, which matches how getItemId
            // derives ids from the path.
            return oldItemInfo.getPath().equals(newItemInfo.getPath());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            FileInfo oldItemInfo = mOldFileInfos.get(oldItemPosition);
            FileInfo newItemInfo = mNewFileInfos.get(newItemPosition);

            // Contents match only when both entries are files or both are not. Files then compare
            // date and size, and other entries compare date and amount.
            if (oldItemInfo.isFile() != newItemInfo.isFile()) {
                return false;
            } else {
                if (newItemInfo.isFile()) {
                    return oldItemInfo.getDate() == newItemInfo.getDate() &&
                            oldItemInfo.getSize() == newItemInfo.getSize();
                } else {
                    return oldItemInfo.getDate() == newItemInfo.getDate() &&
                            oldItemInfo.getAmount() == newItemInfo.getAmount();
                }
            }
        }
    }

    public interface Listener {
        void onClickItem(FileInfo fileInfo, int index);
    }
}
