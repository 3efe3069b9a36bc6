/*
 * Feeds a RecyclerView with local video files, shown as list rows, large grid cells or small grid
 * cells, with an optional play-history strip as a header row. setData replaces both the file list
 * and the history list and redraws everything, and the history list decides through getHeaderCount
 * whether the header exists at all. Each bind resets every view of a recycled holder, then fills
 * in the title, duration, size, thumbnail and a playback progress bar, and shows selection checks
 * while the base adapter's edit mode is on. Selection is keyed by local path, and range selection
 * repaints only the affected rows through a check payload. Each holder sends its clicks to
 * data-position handlers, while header taps either open the history screen or reach mCallback.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.R;
import com.selsarel.main.business.ConfigHost;
import app.media.helper.VideoUnreadHelper;
import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.model.OutsideFileItem;
import com.selsarel.main.model.PlayHistoryInfo;
import com.selsarel.main.ui.activity.PlayHistoryActivity;
import com.selsarel.main.ui.adapter.base.AllLocalVideoBaseAdapter;
import com.selsarel.main.ui.adapter.base.NativeAdRecycleViewAdapter;
import com.welvelix.common.ThLog;
import com.welvelix.common.ui.view.HorizontalProgressBar;
import com.welvelix.common.util.ArrayUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.common.ThVideoPlayProgressConfig;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AllLocalVideoListAdapter extends AllLocalVideoBaseAdapter {
    /**
     * Returned by getHeaderItemViewType for every header position and matched by isHeaderViewType,
     * which keeps header rows apart from data rows.
     */
    public static final int HEADER_VIEW_TYPE = -2;
    private static final ThLog gDebug = ThLog.fromClass(AllLocalVideoListAdapter.class);
    /**
     * This flag is the caller's request for the play-history header. The header still appears only
     * when the history list is non-empty and ConfigHost allows playback history.
     */
    private final boolean mIfShowHeaderView;
    /**
     * The same list object the caller passed to setData, and the one getDataList returns. All
     * binds, ids and selection identities read it directly.
     */
    private List<OutsideFileItem> mDataList = new ArrayList<>();
    /**
     * History entries handed to the header's horizontal adapter. An empty list hides the header
     * and makes getHeaderCount return 0.
     */
    private List<PlayHistoryInfo> mPlayHistoryList;
    /**
     * Passed to PlayHistoryActivity as the int extra is_in_vault, with the value 1 or 0.
     */
    private final boolean mIsInVault;

    public AllLocalVideoListAdapter(Context context, DisplayMode displayMode, boolean ifShowHeaderView, boolean isInVault) {
        // The base adapter gets 1 or 0 from the header flag once, at construction. getHeaderCount
        // recomputes the live value on every call.
        super(context, displayMode, ifShowHeaderView ? 1 : 0);
        mIfShowHeaderView = ifShowHeaderView;
        mPlayHistoryList = new ArrayList<>();
        mIsInVault = isInVault;
    }

    /**
     * Stores both lists as given, without copying, and redraws every row. This includes the
     * header, which may appear or vanish with the new history list.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<OutsideFileItem> dataList, List<PlayHistoryInfo> playHistoryList) {
        mDataList = dataList;
        mPlayHistoryList = playHistoryList;
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return mDataList.size();
    }

    /**
     * Returns null rather than throwing for a negative or past-the-end position, e.g. position 5
     * in a list of 5 items.
     */
    @Nullable
    public OutsideFileItem getItemData(int position) {
        if (position >= 0 && mDataList.size() > position) {
            return mDataList.get(position);
        }
        return null;
    }

    /**
     * Header visibility uses the same three-part test as getHeaderCount. Both tests must change
     * together, or the view's visibility and the counted header can disagree.
     */
    @Override
    public HeaderViewViewHolder onCreateHeaderViewViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.play_history_header_view, viewGroup, false);
        if (ConfigHost.ifShowPlaybackHistory(mContext) && mIfShowHeaderView && !ArrayUtils.isEmpty(mPlayHistoryList)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return new HeaderViewViewHolder(view);
    }

    /**
     * Gives 0 or 1, recomputed on each call from the ConfigHost setting, the constructor flag and
     * whether mPlayHistoryList is empty.
     */
    @Override
    public int getHeaderCount() {
        if (ConfigHost.ifShowPlaybackHistory(mContext) && mIfShowHeaderView && !ArrayUtils.isEmpty(mPlayHistoryList)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind through the two-argument overload.
        if (payloads.isEmpty()) {
            onBindDataViewHolder(holder, position);
            return;
        }

        // Each TOGGLE_CHECK_PAYLOAD, compared by reference, triggers a full rebind of a data row.
        // Any other payload is ignored, and a row holding the check payload twice is bound twice.
        for (Object payload : payloads) {
            if (payload == TOGGLE_CHECK_PAYLOAD) {
                if (holder instanceof DataViewHolder) {
                    onBindDataViewHolder(holder, position);
                }
            }
        }
    }

    @Override
    public void onBindHeaderView(HeaderViewHolder holder, int position) {
        super.onBindHeaderView(holder, position);
        if (holder instanceof HeaderViewViewHolder) {

            // A new horizontal adapter and layout manager are built on every header bind, so the
            // strip always shows the current mPlayHistoryList.
            HorizontalPlayHistoryAdapter playHistoryAdapter = new HorizontalPlayHistoryAdapter(mContext);
            playHistoryAdapter.setPlayHistoryList(mPlayHistoryList);
            ((HeaderViewViewHolder) holder).mRlPlayHistoryContainer.setOnClickListener(v -> startPlayHistoryActivity());
            // Item taps reach mCallback only when it is set. The more action opens the full
            // history screen, just as tapping the container does.
            playHistoryAdapter.setPlayHistoryListener(new HorizontalPlayHistoryAdapter.PlayHistoryItemClickListener() {
                @Override
                public void onPlayHistoryItemClicked(PlayHistoryInfo playHistoryInfo, int position) {
                    if (mCallback != null) {
                        mCallback.onPlayHistoryItemClicked(playHistoryInfo, position);
                    }
                }

                @Override
                public void onPlayHistoryItemMoreClicked() {
                    startPlayHistoryActivity();
                }
            });

            ((HeaderViewViewHolder) holder).mRvPlayHistory.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

            ((HeaderViewViewHolder) holder).mRvPlayHistory.setAdapter(playHistoryAdapter);
        }

    }

    private void startPlayHistoryActivity() {
        Intent intent = new Intent(mContext, PlayHistoryActivity.class);
        // The vault flag travels as an int, not a boolean, so the receiving screen must read it as
        // an int extra.
        intent.putExtra("is_in_vault", mIsInVault ? 1 : 0);
        mContext.startActivity(intent);
    }

    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the concrete holder class, one class per display mode, as built by the
        // create methods below. After filling the holder, the bind refreshes its first ad position
        // and header count, because the header count can change whenever the history list does.
        if (holder instanceof LocalVideoListItemViewHolder) {
            handlerLocalVideoList((LocalVideoListItemViewHolder) holder, position);
        } else if (holder instanceof LocalVideoGridItemViewHolder) {
            handlerLocalVideoGridItem((LocalVideoGridItemViewHolder) holder, position);
        } else if (holder instanceof LocalVideoSmallGridItemViewHolder) {
            handlerLocalVideoSmallGridItem((LocalVideoSmallGridItemViewHolder) holder, position);
        }
        ((DataViewHolder) holder).setFirstAdPosition(getFirstAdPosition());
        ((DataViewHolder) holder).setHeaderCount(getHeaderCount());
    }

    @SuppressLint("SetTextI18n")
    public void handlerLocalVideoList(@NonNull LocalVideoListItemViewHolder viewHolder, int position) {
        // Positions outside the data list leave the holder untouched.
        if (position >= 0 && position < mDataList.size()) {
            OutsideFileItem item = mDataList.get(position);
            // Only list rows check the unread state; both grid variants always hide the red dot.
            viewHolder.mRedDotImg.setVisibility(VideoUnreadHelper.isMediaUnread(mContext, item.id) ? View.VISIBLE : View.GONE);
            // Every visibility is reset first because a recycled holder keeps whatever state the
            // previous item left on it.
            viewHolder.mQualityTv.setVisibility(View.GONE);
            viewHolder.mDurationRelativeLayout.setVisibility(View.VISIBLE);
            viewHolder.mDurationTv.setVisibility(View.VISIBLE);
            viewHolder.mVideoFlagView.setVisibility(View.VISIBLE);
            viewHolder.mCheckImg.setVisibility(View.GONE);
            // When the item has no name, the title falls back to the last segment of localPath.
            viewHolder.mTitleTv.setText(!TextUtils.isEmpty(item.name) ? item.name : new File(item.localPath).getName());
            viewHolder.mTitleTv.setTextColor(mContext.getColor(R.color.th_text_primary));
            // The label shows the duration divided by 1000, plus 1. Under integer division 59500
            // becomes 60, and exactly 60000 becomes 61. A zero or negative duration hides the
            // label instead.
            if (item.videoDuration > 0) {
                String durationStr = StringUtils.formatDuration(item.videoDuration / 1000 + 1, true);
                viewHolder.mDurationTv.setText(durationStr);
            } else {
                viewHolder.mDurationTv.setVisibility(View.GONE);
            }

            Date date = new Date(item.lastModifiedTime);
            // A date-only pattern in the device locale, built anew on every bind.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            viewHolder.mDateTv.setText(formatter.format(date));
            // File.length returns 0 for a missing file rather than throwing. The catch covers a
            // null localPath, which makes the File constructor throw, and hides the size label.
            try {
                String humanFriendlyByteCount = StringUtils.getHumanFriendlyByteCount(new File(item.localPath).length());
                viewHolder.mTotalSizeTv.setText(humanFriendlyByteCount);
            } catch (Exception e) {
                gDebug.d(e);
                viewHolder.mTotalSizeTv.setVisibility(View.GONE);
            }
            viewHolder.setSubtitleTagVisible(item.hasSubtitle);
            loadThumbnail(viewHolder.mThumbnailImg, item.localPath);
            viewHolder.mPb.setUseRoundRect(true);
            // getProgress supplies the percentage; a path with no saved progress shows a full bar.
            viewHolder.mPb.setProgress(getProgress(position));
            ImageView checkImg = viewHolder.mCheckImg;
            // In edit mode the check icon replaces the more button and shows the selected or
            // unselected drawable from isSelected. Outside edit mode the more button returns.
            if (mIsInEditMode) {
                checkImg.setVisibility(View.VISIBLE);
                viewHolder.mMoreImg.setVisibility(View.GONE);
                if (isSelected(position)) {
                    checkImg.setImageResource(R.drawable.ic_vector_select_h);
                } else {
                    checkImg.setImageResource(R.drawable.ic_vector_select);
                }
            } else {
                viewHolder.mMoreImg.setVisibility(View.VISIBLE);
                checkImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same steps as the list row, minus the date, the unread dot and the play flag view; the
     * duration icon is always hidden.
     */
    @SuppressLint("SetTextI18n")
    private void handlerLocalVideoGridItem(LocalVideoGridItemViewHolder viewHolder, int position) {
        if (position >= 0 && position < mDataList.size()) {
            OutsideFileItem item = mDataList.get(position);
            viewHolder.mRedDotImg.setVisibility(View.GONE);
            viewHolder.mQualityTv.setVisibility(View.GONE);
            viewHolder.mCheckImg.setVisibility(View.GONE);
            viewHolder.mDurationTv.setVisibility(View.VISIBLE);
            viewHolder.mDurationIv.setVisibility(View.GONE);
            viewHolder.mTitleTv.setText(!TextUtils.isEmpty(item.name) ? item.name : new File(item.localPath).getName());
            viewHolder.mTitleTv.setTextColor(mContext.getColor(R.color.th_text_primary));
            if (item.videoDuration > 0) {
                String durationStr = StringUtils.formatDuration(item.videoDuration / 1000 + 1, true);
                viewHolder.mDurationTv.setText(durationStr);
            } else {
                viewHolder.mDurationTv.setVisibility(View.GONE);
            }
            try {
                String humanFriendlyByteCount = StringUtils.getHumanFriendlyByteCount(new File(item.localPath).length());
                viewHolder.mSizeTv.setText(humanFriendlyByteCount);
            } catch (Exception e) {
                gDebug.d(e);
                viewHolder.mSizeTv.setVisibility(View.GONE);
            }
            viewHolder.setSubtitleTagVisible(item.hasSubtitle);
            loadThumbnail(viewHolder.mThumbnailImg, item.localPath);
            viewHolder.mPb.setUseRoundRect(true);
            viewHolder.mPb.setProgress(getProgress(position));
            if (mIsInEditMode) {
                viewHolder.mCheckImg.setVisibility(View.VISIBLE);
                viewHolder.mMoreImg.setVisibility(View.GONE);
                if (isSelected(position)) {
                    viewHolder.mCheckImg.setImageResource(R.drawable.ic_vector_select_h);
                } else {
                    viewHolder.mCheckImg.setImageResource(R.drawable.ic_vector_select);
                }
            } else {
                viewHolder.mMoreImg.setVisibility(View.VISIBLE);
                viewHolder.mCheckImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * No bounds check here; every caller has already checked the position against mDataList.
     */
    private int getProgress(int position) {
        String localPath = mDataList.get(position).localPath;
        // The stored value is looked up by local path, so two items that share a path share one
        // progress.
        int lastPlayProgress = ThVideoPlayProgressConfig.getProgress(mContext,
                localPath);
        // -1 means no saved progress, show the bar as full; an unknown duration shows as 0
        if (lastPlayProgress != -1 && mDataList.get(position).videoDuration <= 0) {
            return 0;
        }
        // With a saved progress of 30000 and a duration of 120000, the float division gives 0.25,
        // so the bar shows 25. The cast truncates, so 0.999 of the duration shows 99.
        return lastPlayProgress == -1 ?
                100 :
                (int) (lastPlayProgress / (float) mDataList.get(position).videoDuration * 100);
    }

    /**
     * Small grid cells have no title and no more button, so edit mode only switches the check
     * icon.
     */
    @SuppressLint("SetTextI18n")
    private void handlerLocalVideoSmallGridItem(LocalVideoSmallGridItemViewHolder holder, int position) {
        if (position >= 0 && position < mDataList.size()) {
            OutsideFileItem item = mDataList.get(position);
            holder.mRedDotImg.setVisibility(View.GONE);
            holder.mQualityTv.setVisibility(View.GONE);
            holder.mDurationTv.setVisibility(View.VISIBLE);
            holder.mDurationIv.setVisibility(View.GONE);
            holder.mCheckImg.setVisibility(View.GONE);
            if (item.videoDuration > 0) {
                String durationStr = StringUtils.formatDuration(item.videoDuration / 1000 + 1, true);
                holder.mDurationTv.setText(durationStr);
            } else {
                holder.mDurationTv.setVisibility(View.GONE);
            }
            try {
                String humanFriendlyByteCount = StringUtils.getHumanFriendlyByteCount(new File(item.localPath).length());
                holder.mSizeTv.setText(humanFriendlyByteCount);
            } catch (Exception e) {
                gDebug.d(e);
                holder.mSizeTv.setVisibility(View.GONE);
            }
            holder.setSubtitleTagVisible(item.hasSubtitle);
            loadThumbnail(holder.mThumbnailImg, item.localPath);
            holder.mPb.setUseRoundRect(true);
            holder.mPb.setProgress(getProgress(position));
            if (mIsInEditMode) {
                holder.mCheckImg.setVisibility(View.VISIBLE);
                if (isSelected(position)) {
                    holder.mCheckImg.setImageResource(R.drawable.ic_vector_select_h);
                } else {
                    holder.mCheckImg.setImageResource(R.drawable.ic_vector_select);
                }
            } else {
                holder.mCheckImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each create method inflates its own mode's layout and hands the new holder mCallback as it
     * stands at creation time.
     */
    @Override
    public DataViewHolder createListViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_list, parent, false);
        LocalVideoListItemViewHolder viewHolder = new LocalVideoListItemViewHolder(view);
        viewHolder.setCallback(mCallback);
        return viewHolder;
    }

    /**
     * Large-grid holder, wired to mCallback the same way.
     */
    @Override
    public DataViewHolder createGridViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_grid, parent, false);
        LocalVideoGridItemViewHolder viewHolder = new LocalVideoGridItemViewHolder(view);
        viewHolder.setCallback(mCallback);
        return viewHolder;
    }

    /**
     * Small-grid holder, wired to mCallback the same way.
     */
    @Override
    public DataViewHolder createSmallGridViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_small_grid, parent, false);
        LocalVideoSmallGridItemViewHolder viewHolder = new LocalVideoSmallGridItemViewHolder(view);
        viewHolder.setCallback(mCallback);
        return viewHolder;
    }

    @Override
    public long getDataId(int position) {
        // The row id comes from the item id, while selection identity uses localPath. Two items
        // with the same path keep distinct ids but share one identity.
        return mDataList.get(position).id;
    }

    @Override
    public int getAdHorizontalMargin(DisplayMode displayMode) {
        // Returns 4 dp for the list and the two larger grids, 2 dp for the small grid, and 0 for
        // any other mode.
        switch (displayMode) {
            case LIST_WITH_NORMAL_ICON:
            case GRID_WITH_NORMAL_ICON:
            case GRID_WITH_LARGE_ICON:
                return DensityUtils.dpToPx(4);
            case GRID_WITH_SMALL_ICON:
                return DensityUtils.dpToPx(2);
        }
        return 0;
    }

    @Override
    public int getDefaultThumbnailResId() {
        return R.drawable.ic_default_video_without_border;
    }

    /**
     * Returns the live list, not a copy. Changes made through it are not followed by
     * notifyDataSetChanged here.
     */
    public List<OutsideFileItem> getDataList() {
        return mDataList;
    }

    /**
     * Returns the live history list that the header reads on its next bind.
     */
    public List<PlayHistoryInfo> getPlayHistoryList() {
        return mPlayHistoryList;
    }

    /**
     * @return 当前 Data 的 List 里所有 data 的唯一标志
     */
    @Override
    public @NonNull
    List<String> getAllSelectIdentities() {
        // Items with a null or empty path are skipped and duplicate paths appear twice, so the
        // result need not match the data list one to one.
        List<String> selectIdentities = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            String dataIdentity = mDataList.get(i).localPath;
            if (!TextUtils.isEmpty(dataIdentity)) {
                selectIdentities.add(dataIdentity);
            }
        }
        return selectIdentities;
    }

    @Override
    public String getIdentityByDataPosition(int dataPosition) {
        // Unlike getAllSelectIdentities, this returns a null or empty path unchanged. An
        // out-of-range position makes List.get throw.
        return mDataList.get(dataPosition).localPath;
    }

    /**
     * Both ends are inclusive data positions, so 2 to 4 touches 2, 3 and 4. A -1 at either end
     * means there is no range, and nothing happens.
     */
    public void selectRange(int startPosition, int endPosition) {
        if (startPosition == -1 || endPosition == -1) {
            return;
        }
        for (int position = startPosition; position <= endPosition; position++) {
            boolean isSelectedPosition = select(position);
            if (isSelectedPosition) {
                // Only positions for which select returned true are repainted. Each is converted
                // by getPosition and carries the check payload, so onBindDataViewHolder takes its
                // payload path.
                notifyItemChanged(getPosition(position), TOGGLE_CHECK_PAYLOAD);
            }
        }
    }

    /**
     * Works like selectRange but calls unselect, with the same inclusive ends and the same -1
     * rule.
     */
    public void unselectRange(int startPosition, int endPosition) {

        if (startPosition == -1 || endPosition == -1) {
            return;
        }
        for (int position = startPosition; position <= endPosition; position++) {
            boolean isUnselectedPosition = unselect(position);
            if (isUnselectedPosition) {
                notifyItemChanged(getPosition(position), TOGGLE_CHECK_PAYLOAD);
            }
        }
    }

    @Override
    public int getHeaderItemViewType(int position) {
        return HEADER_VIEW_TYPE;
    }

    @Override
    public boolean isHeaderViewType(int viewType) {
        return viewType == HEADER_VIEW_TYPE;
    }

    /**
     * Header holder: its views are looked up once here and filled on each onBindHeaderView.
     */
    public static class HeaderViewViewHolder extends HeaderViewHolder {
        public RecyclerView mRvPlayHistory;
        public RelativeLayout mRlPlayHistoryContainer;

        public HeaderViewViewHolder(@NonNull View itemView) {
            super((itemView));
            initView(itemView);
        }

        private void initView(View itemView) {
            mRvPlayHistory = itemView.findViewById(R.id.rv_play_history);
            mRlPlayHistoryContainer = itemView.findViewById(R.id.rl_play_history_container);
        }
    }

    /**
     * List row holder. It is the click and long-click listener for the row, and the click listener
     * for the more button and the check icon.
     */
    public class LocalVideoListItemViewHolder extends BaseLocalVideoDataViewHolder {
        public ImageView mCheckImg;
        public ImageView mMoreImg;
        public ImageView mVideoFlagView;
        public HorizontalProgressBar mPb;
        public RelativeLayout mDurationRelativeLayout;
        public TextView mTitleTv;
        public TextView mDateTv;
        public TextView mTotalSizeTv;
        public TextView mDurationTv;
        public ImageView mRedDotImg;
        public TextView mQualityTv;
        public ImageView mThumbnailImg;
        public Object tag;

        public LocalVideoListItemViewHolder(View itemView) {
            super(itemView);
            mThumbnailImg = itemView.findViewById(R.id.img_thumbnail);
            mDurationRelativeLayout = itemView.findViewById(R.id.rl_duration);
            mDurationTv = itemView.findViewById(R.id.tv_duration);
            mVideoFlagView = itemView.findViewById(R.id.img_play);
            mDateTv = itemView.findViewById(R.id.tv_download_date);
            mQualityTv = itemView.findViewById(R.id.tv_quality);
            mTitleTv = itemView.findViewById(R.id.tv_title);
            mTotalSizeTv = itemView.findViewById(R.id.tv_size);
            mMoreImg = itemView.findViewById(R.id.img_more);
            mCheckImg = itemView.findViewById(R.id.img_select);
            mRedDotImg = itemView.findViewById(R.id.img_red_dot);
            mPb = itemView.findViewById(R.id.pb_thumbnail);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mMoreImg.setOnClickListener(this);
            mCheckImg.setOnClickListener(this);
            mCheckImg.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A negative data position drops the click, so the handlers below never receive an
            // invalid index.
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                gDebug.d("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }
            // The row, the more button and the check icon each go to their own handler with the
            // same data position.
            if (v == itemView) {
                onItemClick(dataPosition);
            } else if (v == mMoreImg) {
                onMoreClick(dataPosition);
            } else if (v == mCheckImg) {
                toggleCheck(dataPosition);
            }
        }

    }

    /**
     * Large-grid holder with the same listener wiring and click routing as the list row.
     */
    public class LocalVideoGridItemViewHolder extends BaseLocalVideoDataViewHolder {
        public ImageView mCheckImg;
        public ImageView mRedDotImg;
        public ImageView mMoreImg;
        public TextView mTitleTv;
        public TextView mQualityTv;
        public TextView mDurationTv;
        public ImageView mDurationIv;
        public TextView mSizeTv;
        public ImageView mThumbnailImg;
        public HorizontalProgressBar mPb;

        public LocalVideoGridItemViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mRedDotImg = itemView.findViewById(R.id.img_red_dot);
            mQualityTv = itemView.findViewById(R.id.tv_quality);
            mThumbnailImg = itemView.findViewById(R.id.iv_thumbnail);
            mDurationTv = itemView.findViewById(R.id.tv_duration);
            mDurationIv = itemView.findViewById(R.id.iv_duration);
            mTitleTv = itemView.findViewById(R.id.tv_file_name);
            mSizeTv = itemView.findViewById(R.id.tv_size);
            mMoreImg = itemView.findViewById(R.id.iv_more_btn);
            mCheckImg = itemView.findViewById(R.id.img_select);
            mPb = itemView.findViewById(R.id.pb_thumbnail);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mMoreImg.setOnClickListener(this);
            mCheckImg.setOnClickListener(this);
            mCheckImg.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The same negative-position guard as the list row.
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                gDebug.d("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }
            if (view == itemView) {
                onItemClick(dataPosition);
            } else if (view == mMoreImg) {
                onMoreClick(dataPosition);
            } else if (view == mCheckImg) {
                toggleCheck(dataPosition);
            }
        }
    }

    /**
     * Small-grid holder without a more button, so only the row and the check icon are clickable.
     */
    public class LocalVideoSmallGridItemViewHolder extends BaseLocalVideoDataViewHolder {
        public ImageView mThumbnailImg;
        public ImageView mCheckImg;
        public ImageView mRedDotImg;
        public TextView mQualityTv;
        public TextView mDurationTv;
        public ImageView mDurationIv;
        public TextView mSizeTv;
        public HorizontalProgressBar mPb;

        public LocalVideoSmallGridItemViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mRedDotImg = itemView.findViewById(R.id.img_red_dot);
            mQualityTv = itemView.findViewById(R.id.tv_quality);
            mThumbnailImg = itemView.findViewById(R.id.iv_thumbnail);
            mDurationTv = itemView.findViewById(R.id.tv_duration);
            mSizeTv = itemView.findViewById(R.id.tv_size);
            mDurationIv = itemView.findViewById(R.id.iv_duration);
            mCheckImg = itemView.findViewById(R.id.img_select);
            mPb = itemView.findViewById(R.id.pb_thumbnail);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mCheckImg.setOnClickListener(this);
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
