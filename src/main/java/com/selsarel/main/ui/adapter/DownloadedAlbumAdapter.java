/*
 * Binds downloaded albums into a RecyclerView whose selectable native-ad base class also asks it
 * for an ad row holder, choosing one of four item layouts from the current DisplayMode. setData
 * swaps the album list, running a DiffUtil pass when both the old and new lists exist and a full
 * refresh otherwise. setDisplayMode always forces a full refresh, so every row is rebuilt with the
 * new layout. Each bound row shows the name, file count, cover thumbnail and highlight dot. Taps
 * go to an OnAlbumClickListener with the album's index, looked up by album id at click time.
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
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.R;
import com.selsarel.main.business.ThumbnailHelper;
import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;
import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.ui.adapter.base.SelectableNativeAdRecycleViewAdapter;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadedAlbumAdapter extends SelectableNativeAdRecycleViewAdapter<Long> {

    /**
     * Ad placement constants passed to the base adapter and reused by DownloadAlbumDiffCallback,
     * so both use the same values; they are protected static so the nested static callback can
     * reach them.
     */
    protected static final int FIRST_AD_POSITION = 0;
    protected static final int AD_FREQUENCY = 18;
    /**
     * Data row view types, one per DisplayMode; every data row in the list shares whichever one
     * the current mode selects.
     */
    private final int VIEW_TYPE_NORMAL_GRID = 1;
    private final int VIEW_TYPE_LARGE_GRID = 2;
    private final int VIEW_TYPE_NORMAL_LIST = 3;
    private final int VIEW_TYPE_SMALL_GRID = 4;

    /**
     * Current albums, indexed by the data position the base class hands to onBindDataViewHolder;
     * null until the first setData, which getDataCount reports as zero items.
     */
    private List<AlbumWithCoverTask> mList;
    private OnAlbumClickListener mOnAlbumClickListener;
    private DisplayMode mDisplayMode;
    private final Context mContext;

    public DownloadedAlbumAdapter(DisplayMode displayMode, Context context) {
        // Passes the ad slot name, the first ad position and the ad frequency to the base adapter.
        super("N_DownloadListInside", FIRST_AD_POSITION, AD_FREQUENCY);
        mDisplayMode = displayMode;
        mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(ArrayList<AlbumWithCoverTask> list) {
        // A diff needs both lists, so the first load and any null list fall back to a full
        // refresh. Passing the same list instance again after mutating it produces an empty diff,
        // because old and new are then one object; callers need to supply a new list to see
        // changes.
        if (mList != null && list != null) {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DownloadAlbumDiffCallback(mList, list));
            // mList is replaced before dispatchUpdatesTo because dispatching fires the notifyItem
            // calls, and any count or bind queries they trigger must already see the new list.
            mList = list;
            diffResult.dispatchUpdatesTo(this);
        } else {
            mList = list;
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        // A full refresh makes RecyclerView ask getDataViewType again, so existing rows are
        // recreated with the layout for the new mode.
        notifyDataSetChanged();
    }

    public void setOnAlbumClickListener(OnAlbumClickListener onAlbumClickListener) {
        mOnAlbumClickListener = onAlbumClickListener;
    }

    @Override
    public int getDataCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public NativeAdViewHolder onCreateAdViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Ad rows use their own container layout with a 4dp margin on every side; the holder type
        // is borrowed from DownloadedListAdapter.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_native_ad_container_on_top_of_download_list, parent, false);
        int dp4 = DensityUtils.dpToPx(4);
        AndroidUtils.setMargins(view, dp4, dp4, dp4, dp4);
        return new DownloadedListAdapter.DownloadNativeAdViewHolder(view);
    }

    @Override
    public DataViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The large grid shares AlbumGridViewHolder and the small grid shares AlbumListViewHolder;
        // only the inflated layout differs. An unknown type throws IllegalArgumentException.
        switch (viewType) {
            case VIEW_TYPE_NORMAL_GRID:
                return createGridViewHolder(parent);
            case VIEW_TYPE_LARGE_GRID:
                return createLargeGridViewHolder(parent);
            case VIEW_TYPE_NORMAL_LIST:
                return createListViewHolder(parent);
            case VIEW_TYPE_SMALL_GRID:
                return createSmallGridViewHolder(parent);
            default:
                throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
    }

    private DataViewHolder createGridViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_album_grid, parent, false);
        return new AlbumGridViewHolder(itemView);
    }

    private DataViewHolder createLargeGridViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_album_grid_large, parent, false);
        return new AlbumGridViewHolder(itemView);
    }

    private DataViewHolder createListViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_album_list, parent, false);
        return new AlbumListViewHolder(itemView);
    }

    private DataViewHolder createSmallGridViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_album_small_grid, parent, false);
        return new AlbumListViewHolder(itemView);
    }

    @Override
    public int getDataViewType(int position) {
        // The type depends only on mDisplayMode, not on the position, so all data rows use the
        // same layout at any one time.
        switch (mDisplayMode) {
            case GRID_WITH_NORMAL_ICON:
                return VIEW_TYPE_NORMAL_GRID;
            case GRID_WITH_LARGE_ICON:
                return VIEW_TYPE_LARGE_GRID;
            case LIST_WITH_NORMAL_ICON:
                return VIEW_TYPE_NORMAL_LIST;
            case GRID_WITH_SMALL_ICON:
                return VIEW_TYPE_SMALL_GRID;
            default:
                throw new IllegalArgumentException("Unknown display mode: " + mDisplayMode.getValue());
        }
    }

    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // position is a data index into mList, not an adapter position that counts ad rows.
        AlbumWithCoverTask albumWithCoverTask = mList.get(position);
        if (holder instanceof AlbumViewHolder) {
            Album album = albumWithCoverTask.getAlbum();
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            albumViewHolder.mTitleTv.setText(album.getName());

            int fileCount = albumWithCoverTask.getAlbum().getChildFileCount();
            albumViewHolder.mCountTv.setText(String.valueOf(fileCount));
            // The count text is always set, even to "0"; a zero count only swaps the badge
            // background for a transparent drawable so no badge is drawn behind it.
            if (fileCount == 0) {
                albumViewHolder.mCountTv.setBackground(AppCompatResources.getDrawable(holder.itemView.getContext(), R.drawable.transparent));
            } else {
                albumViewHolder.mCountTv.setBackground(AppCompatResources.getDrawable(holder.itemView.getContext(), R.drawable.bg_album_cover_count));
            }
            // A cover task id above zero means the album has a cover, and all of its cover fields
            // go to ThumbnailHelper. Otherwise the default icon is set explicitly so a recycled
            // holder does not keep the previous album's image.
            if (album.getCoverTaskId() > 0) {
                ThumbnailHelper.loadAlbumThumbnail(mContext,
                        albumViewHolder.mThumbnailImg,
                        albumWithCoverTask.getCoverThumbnailLocalPath(),
                        albumWithCoverTask.getCoverMimeType(),
                        albumWithCoverTask.getAlbum().getCoverTaskId(),
                        albumWithCoverTask.getCoverThumbnailUrl(),
                        albumWithCoverTask.getCoverBeginTime());
            } else {
                albumViewHolder.mThumbnailImg.setImageResource(R.drawable.ic_vector_album_list_thumbnail);
            }

            // The listener looks up the position at click time, so rows moved by a diff without
            // being rebound report their current position.
            albumViewHolder.mMoreImg.setOnClickListener(v -> {
                if (mOnAlbumClickListener != null) {
                    mOnAlbumClickListener.onItemMoreClick(findCurrentPosition(albumWithCoverTask, position), albumWithCoverTask);
                }
            });
            // Visibility is set in both states for the same recycling reason as the thumbnail.
            albumViewHolder.mHighlightView.setVisibility(album.isHighlight() ? View.VISIBLE : View.GONE);
        }
        // Set outside the instanceof check, so every data holder gets a row click listener.
        holder.itemView.setOnClickListener(v -> {
            if (mOnAlbumClickListener != null) {
                mOnAlbumClickListener.onItemClick(findCurrentPosition(albumWithCoverTask, position), albumWithCoverTask);
            }
        });
    }

    /**
     * Linear scan by album id that returns the album's current index in mList. The first match
     * wins if ids repeat. If mList is null or the album is no longer in it, the bind-time position
     * is returned instead, so the listener always receives some index.
     */
    private int findCurrentPosition(AlbumWithCoverTask item, int fallback) {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getAlbum().getId() == item.getAlbum().getId()) {
                    return i;
                }
            }
        }
        return fallback;
    }

    @NonNull
    @Override
    public List<Long> getAllSelectIdentities() {
        return new ArrayList<>();
    }

    @Override
    public Long getIdentityByDataPosition(int i) {
        return 0L;
    }

    /**
     * Compares two album lists by data index for DiffUtil, using the same ad constants as the
     * adapter.
     */
    public static class DownloadAlbumDiffCallback extends DataDiffCallback {

        private final List<AlbumWithCoverTask> mOldDataList;
        private final List<AlbumWithCoverTask> mNewDataList;

        public DownloadAlbumDiffCallback(@NonNull List<AlbumWithCoverTask> oldDataList,
                                         @NonNull List<AlbumWithCoverTask> newDataList) {
            super(FIRST_AD_POSITION, AD_FREQUENCY, 0);
            this.mOldDataList = oldDataList;
            this.mNewDataList = newDataList;
        }

        @Override
        public int getOldDataListSize() {
            return mOldDataList.size();
        }

        @Override
        public int getNewDataListSize() {
            return mNewDataList.size();
        }

        @Override
        public boolean areDataTheSame(int oldDataListPosition, int newDataListPosition) {
            AlbumWithCoverTask oldAlbumWithCoverTask = mOldDataList.get(oldDataListPosition);
            AlbumWithCoverTask newAlbumWithCoverTask = mNewDataList.get(newDataListPosition);
            Album oldAlbum = oldAlbumWithCoverTask.getAlbum();
            Album newAlbum = newAlbumWithCoverTask.getAlbum();
            // Identity is the album id alone, so a renamed album is treated as the same row with
            // changed contents, not as a remove plus an insert.
            return oldAlbum.getId() == newAlbum.getId();
        }

        @Override
        public boolean areDataContentsTheSame(int oldDataListPosition, int newDataListPosition) {
            AlbumWithCoverTask oldAlbumWithCoverTask = mOldDataList.get(oldDataListPosition);
            AlbumWithCoverTask newAlbumWithCoverTask = mNewDataList.get(newDataListPosition);
            Album oldAlbum = oldAlbumWithCoverTask.getAlbum();
            Album newAlbum = newAlbumWithCoverTask.getAlbum();

            // Only name, child file count, cover task id and highlight flag are compared. A change
            // limited to the cover path, URL or mime type under the same cover task id leaves the
            // row as it was bound.
            if (!TextUtils.equals(oldAlbum.getName(), newAlbum.getName())) {
                return false;
            }

            if (oldAlbum.getChildFileCount() != newAlbum.getChildFileCount()) {
                return false;
            }

            if (oldAlbum.getCoverTaskId() != newAlbum.getCoverTaskId()) {
                return false;
            }

            return oldAlbum.isHighlight() == newAlbum.isHighlight();
        }

        @Override
        public Object getDataChangePayload(int oldDataListPosition, int newDataListPosition) {
            // With no payload, every row whose contents differ is fully rebound through
            // onBindDataViewHolder.
            return null;
        }
    }

    /**
     * Looks up the five views that onBindDataViewHolder fills; each album layout has to define
     * these ids.
     */
    public static class AlbumViewHolder extends DataViewHolder {

        public ImageView mThumbnailImg;
        public TextView mCountTv;
        public TextView mTitleTv;
        public ImageView mMoreImg;
        public View mHighlightView;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            mThumbnailImg = itemView.findViewById(R.id.img_thumbnail);
            mCountTv = itemView.findViewById(R.id.tv_file_count);
            mTitleTv = itemView.findViewById(R.id.tv_title);
            mMoreImg = itemView.findViewById(R.id.img_more);
            // The highlight state is drawn by the view with the red dot id.
            mHighlightView = itemView.findViewById(R.id.img_red_dot);
        }
    }

    public static class AlbumListViewHolder extends AlbumViewHolder {
        public AlbumListViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class AlbumGridViewHolder extends AlbumViewHolder {
        public AlbumGridViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The position given to both methods is the data index found by findCurrentPosition at click
     * time.
     */
    public interface OnAlbumClickListener {
        void onItemClick(int position, AlbumWithCoverTask albumWithCoverTask);

        void onItemMoreClick(int position, AlbumWithCoverTask albumWithCoverTask);
    }
}
