/*
 * Shows local video folders as list, grid or small-grid rows inside an ad-capable base adapter.
 * Outside the vault it appends one extra row that opens a search for other folders on the device.
 * setData swaps in the folder list, and getDataCount, getDataViewType and getDataId all treat the
 * data position equal to the list size as that extra row. onCreateDataViewHolder builds the extra
 * row's holder and leaves folder rows to the base class, while the create*ViewHolder overrides
 * supply the list, grid and small-grid holders. onBindDataViewHolder dispatches by holder class to
 * the matching handler, and each holder reports taps by data position.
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
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selsarel.R;
import com.selsarel.main.business.PathHelper;
import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.model.OutsideFolderItem;
import com.selsarel.main.ui.adapter.base.AllLocalVideoBaseAdapter;
import com.selsarel.main.ui.adapter.base.NativeAdRecycleViewAdapter;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class AllLocalVideoFolderAdapter extends AllLocalVideoBaseAdapter {
    /**
     * 资料夹列表末尾的 [搜尋其他本機上的资料夹] button 的类型
     */
    public static final int FOLDER_TYPE_SEARCH_DIRECTORIES = 105;
    /**
     * folderId 给 [搜尋其他本機上的资料夹] button 生成的，长久不变
     */
    public static final int SEARCH_DIRECTORIES_ID = 231;

    private static final ThLog gDebug = ThLog.fromClass(AllLocalVideoFolderAdapter.class);

    /**
     * Replaced wholesale by setData, which keeps the caller's list object rather than copying it.
     */
    private List<OutsideFolderItem> mDataList = new ArrayList<>();
    private SetSearchDirectoriesMarginCallback mSetMarginCallback;
    /**
     * When true, the search row is left out, so data positions map one-to-one onto mDataList.
     */
    private final boolean mIsInVault;

    public AllLocalVideoFolderAdapter(Context context, DisplayMode displayMode, boolean isInVault) {
        super(context, displayMode, 0);
        this.mIsInVault = isInVault;
    }

    public void setMarginCallback(SetSearchDirectoriesMarginCallback callback) {
        this.mSetMarginCallback = callback;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<OutsideFolderItem> list) {
        // Stored by reference, not copied; a later change the caller makes to that list shows only
        // after another notify.
        mDataList = list;
        notifyDataSetChanged();
    }

    @Nullable
    public OutsideFolderItem getItemData(int position) {
        // Returns null for negative positions and for the search row, whose position equals the
        // list size.
        if (position >= 0 && mDataList.size() > position) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public int getDataCount() {
        // Example: 4 folders give 4 data rows in the vault and 5 outside it, the fifth being the
        // search row.
        return mIsInVault ? mDataList.size() : mDataList.size() + 1;
    }

    @Override
    public long getDataId(int position) {
        // Positions past the list get the fixed SEARCH_DIRECTORIES_ID; getDataCount reaches such a
        // position only with the search row.
        if (position < mDataList.size()) {
            return mDataList.get(position).folderId;
        }
        return SEARCH_DIRECTORIES_ID;
    }

    @NonNull
    @Override
    public NativeAdRecycleViewAdapter.DataViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOLDER_TYPE_SEARCH_DIRECTORIES) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_directories, parent, false);
            SearchDirectoriesViewHolder holder = new SearchDirectoriesViewHolder(view);
            // Given the same callback as the folder holders created below.
            holder.setCallback(mCallback);
            return holder;
        }
        // Every other view type comes from the base class.
        return super.onCreateDataViewHolder(parent, viewType);
    }


    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch by holder class. Each handler re-checks the position against the list, so a
        // holder bound at an unexpected position is left unchanged.
        if (holder instanceof LocalVideoListItemViewHolder) {
            handlerLocalVideoList((LocalVideoListItemViewHolder) holder, position);
        } else if (holder instanceof LocalVideoGridItemViewHolder) {
            handlerLocalVideoGridItem((LocalVideoGridItemViewHolder) holder, position);
        } else if (holder instanceof LocalVideoSmallGridItemViewHolder) {
            handlerLocalVideoSmallGridItem((LocalVideoSmallGridItemViewHolder) holder, position);
        } else if (holder instanceof SearchDirectoriesViewHolder) {
            handlerSearchDirectories((SearchDirectoriesViewHolder) holder, position);
        }
    }

    @Override
    public int getAdHorizontalMargin(DisplayMode displayMode) {
        // Margins are given in dp and converted to pixels: 8 for large and normal grids, 2 for the
        // small grid and 16 for the list. Any other mode gets 0.
        int adHorizontalMargin = 0;
        switch (displayMode) {
            case GRID_WITH_LARGE_ICON:
            case GRID_WITH_NORMAL_ICON:
                adHorizontalMargin = DensityUtils.dpToPx(8);
                break;
            case GRID_WITH_SMALL_ICON:
                adHorizontalMargin = DensityUtils.dpToPx(2);
                break;
            case LIST_WITH_NORMAL_ICON:
                adHorizontalMargin = DensityUtils.dpToPx(16);
                break;
        }
        return adHorizontalMargin;
    }

    @Override
    public int getDataViewType(int position) {
        // Only the data position equal to the folder count is the search row; getDataCount
        // includes that position only outside the vault.
        if (position == mDataList.size()) {
            return FOLDER_TYPE_SEARCH_DIRECTORIES;
        }
        return super.getDataViewType(position);
    }

    public void handlerSearchDirectories(@NonNull SearchDirectoriesViewHolder holder, int position) {
        // Acts only on the row just past the last folder.
        if (position >= 0 && position == mDataList.size()) {
            if (mSetMarginCallback != null) {
                // Margins come from outside when a callback is registered, and are reapplied on
                // every bind.
                mSetMarginCallback.setMargins(holder.itemView);
            }
            holder.mTvSearchDirectories.setText(mContext.getString(R.string.directories));
            holder.mIvRightArrow.setImageResource(R.drawable.ic_vector_search_directories_right_arrow);
            holder.mIvSearchDirectories.setImageResource(R.drawable.ic_vector_search_directories);
        }
    }

    @SuppressLint("SetTextI18n")
    public void handlerLocalVideoList(@NonNull LocalVideoListItemViewHolder holder, int position) {
        if (position >= 0 && position < mDataList.size()) {
            OutsideFolderItem item = mDataList.get(position);
            // A null or empty name shows as blank text.
            holder.mTitleTv.setText(!TextUtils.isEmpty(item.name) ? item.name : "");
            holder.mCountTv.setText(String.valueOf(item.fileCount));
            // Folder id -5 gets loadMyFavoritesThumbnail instead of a cover file, and below it
            // also loses the more button.
            if (item.folderId == -5) {
                loadMyFavoritesThumbnail(holder.mThumbnailImg);
            } else {
                loadThumbnail(holder.mThumbnailImg, item.coverFilePath);
            }
            // The download folder and the default folder also hide the more button. item.name is
            // compared null-safely, as the title line above allows for an empty name.
            if ("One Player Download".equals(item.name) || PathHelper.getDefaultFolderName(mContext).equals(item.name) || item.folderId == -5) {
                holder.mMoreImg.setVisibility(View.GONE);
            } else {
                holder.mMoreImg.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void handlerLocalVideoGridItem(LocalVideoGridItemViewHolder holder, int position) {
        // Same binding rules as the list row, drawn into the grid's rounded thumbnail.
        if (position >= 0 && position < mDataList.size()) {
            OutsideFolderItem item = mDataList.get(position);
            holder.mTitleTv.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
            holder.mCountTv.setText(String.valueOf(item.fileCount));
            if (item.folderId == -5) {
                loadMyFavoritesThumbnail(holder.mThumbnailImg);
            } else {
                loadThumbnail(holder.mThumbnailImg, item.coverFilePath);
            }
            if ("One Player Download".equals(item.name) || PathHelper.getDefaultFolderName(mContext).equals(item.name) || item.folderId == -5) {
                holder.mMoreImg.setVisibility(View.GONE);
            } else {
                holder.mMoreImg.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void handlerLocalVideoSmallGridItem(LocalVideoSmallGridItemViewHolder holder, int position) {
        if (position >= 0 && position < mDataList.size()) {
            OutsideFolderItem item = mDataList.get(position);
            // The badges of this layout are hidden, and its duration text is reused for the
            // folder's file count. This row has no title or more button.
            holder.mRedDotImg.setVisibility(View.GONE);
            holder.mQualityTv.setVisibility(View.GONE);
            holder.mDurationTv.setVisibility(View.VISIBLE);
            holder.mDurationIv.setVisibility(View.GONE);
            holder.mCheckImg.setVisibility(View.GONE);
            holder.mSizeTv.setVisibility(View.GONE);
            holder.mDurationTv.setText(String.valueOf(item.fileCount));
            if (item.folderId == -5) {
                loadMyFavoritesThumbnail(holder.mThumbnailImg);
            } else {
                loadThumbnail(holder.mThumbnailImg, item.coverFilePath);
            }
        }
    }

    /**
     * Each create method inflates its layout and gives the holder the adapter's callback before
     * returning it.
     */
    @Override
    public NativeAdRecycleViewAdapter.DataViewHolder createGridViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_video_folder_gird, parent, false);
        LocalVideoGridItemViewHolder itemViewHolder = new LocalVideoGridItemViewHolder(view);
        itemViewHolder.setCallback(mCallback);
        return itemViewHolder;
    }

    @Override
    public NativeAdRecycleViewAdapter.DataViewHolder createListViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_video_folder_list, parent, false);
        LocalVideoListItemViewHolder itemViewHolder = new LocalVideoListItemViewHolder(view);
        itemViewHolder.setCallback(mCallback);
        return itemViewHolder;
    }


    @Override
    public NativeAdRecycleViewAdapter.DataViewHolder createSmallGridViewHolder(ViewGroup parent) {
        // Reuses the downloaded-video small-grid layout, which is why
        // handlerLocalVideoSmallGridItem hides its badges.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_small_grid, parent, false);
        LocalVideoSmallGridItemViewHolder itemViewHolder = new LocalVideoSmallGridItemViewHolder(view);
        itemViewHolder.setCallback(mCallback);
        return itemViewHolder;
    }

    @NonNull
    @Override
    public List<String> getAllSelectIdentities() {
        // Returns the base class's selection list itself, not a copy, so callers see later changes
        // to it.
        return mSelectedIdentityList;
    }

    @Override
    public String getIdentityByDataPosition(int dataPosition) {
        // The identity is the folder id of the row at this data position.
        return String.valueOf(getDataId(dataPosition));
    }

    @Override
    public int getDefaultThumbnailResId() {
        return R.drawable.ic_vector_folder_default_thumbnail;
    }

    /**
     * Optional; without it, handlerSearchDirectories leaves the search row's margins untouched.
     */
    public interface SetSearchDirectoriesMarginCallback {
        /**
         * 设置 【搜索其他目录】横幅的margin（由外部设置）
         *
         * @param itemView itemView
         */
        void setMargins(View itemView);
    }

    /**
     * Holder for the trailing search row; a tap passes its data position to
     * onSearchDirectoriesClick.
     */
    public final class SearchDirectoriesViewHolder extends BaseLocalVideoDataViewHolder {
        public TextView mTvSearchDirectories;
        public ImageView mIvSearchDirectories;
        public ImageView mIvRightArrow;

        public SearchDirectoriesViewHolder(View view) {
            super(view);
            mTvSearchDirectories = view.findViewById(R.id.tv_search_directories);
            mIvSearchDirectories = view.findViewById(R.id.iv_search_directories);
            mIvRightArrow = view.findViewById(R.id.iv_search_directories_right_arrow);

            view.setOnClickListener(view1 -> {
                if (mCallback != null) {
                    mCallback.onSearchDirectoriesClick(getDataPosition());
                }
            });
        }
    }

    /**
     * The row and its more button share one onClick. Long clicks go to the listener inherited from
     * the base holder.
     */
    public final class LocalVideoListItemViewHolder extends BaseLocalVideoDataViewHolder {
        public ImageView mThumbnailImg;
        public TextView mCountTv;
        public TextView mTitleTv;
        public Object tag;
        public ImageView mMoreImg;
        public ImageView mNewImg;

        public LocalVideoListItemViewHolder(View itemView) {
            super(itemView);
            mThumbnailImg = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            mCountTv = (TextView) itemView.findViewById(R.id.tv_file_count);
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_title);
            mNewImg = (ImageView) itemView.findViewById(R.id.iv_new);
            mMoreImg = (ImageView) itemView.findViewById(R.id.img_more);
            // The new tag is hidden once here and is never shown by binding.
            mNewImg.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mMoreImg.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int dataPosition = getDataPosition();
            // A negative data position is only logged, and the tap does nothing.
            if (dataPosition < 0) {
                gDebug.d("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }
            // Row taps go to onItemClick, and more-button taps go to onMoreClick.
            if (v == itemView) {
                onItemClick(dataPosition);
            } else if (v == mMoreImg) {
                onMoreClick(dataPosition);
            }
        }
    }

    /**
     * Grid-row holder with the same click routing as the list holder.
     */
    public final class LocalVideoGridItemViewHolder extends BaseLocalVideoDataViewHolder {

        public RoundedImageView mThumbnailImg;
        public TextView mTitleTv;
        public TextView mCountTv;
        public ImageView mMoreImg;
        public ImageView mNewImg;

        public LocalVideoGridItemViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mThumbnailImg = (RoundedImageView) itemView.findViewById(R.id.img_thumbnail);
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_title);
            mCountTv = (TextView) itemView.findViewById(R.id.tv_file_count);
            mMoreImg = (ImageView) itemView.findViewById(R.id.img_more);
            mNewImg = (ImageView) itemView.findViewById(R.id.iv_new);
            mNewImg.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mMoreImg.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                gDebug.d("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }
            if (v == itemView) {
                onItemClick(dataPosition);
            } else if (v == mMoreImg) {
                onMoreClick(dataPosition);
            }
        }
    }

    /**
     * Has no more button: tapping the check image toggles selection for that data position, while
     * tapping the row goes to onItemClick.
     */
    public final class LocalVideoSmallGridItemViewHolder extends BaseLocalVideoDataViewHolder {

        public ImageView mRedDotImg;
        public TextView mQualityTv;
        public ImageView mThumbnailImg;
        public TextView mDurationTv;
        public TextView mSizeTv;
        public ImageView mDurationIv;
        public ImageView mCheckImg;

        public LocalVideoSmallGridItemViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mRedDotImg = (ImageView) itemView.findViewById(R.id.img_red_dot);
            mQualityTv = (TextView) itemView.findViewById(R.id.tv_quality);
            mThumbnailImg = itemView.findViewById(R.id.iv_thumbnail);
            mDurationTv = (TextView) itemView.findViewById(R.id.tv_duration);
            mSizeTv = (TextView) itemView.findViewById(R.id.tv_size);
            mDurationIv = (ImageView) itemView.findViewById(R.id.iv_duration);
            mCheckImg = (ImageView) itemView.findViewById(R.id.img_select);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            mCheckImg.setOnClickListener(this);
            // The check image also sends long clicks to the same inherited handler as the row.
            mCheckImg.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                gDebug.d("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }
            if (v == itemView) {
                onItemClick(dataPosition);
            } else if (v == mCheckImg) {
                toggleCheck(dataPosition);
            }
        }
    }
}
