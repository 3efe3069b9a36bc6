/*
 * Lists folders and files, showing folders with a title and a select toggle, and every other file
 * with a Glide video thumbnail, size and date. setData replaces the item list, recounts folders
 * and refreshes everything. Selection state lives in each FileBrowserItem's isSelected flag, which
 * the row toggles, selectAll and unSelectAll overwrite, and getSelectedFileList reads. Taps go to
 * a FileBrowserAdapterCallback: folders pass their File, files pass a video path list plus an
 * index, and select toggles pass the selected and total counts. setData must run before the
 * adapter is queried, because the item list starts null.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selsarel.R;
import com.selsarel.common.model.LocalVideoThumbnailLoadParam;
import com.selsarel.common.util.StorageUtils;
import com.selsarel.main.business.PathHelper;
import com.selsarel.main.model.FileBrowserItem;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any item that is not a directory gets the video type, whatever its suffix.
     */
    private static final int VIEW_TYPE_FOLDER = 1;
    private static final int VIEW_TYPE_VIDEO = 2;
    /**
     * Read only while binding folder rows and never followed by a notify, so hideSelect and
     * showSelect only affect folder rows bound afterward.
     */
    private boolean mIfHideSelect = false;
    /**
     * Cached by setData and used to turn an adapter position into a video list index.
     */
    private int mFolderCount = 0;
    private FileBrowserAdapterCallback mCallback;

    private List<FileBrowserItem> mFileList;
    private List<File> mSelectedFileList;
    private final Context mContext;

    public FileBrowserAdapter(Context context) {
        mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<FileBrowserItem> list) {
        mFileList = list;
        // Runs after mFileList is assigned, because getFolderCount iterates that field.
        mFolderCount = getFolderCount();
        notifyDataSetChanged();
    }

    public void hideSelect() {
        mIfHideSelect = true;
    }

    public void showSelect() {
        mIfHideSelect = false;
    }

    public void setCallback(FileBrowserAdapterCallback callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_FOLDER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_browser_folder, parent, false);
            return new FileBrowserFolderViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_browser_video, parent, false);
            return new FileBrowserVideoViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mFileList.get(position).file.isDirectory()) {
            return VIEW_TYPE_FOLDER;
        } else {
            return VIEW_TYPE_VIDEO;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof FileBrowserFolderViewHolder) {
            FileBrowserFolderViewHolder folderViewHolder = (FileBrowserFolderViewHolder) holder;
            File file = mFileList.get(position).file;
            // With an SD card present, a folder whose path equals the first storage root is titled
            // internal storage and one equal to the second root is titled SD card. Every other
            // folder, and every folder when there is no card, shows its own name.
            if (StorageUtils.hasSdcard()) {
                if (file.getAbsolutePath().equals(StorageUtils.getAllExternalStorage().get(0))) {
                    folderViewHolder.mTvTitle.setText(mContext.getString(R.string.internal_storage));
                } else if (file.getAbsolutePath().equals(StorageUtils.getAllExternalStorage().get(1))) {
                    folderViewHolder.mTvTitle.setText(mContext.getString(R.string.sd_card));
                } else {
                    folderViewHolder.mTvTitle.setText(file.getName());
                }
            } else {
                folderViewHolder.mTvTitle.setText(file.getName());
            }
            // The icon is always set from the item's flag, so a recycled holder never shows
            // another item's selection.
            folderViewHolder.mIvSelect.setImageResource(mFileList.get(position).isSelected ?
                    R.drawable.ic_vector_select_h : R.drawable.ic_vector_select);

            folderViewHolder.mClContainer.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onFolderClicked(file);
                }
            });


            // Flips the item's flag and updates only this icon without a notify. The callback then
            // gets the count of selected items and the total item count, folders included; for
            // example, 2 selected out of 5 items gives (2, 5).
            folderViewHolder.mIvSelect.setOnClickListener((v) -> {
                mFileList.get(position).isSelected = !mFileList.get(position).isSelected;
                if (mFileList.get(position).isSelected) {
                    folderViewHolder.mIvSelect.setImageResource(R.drawable.ic_vector_select_h);
                } else {
                    folderViewHolder.mIvSelect.setImageResource(R.drawable.ic_vector_select);
                }
                if (mCallback != null) {
                    mCallback.onSelectClicked(getSelectedCount(), getItemCount());

                }

            });

            // With the select icon hidden the row gets a 16dp left margin. With it visible, the
            // margins are reset to 0 because a recycled row may still carry the 16dp margin.
            if (mIfHideSelect) {
                folderViewHolder.mIvSelect.setVisibility(View.GONE);
                AndroidUtils.setMargins(folderViewHolder.itemView, DensityUtils.dpToPx(16), 0, 0, 0);
            } else {
                folderViewHolder.mIvSelect.setVisibility(View.VISIBLE);
                AndroidUtils.setMargins(folderViewHolder.itemView, 0, 0, 0, 0);
            }

        } else {
            FileBrowserVideoViewHolder videoViewHolder = (FileBrowserVideoViewHolder) holder;
            File file = mFileList.get(position).file;
            videoViewHolder.mTvTitle.setText(file.getName());
            videoViewHolder.mIvSelect.setImageResource(mFileList.get(position).isSelected ?
                    R.drawable.ic_vector_select_h : R.drawable.ic_vector_select);
            // Shows a readable size and the last-modified date joined by " | ".
            String sizeAndDate = StringUtils.getHumanFriendlyByteCount(file.length()) + " | " +
                    AndroidUtils.getFormatDate(file.lastModified());
            videoViewHolder.mTvSizeAndDate.setText(sizeAndDate);

            // Loads the thumbnail at low priority with no animation; the placeholder and the error
            // image are the same default video drawable.
            Glide.with(mContext).load(new LocalVideoThumbnailLoadParam(file.getAbsolutePath(), "video/*")).priority(Priority.LOW)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.ic_default_video_without_border)
                    .error(R.drawable.ic_default_video_without_border)
                    .into(videoViewHolder.mIvThumbnail);

            videoViewHolder.mClContainer.setOnClickListener(v -> {
                if (mCallback != null) {
                    // The index subtracts the cached folder count. It lines up with
                    // getVideoPathList only when all folders come first and every file has a video
                    // suffix: with 3 folders, the file at position 5 becomes index 2.
                    mCallback.onVideoClicked(getVideoPathList(), position - mFolderCount);
                }
            });

            videoViewHolder.mIvSelect.setOnClickListener((v) -> {
                mFileList.get(position).isSelected = !mFileList.get(position).isSelected;
                if (mFileList.get(position).isSelected) {
                    videoViewHolder.mIvSelect.setImageResource(R.drawable.ic_vector_select_h);
                } else {
                    videoViewHolder.mIvSelect.setImageResource(R.drawable.ic_vector_select);
                }
                if (mCallback != null) {
                    mCallback.onSelectClicked(getSelectedCount(), getItemCount());

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mFileList.size();
    }

    public static class FileBrowserFolderViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout mClContainer;
        public ImageView mIvSelect;
        public ImageView mIvThumbnail;
        public TextView mTvTitle;

        public FileBrowserFolderViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            mClContainer = view.findViewById(R.id.cl_container);
            mIvSelect = view.findViewById(R.id.img_select);
            mIvThumbnail = view.findViewById(R.id.img_thumbnail);
            mTvTitle = view.findViewById(R.id.tv_title);
        }
    }

    public static class FileBrowserVideoViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout mClContainer;
        public ImageView mIvSelect;
        public ImageView mIvThumbnail;
        public TextView mTvTitle;
        public TextView mTvSizeAndDate;

        public FileBrowserVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            mClContainer = view.findViewById(R.id.cl_container);
            mIvSelect = view.findViewById(R.id.img_select);
            mIvThumbnail = view.findViewById(R.id.img_thumbnail);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvSizeAndDate = view.findViewById(R.id.tv_size_and_date);
        }
    }

    /**
     * Marks every item, folders included, and redraws all rows; no onSelectClicked callback is
     * fired.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void selectAll() {
        for (FileBrowserItem item : mFileList) {
            item.isSelected = true;
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void unSelectAll() {
        for (FileBrowserItem item : mFileList) {
            item.isSelected = false;
        }
        notifyDataSetChanged();
    }

    private int getSelectedCount() {
        int count = 0;
        for (FileBrowserItem item : mFileList) {
            if (item.isSelected) {
                count++;
            }
        }
        return count;
    }

    private boolean isAllSelected() {
        for (FileBrowserItem item : mFileList) {
            if (!item.isSelected) {
                return false;
            }
        }
        return true;
    }

    private boolean isNoneSelected() {
        for (FileBrowserItem item : mFileList) {
            if (item.isSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a new list of the selected files and folders, in list order.
     */
    public List<File> getSelectedFileList() {
        List<File> selectedLocalPathList = new ArrayList<>();
        for (FileBrowserItem item : mFileList) {
            if (item.isSelected) {
                selectedLocalPathList.add(item.file);
            }
        }
        return selectedLocalPathList;
    }

    /**
     * Keeps only regular files whose absolute path has a video suffix according to PathHelper, in
     * list order.
     */
    private List<String> getVideoPathList() {
        List<String> videoPathList = new ArrayList<>();
        for (FileBrowserItem item : mFileList) {
            if (item.file.isFile() && PathHelper.hasVideoSuffix(item.file.getAbsolutePath())) {
                videoPathList.add(item.file.getAbsolutePath());
            }
        }
        return videoPathList;
    }

    /**
     * Counts directory entries in the current list; called only from setData.
     */
    private int getFolderCount() {
        int folderCount = 0;
        for (FileBrowserItem item : mFileList) {
            if (item.file.isDirectory()) {
                folderCount++;
            }
        }
        return folderCount;
    }

    public interface FileBrowserAdapterCallback{
        void onFolderClicked(File folder);

        void onSelectClicked(int selectedCount, int itemCount);

        /**
         * currentIndex is the position passed by the video row click, minus the folder count.
         */
        void onVideoClicked(List<String> videoPathList, int currentIndex);
    }
}
