/*
 * Shows subtitle files and folders as RecyclerView rows, with a check mark on the file whose path
 * equals the stored selected path. setData copies a new list in and sets each item's checked flag
 * from that path. setSelectedFile moves the check from the old path's row to the new one and
 * redraws only those rows. Row taps go to the listener given at construction. A tap does not
 * change the selection here, so the caller must call setSelectedFile to move the check.
 */
package com.welvelix.thvideoplayer.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.util.ArrayUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.model.SubtitleFileItem;

import java.util.ArrayList;
import java.util.List;

public class SubtitleFileAdapter extends RecyclerView.Adapter<SubtitleFileAdapter.ViewHolder> {

    private final List<SubtitleFileItem> mFileItems = new ArrayList<>(); // 文件列表
    /**
     * Kept across setData calls so that a reloaded list checks the matching item again; null means
     * nothing is selected.
     */
    private String mSelectedFilePath; // 选中文件路径
    private final FileItemClickListener mListener; // 点击选中文件回调

    public SubtitleFileAdapter(FileItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Unchecks and redraws the first item whose path equals the previous selection, then checks
     * and redraws the first item matching the new path. If the path is unchanged, the old item is
     * not unchecked, so the same row is simply checked again. A null argument clears the stored
     * path and unchecks the old item, if there is one.
     */
    public void setSelectedFile(String selectedFilePath) {
        String oldPath = mSelectedFilePath;
        this.mSelectedFilePath = selectedFilePath;
        // 更新旧选中项
        if (oldPath != null && !oldPath.equals(selectedFilePath)) {
            for (SubtitleFileItem item : mFileItems) {
                if (oldPath.equals(item.getPath())) {
                    item.setChecked(false);
                    int position = mFileItems.indexOf(item);
                    if (position >= 0) {
                        notifyItemChanged(position);
                    }
                    break;
                }
            }
        }
        // 更新新选中项
        if (selectedFilePath != null) {
            for (SubtitleFileItem item : mFileItems) {
                if (selectedFilePath.equals(item.getPath())) {
                    item.setChecked(true);
                    int position = mFileItems.indexOf(item);
                    if (position >= 0) {
                        notifyItemChanged(position);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Copies the items rather than keeping the caller's list, so later edits to that list reach
     * the adapter only through another setData. When ArrayUtils.isEmpty reports the input empty,
     * the list stays empty. Checked flags are rewritten only while a path is selected; with no
     * selection, items keep the flag they arrived with.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<SubtitleFileItem> items) {
        mFileItems.clear();
        if (!ArrayUtils.isEmpty(items)) {
            mFileItems.addAll(items);
            // 同步选中状态
            if (mSelectedFilePath != null) {
                for (SubtitleFileItem item : mFileItems) {
                    item.setChecked(mSelectedFilePath.equals(item.getPath()));
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.th_list_item_subtitle_file, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubtitleFileItem item = mFileItems.get(position);
        holder.mTvFileName.setText(item.getName());
        boolean isDirectory = item.isDirectory();
        // Folders hide the check icon entirely, so only file rows show a checked or unchecked
        // mark.
        holder.mIVSelect.setVisibility(isDirectory ? View.GONE : View.VISIBLE);
        if (!isDirectory) {
            holder.mIVSelect.setImageResource(item.isChecked() ? R.drawable.ic_vector_choose_h : R.drawable.ic_vector_choose);
        }
        // 设置图标
        if (item.isDirectory()) {
            holder.mIvIcon.setImageResource(R.drawable.th_ic_vector_folder);
        } else {
            holder.mIvIcon.setImageResource(R.drawable.ic_vector_subtitle_file);
        }
        // The lambda captures the bound item, not the position, so the listener receives whatever
        // item this row showed when it was last bound.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onFileItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFileItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvIcon;
        TextView mTvFileName;
        ImageView mIVSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTvFileName = itemView.findViewById(R.id.tv_file_name);
            mIVSelect = itemView.findViewById(R.id.iv_select);
        }
    }

    public interface FileItemClickListener {
        void onFileItemClick(SubtitleFileItem item);
    }

}
