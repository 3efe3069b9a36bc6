/*
 * Shows outside folders with a cover thumbnail, name and file count, and reports the tapped folder
 * to a callback by its name. setData swaps in the list and redraws every row. Binding reads name,
 * fileCount and coverFilePath directly from each item.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selsarel.R;
import com.selsarel.main.model.OutsideFolderItem;

import java.util.List;

public class SelectFoldersAdapter extends RecyclerView.Adapter<SelectFoldersAdapter.SelectFoldersViewHolder> {

    private final Context mContext;
    /**
     * Null until setData is called; getItemCount reports 0 meanwhile.
     */
    private List<OutsideFolderItem> mFolderList;
    private SelectFoldersCallback mCallback;

    public interface SelectFoldersCallback {
        void onFolderClicked(String folderName);
    }

    public SelectFoldersAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public SelectFoldersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_select_folders, parent, false);
        return new SelectFoldersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectFoldersViewHolder holder, int position) {
        OutsideFolderItem item = mFolderList.get(position);
        holder.mTvFolderName.setText(item.name);
        // String.valueOf is needed because setText with an int would be read as a string resource
        // id.
        holder.mTvChildFileCount.setText(String.valueOf(item.fileCount));

        // Covers load at high priority, and the folder drawable shows both while loading and when
        // loading fails.
        Glide.with(mContext)
                .load(item.coverFilePath)
                .priority(Priority.HIGH)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.ic_vector_folder_default_thumbnail)
                .error(R.drawable.ic_vector_folder_default_thumbnail)
                .into(holder.mRivThumbnail);

        // Only the name is passed, so the callback identifies the folder by name alone.
        holder.itemView.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onFolderClicked(item.name);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mFolderList == null) {
            return 0;
        }
        return mFolderList.size();
    }

    /**
     * The callback is read when a row is tapped, so setting it later applies to rows already
     * shown.
     */
    public void setCallback(SelectFoldersCallback callback) {
        this.mCallback = callback;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<OutsideFolderItem> data) {
        this.mFolderList = data;
        notifyDataSetChanged();
    }

    /**
     * An inner, non-static class that uses no outer state and only caches the three row views.
     */
    public class SelectFoldersViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView mRivThumbnail;
        public TextView mTvFolderName;
        public TextView mTvChildFileCount;

        public SelectFoldersViewHolder(View itemView) {
            super(itemView);
            mRivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            mTvFolderName = itemView.findViewById(R.id.tv_folder_name);
            mTvChildFileCount = itemView.findViewById(R.id.tv_file_count);
        }
    }
}
