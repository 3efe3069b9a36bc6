/*
 * Binds a cursor of downloaded tasks into RecyclerView rows under a single header row, with the
 * base class also placing native-ad slots. One data view type applies to all rows and comes from
 * the current DisplayMode: list, normal grid, large grid or small grid. The two larger grids share
 * one holder class and layout. Binding, id lookups and click handling all move the one shared
 * DownloadTaskDataCursorHolder to a row before reading it, so each read must follow its own
 * moveToPosition. Check-mark changes go through TOGGLE_CHECK_PAYLOAD, so only the selection image
 * is rebound and not the whole row.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotra.director.NativeAdViewIdsFactory;
import com.velvotra.director.NativeAdViewIdsGenerator;
import com.selsarel.R;
import com.selsarel.common.Constants;
import com.selsarel.main.business.ThumbnailHelper;
import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.model.SortType;
import com.selsarel.main.ui.adapter.base.SelectableNativeAdRecycleViewAdapter;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.ArrayUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.MimeTypeUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.business.subtitle.SubtitleStatusCheckController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * * @description  下载列表Adapter
 */
public class DownloadedListAdapter extends SelectableNativeAdRecycleViewAdapter<Long> {
    private static final ThLog gDebug = ThLog.fromClass(DownloadedListAdapter.class);

    protected Context mContext;
    /**
     * The shared cursor that every bind, lookup and click repositions. The adapter owns it:
     * setData closes the previous holder when a new one arrives. The bind methods move it and
     * leave it there; only the id lookups put it back where they found it.
     */
    protected DownloadTaskDataCursorHolder mTaskCursorHolder;// 下载数据的CursorHolder
    /**
     * Read only by the grid and small-grid binders, where the values 4 and 5 decide whether the
     * file size label is shown.
     */
    private @SortType
    int mSortType;
    private DisplayMode mDisplayMode;
    /**
     * Toggled only through setInEditMode, which also clears the selection. While true, every row
     * shows its check image, and an item click toggles selection instead of opening the item.
     */
    protected boolean mIsInEditMode;

    protected DownloadedListAdapterCallback mCallback;
    protected HeaderViewClickListener mHeaderViewClickListener;

    /**
     * Returned for every header position and recognised by isHeaderViewType; its value is kept
     * apart from the data view types 1 to 4 below.
     */
    public static int VIEW_TYPE_HEADER_VIEW = 100;

    /**
     * Data view types, one for each DisplayMode; getDataViewType maps modes to these and
     * onCreateDataViewHolder maps them back to layouts.
     */
    private final int VIEW_TYPE_NORMAL_GRID = 1;
    private final int VIEW_TYPE_LARGE_GRID = 2;
    private final int VIEW_TYPE_NORMAL_LIST = 3;
    private final int VIEW_TYPE_SMALL_GRID = 4;

    // 为了让部分ViewHolder区分是否支持刷新，使用payLoad来区分是否使用onBindDataViewHolder的重载方法
    protected Object TOGGLE_CHECK_PAYLOAD = new Object();

    /**
     * The string and the two numbers are handed to the ad-aware base class unchanged. The display
     * mode must not be null, because getDataViewType switches on it.
     */
    public DownloadedListAdapter(Context context, DisplayMode displayMode) {
        super("N_DownloadListInside", 1, 5);
        this.mContext = context;
        this.mDisplayMode = displayMode;
        // Stable ids let RecyclerView track rows across notifyDataSetChanged; getDataId supplies
        // each row's task id from the cursor.
        setHasStableIds(true);
    }

    public void setCallback(DownloadedListAdapterCallback callback) {
        this.mCallback = callback;
    }

    public void registerHeaderViewClickListener(HeaderViewClickListener headerViewClickListener) {
        this.mHeaderViewClickListener = headerViewClickListener;
    }

    public void unregisterHeaderViewClickListener() {
        this.mHeaderViewClickListener = null;
    }

    public void setSortType(@SortType int sortType) {
        this.mSortType = sortType;
    }

    public @SortType
    int getSortType() {
        return mSortType;
    }

    /**
     * 给当前adapter设置数据
     *
     * @param taskCursorHolder Cursor
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(DownloadTaskDataCursorHolder taskCursorHolder) {
        // The old holder is closed before it is replaced, so callers must not keep using a holder
        // they passed in earlier once they call this again.
        if (this.mTaskCursorHolder != null) {
            this.mTaskCursorHolder.close();
        }
        // Passing null empties the list: getDataCount then returns 0 and getDataId returns -1.
        if (taskCursorHolder == null) {
            this.mTaskCursorHolder = null;
            notifyDataSetChanged();
            return;
        }
        this.mTaskCursorHolder = taskCursorHolder;
        notifyDataSetChanged();
    }

    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. A non-empty list rebinds only the parts named
        // by recognised payloads, so an unknown payload causes no visible change.
        if (payloads.isEmpty()) {
            // 如果payLoads为空，直接调用常规刷新
            onBindDataViewHolder(holder, position);
            return;
        }

        // 使用payLoad来区分有哪些部分的内容需要刷新
        for (Object payload : payloads) {
            // Compared by reference, so only this adapter's own TOGGLE_CHECK_PAYLOAD instance
            // triggers the partial rebind.
            if (payload == TOGGLE_CHECK_PAYLOAD) {
                // 需要刷新和Check相关的View部分
                if (holder instanceof DataViewHolder) {
                    bindCheckRelatedViews((DataViewHolder) holder, position);
                }
            }
        }
    }

    /**
     * 绑定和Check的相关的View部分数据
     *
     * @param holder   DataViewHolder
     * @param position 数据位置
     */
    private void bindCheckRelatedViews(@NonNull DataViewHolder holder, int position) {
        // The cursor is positioned first so that getId below reads this row's id for the selection
        // test.
        mTaskCursorHolder.moveToPosition(position);

        ImageView checkImageView = null;
        if (holder instanceof DownloadedItemViewHolder) {
            DownloadedItemViewHolder vhItem = (DownloadedItemViewHolder) holder;
            checkImageView = vhItem.mCheckImg;
        } else if (holder instanceof DownloadedGridItemViewHolder) {
            DownloadedGridItemViewHolder gridViewHolder = (DownloadedGridItemViewHolder) holder;
            checkImageView = gridViewHolder.mCheckImg;
        } else if (holder instanceof DownloadedSmallGridItemViewHolder) {
            DownloadedSmallGridItemViewHolder smallGridViewHolder = (DownloadedSmallGridItemViewHolder) holder;
            checkImageView = smallGridViewHolder.mCheckImg;
        }

        // Each of the three holder types has its own mCheckImg field, which is why the view is
        // picked by type above. A holder of any other DataViewHolder type is left untouched.
        if (checkImageView != null) {
            if (mIsInEditMode) {
                checkImageView.setVisibility(View.VISIBLE);

                if (isSelected(mTaskCursorHolder.getId())) {
                    checkImageView.setImageResource(R.drawable.ic_vector_select_h);
                } else {
                    checkImageView.setImageResource(R.drawable.ic_vector_select);
                }
            } else {
                checkImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Sends the full bind to the binder that matches the holder class; the large and normal
        // grids both arrive here as DownloadedGridItemViewHolder.
        if (holder instanceof DownloadedItemViewHolder) {
            DownloadedItemViewHolder dataViewHolder = (DownloadedItemViewHolder) holder;
            handlerDownloadedListItem(dataViewHolder, position);
        } else if (holder instanceof DownloadedGridItemViewHolder) {
            DownloadedGridItemViewHolder gridViewHolder = (DownloadedGridItemViewHolder) holder;
            handlerDownloadedGridItem(gridViewHolder, position);
        } else if (holder instanceof DownloadedSmallGridItemViewHolder) {
            DownloadedSmallGridItemViewHolder smallGridViewHolder = (DownloadedSmallGridItemViewHolder) holder;
            handlerDownloadedSmallGridItem(smallGridViewHolder, position);
        }
    }


    /**
     * 下载完成列表 - 绑定列表Item
     *
     * @param holder   列表ViewHolder
     * @param position int
     */
    @SuppressLint("SetTextI18n")
    public void handlerDownloadedListItem(@NonNull DownloadedItemViewHolder holder, int position) {
        // Every read below comes from this position, including the model fetched next, which is
        // used only for the opened flag.
        mTaskCursorHolder.moveToPosition(position);
        DownloadTaskData task = mTaskCursorHolder.getModel();

        // The red dot marks a task that has never been opened and disappears once hasOpened is
        // true.
        holder.mRedDotImg.setVisibility(task.hasOpened() ? View.GONE : View.VISIBLE);

        holder.mTitleTv.setText(!TextUtils.isEmpty(task.getName()) ? task.getName() : new File(task.getLocalPath()).getName());
        holder.mTitleTv.setText(!TextUtils.isEmpty(mTaskCursorHolder.getName()) ? mTaskCursorHolder.getName() : new File(mTaskCursorHolder.getLocalPath()).getName());
        holder.mTitleTv.setTextColor(mContext.getResources().getColor(R.color.th_text_primary));

        // The list layout always shows the total size, unlike the grid layouts, which show it only
        // in some cases.
        String sizeStr = StringUtils.getHumanFriendlyByteCount(mTaskCursorHolder.getTotalSize());
        holder.mTotalSizeTv.setText(sizeStr);

        // 分辨率
        if (mTaskCursorHolder.getQuality() > 0) {
            holder.mQualityTv.setVisibility(View.VISIBLE);
            // A quality of 720 is shown as "720P"; zero or negative hides the label.
            holder.mQualityTv.setText(mTaskCursorHolder.getQuality() + "P");
        } else {
            holder.mQualityTv.setVisibility(View.GONE);
        }

        // 时长
        String videoDuration = mTaskCursorHolder.getDuration();
        // Blank duration with a GIF mime type shows the gif string and hides the play icon. Blank
        // duration otherwise shows the play icon. A non-blank duration is shown trimmed, again
        // without the play icon.
        if (videoDuration == null || TextUtils.isEmpty(videoDuration.trim())) {
            if (MimeTypeUtils.isGif(mTaskCursorHolder.getMimeType())) {
                holder.mDurationTv.setVisibility(View.VISIBLE);
                holder.mDurationTv.setText(R.string.gif);
                holder.mVideoFlagView.setVisibility(View.GONE);
            } else {
                holder.mDurationTv.setVisibility(View.GONE);
                // 添加播放按钮
                holder.mVideoFlagView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mDurationTv.setText(videoDuration.trim());
            holder.mDurationTv.setVisibility(View.VISIBLE);
            // 隐藏播放按钮
            holder.mVideoFlagView.setVisibility(View.GONE);
        }
        // This container decides the final visibility. A plain image gets the play icon set
        // visible above but sees nothing, because its whole duration area is hidden here.
        if ((!mTaskCursorHolder.isVideo()) && (!MimeTypeUtils.isGif(mTaskCursorHolder.getMimeType()))) {
            holder.mDurationRelativeLayout.setVisibility(View.GONE);
        } else {
            holder.mDurationRelativeLayout.setVisibility(View.VISIBLE);
        }

        // 下载完成时间
        Date date = new Date(mTaskCursorHolder.getEndTime());
        // The end time is read as epoch milliseconds and shown as a date only, in the device's
        // default locale. A new formatter is built on each bind.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateStr = format.format(date);
        holder.mDateTv.setText(dateStr);

        // 封面
        loadThumbnail(holder.mThumbnailImg, mTaskCursorHolder);

        // 编辑模式/多选
        if (mIsInEditMode) {
            // 编辑模式
            holder.mMoreImg.setVisibility(View.GONE);
            holder.mCheckImg.setVisibility(View.VISIBLE);

            // Selected state is looked up by the row's task id, so it survives a reorder of the
            // cursor.
            if (isSelected(mTaskCursorHolder.getId())) {
                // 已选择
                holder.mCheckImg.setImageResource(R.drawable.ic_vector_select_h);
            } else {
                // 没选择
                holder.mCheckImg.setImageResource(R.drawable.ic_vector_select);
            }
        } else {
            // 非编辑模式
            holder.mCheckImg.setVisibility(View.GONE);
            holder.mMoreImg.setVisibility(View.VISIBLE);
        }

        // For videos, the subtitle image is handed to SubtitleStatusCheckController with the local
        // file path. For everything else it is hidden here, so a recycled holder does not keep a
        // previous video's indicator.
        if (mTaskCursorHolder.isVideo()) {
            SubtitleStatusCheckController.load(mContext, mTaskCursorHolder.getLocalPath()).into(holder.mSubtitleImg);
        } else {
            holder.mSubtitleImg.setVisibility(View.GONE);
        }
    }

    /**
     * 下载管理 - 格状Item
     *
     * @param holder   格状ViewHolder
     * @param position int
     */
    @SuppressLint("SetTextI18n")
    private void handlerDownloadedGridItem(DownloadedGridItemViewHolder holder, int position) {
        mTaskCursorHolder.moveToPosition(position);
        DownloadTaskData task = mTaskCursorHolder.getModel();

        // The same unopened red-dot rule as in the list binder.
        holder.mRedDotImg.setVisibility(task.hasOpened() ? View.GONE : View.VISIBLE);

        // 标题
        holder.mTitleTv.setText(TextUtils.isEmpty(mTaskCursorHolder.getName()) ? new File(mTaskCursorHolder.getLocalPath()).getName() : mTaskCursorHolder.getName());
        // Both grid modes share this holder, so the title text size comes from the display mode:
        // 14sp for large icons, 12sp otherwise.
        if (mDisplayMode == DisplayMode.GRID_WITH_LARGE_ICON) {
            holder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            holder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        // 分辨率和时长
        int quality = mTaskCursorHolder.getQuality();
        String duration = mTaskCursorHolder.getDuration();

        if (quality > 0) {
            holder.mQualityTv.setVisibility(View.VISIBLE);
            holder.mQualityTv.setText(quality + "P");
        } else {
            holder.mQualityTv.setVisibility(View.GONE);
        }

        // Hidden up front because holders are recycled. It becomes visible again only for a video
        // with no duration text.
        holder.mDurationIv.setVisibility(View.GONE);
        if (duration == null || TextUtils.isEmpty(duration.trim())) {
            if (MimeTypeUtils.isGif(mTaskCursorHolder.getMimeType())) {
                holder.mDurationTv.setVisibility(View.VISIBLE);
                holder.mDurationTv.setText(R.string.gif);
            } else if (mTaskCursorHolder.isVideo()) {
                holder.mDurationTv.setVisibility(View.GONE);
                holder.mDurationIv.setVisibility(View.VISIBLE);
            } else {
                holder.mDurationTv.setVisibility(View.GONE);
            }
        } else {
            holder.mDurationTv.setText(duration.trim());
            holder.mDurationTv.setVisibility(View.VISIBLE);
        }

        // 封面
        loadThumbnail(holder.mThumbnailImg, mTaskCursorHolder);

        // 编辑模式/多选
        if (mIsInEditMode) {
            // 显示选择按钮
            holder.mMoreImg.setVisibility(View.GONE);
            holder.mCheckImg.setVisibility(View.VISIBLE);

            if (isSelected(mTaskCursorHolder.getId())) {
                // 已选择
                holder.mCheckImg.setImageResource(R.drawable.ic_vector_select_h);
            } else {
                // 没选择
                holder.mCheckImg.setImageResource(R.drawable.ic_vector_select);
            }
        } else {
            // 隐藏选择按钮
            holder.mCheckImg.setVisibility(View.GONE);
            holder.mMoreImg.setVisibility(View.VISIBLE);
        }

        // 文件大小
        if (mDisplayMode != DisplayMode.GRID_WITH_LARGE_ICON && mTaskCursorHolder.isImage()) {

            // For images outside the large grid, the size is shown only under sort type 4 or 5, or
            // for a GIF. Example: a JPEG in the normal grid under sort type 1 has its size hidden,
            // but the same JPEG in the large grid shows it.
            if (mTaskCursorHolder.isImage() && (mSortType == 5 || mSortType == 4 || mTaskCursorHolder.isGif())) {
                // 在图片按照文件大小排序时或为GIF时, 显示大小
                holder.mSizeTv.setVisibility(View.VISIBLE);
                String sizeStr = StringUtils.getHumanFriendlyByteCount(mTaskCursorHolder.getTotalSize());
                holder.mSizeTv.setText(sizeStr);
            } else {
                // 其他情况下, 隐藏大小
                holder.mSizeTv.setVisibility(View.GONE);
            }
        } else {
            // 在大格式模式下或非图片时, 始终显示
            holder.mSizeTv.setVisibility(View.VISIBLE);
            // Reached in the large grid or for any non-image, such as a video in the normal grid,
            // which always shows its size.
            String sizeStr = StringUtils.getHumanFriendlyByteCount(mTaskCursorHolder.getTotalSize());
            holder.mSizeTv.setText(sizeStr);
        }

        if (mTaskCursorHolder.isVideo()) {
            SubtitleStatusCheckController.load(mContext, mTaskCursorHolder.getLocalPath()).into(holder.mSubtitleImg);
        } else {
            holder.mSubtitleImg.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void handlerDownloadedSmallGridItem(DownloadedSmallGridItemViewHolder holder, int position) {
        mTaskCursorHolder.moveToPosition(position);
        DownloadTaskData task = mTaskCursorHolder.getModel();

        holder.mRedDotImg.setVisibility(task.hasOpened() ? View.GONE : View.VISIBLE);

        // 分辨率和时长
        int quality = mTaskCursorHolder.getQuality();
        String duration = mTaskCursorHolder.getDuration();

        if (quality > 0) {
            holder.mQualityTv.setVisibility(View.VISIBLE);
            holder.mQualityTv.setText(quality + "P");
        } else {
            holder.mQualityTv.setVisibility(View.GONE);
        }

        // Reset for the same recycling reason as in the grid binder before the duration branches
        // decide it.
        holder.mDurationIv.setVisibility(View.GONE);
        if (duration == null || TextUtils.isEmpty(duration.trim())) {
            if (MimeTypeUtils.isGif(mTaskCursorHolder.getMimeType())) {
                holder.mDurationTv.setVisibility(View.VISIBLE);
                holder.mDurationTv.setText(R.string.gif);
            } else if (mTaskCursorHolder.isVideo()) {
                holder.mDurationTv.setVisibility(View.GONE);
                holder.mDurationIv.setVisibility(View.VISIBLE);
            } else {
                holder.mDurationTv.setVisibility(View.GONE);
            }
        } else {
            holder.mDurationTv.setText(duration.trim());
            holder.mDurationTv.setVisibility(View.VISIBLE);
        }

        // 封面
        loadThumbnail(holder.mThumbnailImg, mTaskCursorHolder);

        // The small grid has no more button, so only the check image changes with edit mode, and
        // no title is bound in this layout.
        if (mIsInEditMode) {
            // 显示选择按钮
            holder.mCheckImg.setVisibility(View.VISIBLE);

            if (isSelected(mTaskCursorHolder.getId())) {
                // 已选择
                holder.mCheckImg.setImageResource(R.drawable.ic_vector_select_h);
            } else {
                // 没选择
                holder.mCheckImg.setImageResource(R.drawable.ic_vector_select);
            }
        } else {
            // 隐藏选择按钮
            holder.mCheckImg.setVisibility(View.GONE);
        }

        // 如果在依照文件大小排序时, 显示文件大小
        if (mSortType == 5 || mSortType == 4) {
            // Unlike the other grid, the small grid ignores media type and shows the size only
            // under sort type 4 or 5.
            holder.mSizeTv.setVisibility(View.VISIBLE);
            String sizeStr = StringUtils.getHumanFriendlyByteCount(mTaskCursorHolder.getTotalSize());
            holder.mSizeTv.setText(sizeStr);
        } else {
            holder.mSizeTv.setVisibility(View.GONE);
        }

        if (mTaskCursorHolder.isVideo()) {
            SubtitleStatusCheckController.load(mContext, mTaskCursorHolder.getLocalPath()).into(holder.mSubtitleImg);
        } else {
            holder.mSubtitleImg.setVisibility(View.GONE);
        }
    }

    @Override
    public long getDataId(int position) {
        // Returns -1 as the id when no cursor is set. Otherwise the shared cursor is left on the
        // requested row.
        if (mTaskCursorHolder == null) {
            return -1;
        }

        mTaskCursorHolder.moveToPosition(position);
        return mTaskCursorHolder.getId();
    }

    /**
     * 加载缩略图
     *
     * @param imageView  显示缩略图的ImageView
     * @param cursorData 当前位置的下载数据
     */
    private void loadThumbnail(ImageView imageView, DownloadTaskDataCursorHolder cursorData) {
        // The cursor must already sit on the row being bound, since every argument is read from
        // its current position.
        ThumbnailHelper.loadDownloadedTaskThumbnail(mContext, imageView, cursorData.getLocalPath(), cursorData.getMimeType(), cursorData.getId(), cursorData.getThumbnailUrl(), cursorData.getBeginTime());
    }

    @Override
    public @NonNull
    List<Long> getAllSelectIdentities() {
        // Saved so that the shared cursor can be put back after the full scan. Callers part-way
        // through a bind then still read the row they expect.
        int originPosition = mTaskCursorHolder.getPosition();

        List<Long> ids = new ArrayList<>();
        // Collects the id of every row, not only the selected ones. An empty cursor makes
        // moveToFirst false and gives an empty list.
        if (mTaskCursorHolder.moveToFirst()) {
            do {
                long id = mTaskCursorHolder.getId();
                ids.add(id);
            } while (mTaskCursorHolder.moveToNext());
        }
        // Restoring the position matters because other code may have moved the cursor to a row and
        // still be reading from it.
        mTaskCursorHolder.moveToPosition(originPosition);
        return ids;
    }

    @Override
    public Long getIdentityByDataPosition(int dataPosition) {
        // Peeks at one row's id without disturbing the shared cursor, by saving and restoring the
        // position around the read.
        int originPosition = mTaskCursorHolder.getPosition();
        mTaskCursorHolder.moveToPosition(dataPosition);
        long id = mTaskCursorHolder.getId();
        mTaskCursorHolder.moveToPosition(originPosition);
        return id;
    }

    @Override
    public boolean isHeaderViewType(int viewType) {
        // Only type 100 counts as a header; data types 1 to 4 never match it.
        return viewType == VIEW_TYPE_HEADER_VIEW;
    }

    @Override
    public int getHeaderItemViewType(int position) {
        // Every header position reports the same type, since there is exactly one header.
        return VIEW_TYPE_HEADER_VIEW;
    }

    @Override
    public int getDataCount() {
        // No cursor means no data rows, so only the header and any ads would be laid out.
        if (mTaskCursorHolder == null) {
            return 0;
        }
        return mTaskCursorHolder.getCount();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_local_videos_entrance, parent, false);
        // The listener is captured when the holder is created. Registering or unregistering later
        // does not change header holders that already exist.
        return new LocalVideosEntranceViewHolder(v, mHeaderViewClickListener);
    }

    @Override
    public int getHeaderCount() {
        // A fixed single header row ahead of the data rows.
        return 1;
    }

    @Override
    public int getPosition(int dataPosition) {
        // Delegates to the base mapping from a data index to the adapter position; selectRange and
        // unselectRange rely on it for their notifications.
        return super.getPosition(dataPosition);
    }

    public long[] getSelectedIds() {
        // Turns the selected identities into a primitive long array. The order is whatever the
        // base class returns.
        return ArrayUtils.toPrimitives(getAllSelectedIdentityArray(Long.class));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setInEditMode(boolean isEdit) {
        // A repeated call with the same state does nothing, so the callback fires only on a real
        // change.
        if (this.mIsInEditMode == isEdit) {
            return;
        }

        // The callback is told before the state flips, so while it runs isInEditMode still reports
        // the old value. A callback must be set before the first real change.
        mCallback.onEditModeChanged(isEdit);

        this.mIsInEditMode = isEdit;
        // Entering or leaving edit mode always starts from an empty selection, and the full
        // refresh shows or hides the check image on every row.
        this.unSelectAll();
        this.notifyDataSetChanged();
    }

    public boolean isInEditMode() {
        return mIsInEditMode;
    }

    @Override
    public int getDataViewType(int dataPosition) {
        // All data rows share one view type taken from the display mode, not from the row's
        // content.
        switch (mDisplayMode) {
            case GRID_WITH_NORMAL_ICON:
                return VIEW_TYPE_NORMAL_GRID;
            case GRID_WITH_LARGE_ICON:
                return VIEW_TYPE_LARGE_GRID;
            case LIST_WITH_NORMAL_ICON:
                return VIEW_TYPE_NORMAL_LIST;
            case GRID_WITH_SMALL_ICON:
                return VIEW_TYPE_SMALL_GRID;
        }

        // Reached only if a DisplayMode value has no case above.
        throw new IllegalArgumentException("Unknown display mode: " + mDisplayMode.getValue());
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        notifyDataSetChanged();
    }

    @Override
    public NativeAdViewHolder onCreateAdViewHolder(@NonNull ViewGroup parent, int viewType) {
        View adContainerView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_native_ad_container_on_top_of_download_list, parent, false);

        // Both values are 4dp, so the ad container gets a 4dp margin on every side whatever the
        // argument order.
        int height = DensityUtils.dpToPx(4);
        int width = DensityUtils.dpToPx(4);

        AndroidUtils.setMargins(adContainerView, height, width, height, width);

        return new DownloadNativeAdViewHolder(adContainerView);
    }

    @Override
    @NonNull
    public DataViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The normal and large grid types inflate the same layout; they differ only in how
        // handlerDownloadedGridItem sizes the title and shows the size.
        switch (viewType) {
            case VIEW_TYPE_NORMAL_GRID:
            case VIEW_TYPE_LARGE_GRID:
                return createGridViewHolder(parent);
            case VIEW_TYPE_NORMAL_LIST:
                return createListViewHolder(parent);
            case VIEW_TYPE_SMALL_GRID:
                return createSmallGridViewHolder(parent);
        }

        throw new IllegalArgumentException("Unknown view type: " + viewType);
    }

    /**
     * Each factory hands the adapter's current callback to the new holder. Holders built before a
     * later setCallback keep the callback they were given.
     */
    private DataViewHolder createGridViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_grid, parent, false);
        DownloadedGridItemViewHolder holder = new DownloadedGridItemViewHolder(v);
        holder.setCallback(mCallback);
        return holder;
    }

    private DataViewHolder createListViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_list, parent, false);
        DownloadedItemViewHolder holder = new DownloadedItemViewHolder(v);
        holder.setCallback(mCallback);
        return holder;
    }

    private DataViewHolder createSmallGridViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_small_grid, parent, false);
        DownloadedSmallGridItemViewHolder holder = new DownloadedSmallGridItemViewHolder(v);
        holder.setCallback(mCallback);
        return holder;
    }

    public void selectRange(int start, int end) {
        // A negative bound does nothing. Otherwise both ends are inclusive data positions, so
        // selectRange(2, 4) tries rows 2, 3 and 4.
        if (start < 0 || end < 0) {
            return;
        }

        // Only rows whose selection actually changed are re-notified, and only through the check
        // payload, so thumbnails are not reloaded.
        for (int pos = start; pos <= end; pos++) {
            boolean selected = this.select(pos);
            if (selected) {
                // Converts the data index to the adapter position that notifyItemChanged expects,
                // which allows for the header and any ads ahead of the row.
                int dataPosition = getPosition(pos);
                notifyItemChanged(dataPosition, TOGGLE_CHECK_PAYLOAD);
            }
        }
    }

    public void unselectRange(int start, int end) {
        // Only -1 is treated as "no bound" here, unlike selectRange, which rejects any negative
        // value.
        if (start == -1 || end == -1) {
            return;
        }
        for (int pos = start; pos <= end; pos++) {
            boolean selected = this.unselect(pos);
            if (selected) {
                int dataPosition = getPosition(pos);
                notifyItemChanged(dataPosition, TOGGLE_CHECK_PAYLOAD);
            }
        }
    }

    /**
     * 根据数据位置判断是否选中
     *
     * @param pos 位置
     * @return 是否选中
     */
    public boolean isSelected(int pos) {
        // A data position is turned into a task id here. A call that passes a long id cannot bind
        // to this int overload and goes to the identity-based check instead.
        Long id = getIdentityByDataPosition(pos);
        if (id != null) {
            return isSelected(id);
        }
        return false;
    }

    /**
     * 其他ViewHolder父类
     */
    public abstract class BaseDataViewHolder extends DataViewHolder implements
            View.OnClickListener, View.OnLongClickListener {
        /**
         * These holders are inner (non-static) classes so that they can reach the adapter's shared
         * cursor, edit-mode flag and selection methods.
         */
        public View mItemView;
        public ImageView mSubtitleImg;

        protected DownloadedListAdapterCallback mCallback;

        public BaseDataViewHolder(View itemView) {
            super(itemView);
            this.mItemView = itemView;
            // Every data layout is expected to contain iv_subtitle, since all three binders write
            // to this view.
            this.mSubtitleImg = itemView.findViewById(R.id.iv_subtitle);
        }

        public void setCallback(DownloadedListAdapterCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public boolean onLongClick(View v) {
            // A negative data position is ignored and the long click is reported as not handled.
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                gDebug.d("onClick, dataPosition is " + dataPosition + ", ignore");
                return false;
            }

            return onItemLongClick(dataPosition);
        }

        public void onMoreClick(int position) {
            if (mCallback != null) {
                // The callback receives the shared cursor holder itself, positioned on this row.
                // It must read what it needs at once, because later binds move that cursor.
                mTaskCursorHolder.moveToPosition(position);
                mCallback.onMoreClick(mTaskCursorHolder);
            }
        }

        public void onItemClick(int position) {
            // In edit mode a tap toggles selection, and the item callback is skipped.
            if (mIsInEditMode) {
                // 处于多选模式中
                toggleCheck(position);
            } else {
                if (mCallback != null) {
                    mTaskCursorHolder.moveToPosition(position);
                    mCallback.onItemClick(mTaskCursorHolder.getModel());
                }
            }
        }

        public boolean onItemLongClick(int position) {
            if (mCallback != null) {
                mTaskCursorHolder.moveToPosition(position);
                return mCallback.onItemLongClick(mTaskCursorHolder.getModel(), position);
            }

            return false;
        }

        public void toggleCheck(int position) {
            // The current id is read first, so the choice between select and unselect follows this
            // row's actual selection state.
            mTaskCursorHolder.moveToPosition(position);
            long id = mTaskCursorHolder.getId();

            if (!isSelected(id)) {
                boolean selected = select(position);
                if (selected) {
                    // Notifies the holder's own binding position with the check payload, so only
                    // the check image is redrawn.
                    notifyItemChanged(getBindingAdapterPosition(), TOGGLE_CHECK_PAYLOAD);
                }
            } else {
                boolean unSelected = unselect(position);
                if (unSelected) {
                    notifyItemChanged(getBindingAdapterPosition(), TOGGLE_CHECK_PAYLOAD);
                }
            }
        }
    }

    /**
     * The list row shows a thumbnail, title, size, quality, date and duration area, plus a more
     * button outside edit mode.
     */
    public final class DownloadedItemViewHolder extends BaseDataViewHolder implements View.OnClickListener {


        public ImageView mThumbnailImg;
        public RelativeLayout mDurationRelativeLayout;
        public TextView mDurationTv;
        public ImageView mVideoFlagView;
        public TextView mDateTv;
        public TextView mQualityTv;
        public TextView mTitleTv;
        public TextView mTotalSizeTv;
        public ImageView mMoreImg;
        public ImageView mCheckImg;
        public ImageView mRedDotImg;

        public Object tag;

        public DownloadedItemViewHolder(View itemView) {
            super(itemView);

            this.mThumbnailImg = itemView.findViewById(R.id.img_thumbnail);
            this.mDurationRelativeLayout = itemView.findViewById(R.id.rl_duration);
            this.mDurationTv = itemView.findViewById(R.id.tv_duration);
            this.mVideoFlagView = itemView.findViewById(R.id.img_play);
            this.mDateTv = itemView.findViewById(R.id.tv_download_date);
            this.mQualityTv = itemView.findViewById(R.id.tv_quality);
            this.mTitleTv = itemView.findViewById(R.id.tv_title);
            this.mTotalSizeTv = itemView.findViewById(R.id.tv_size);
            this.mMoreImg = itemView.findViewById(R.id.img_more);
            this.mCheckImg = itemView.findViewById(R.id.img_select);
            this.mRedDotImg = itemView.findViewById(R.id.img_red_dot);

            // Taps and long presses on the whole row and on the check image share one handler. The
            // more button only takes taps.
            this.mItemView.setOnClickListener(this);
            this.mItemView.setOnLongClickListener(this);

            this.mMoreImg.setOnClickListener(this);

            this.mCheckImg.setOnClickListener(this);
            this.mCheckImg.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                gDebug.d("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }

            // The row, the more button and the check image are told apart by identity. A tap on
            // the check toggles selection even outside edit mode.
            if (v == mItemView) {
                this.onItemClick(dataPosition);
            } else if (v == mMoreImg) {
                this.onMoreClick(dataPosition);
            } else if (v == this.mCheckImg) {
                this.toggleCheck(dataPosition);
            }
        }

    }

    /**
     * Serves both the normal and the large grid. The binder reads mDisplayMode to tell them apart.
     */
    public final class DownloadedGridItemViewHolder extends BaseDataViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView mTitleTv;
        public TextView mDurationTv;
        public ImageView mDurationIv;
        public ImageView mRedDotImg;
        public TextView mQualityTv;
        public ImageView mCheckImg;
        public ImageView mMoreImg;
        public ImageView mThumbnailImg;
        public TextView mSizeTv;

        public DownloadedGridItemViewHolder(View itemView) {
            super(itemView);
            this.initView(itemView);
        }

        /**
         * The view ids differ from the list layout: iv_thumbnail and tv_file_name here, against
         * img_thumbnail and tv_title in the list.
         */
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

            this.mItemView.setOnClickListener(this);
            this.mItemView.setOnLongClickListener(this);
            this.mMoreImg.setOnClickListener(this);
            this.mCheckImg.setOnClickListener(this);
            this.mCheckImg.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                gDebug.d("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }

            if (v == mItemView) {
                this.onItemClick(dataPosition);
            } else if (v == this.mMoreImg) {
                this.onMoreClick(dataPosition);
            } else if (v == this.mCheckImg) {
                this.toggleCheck(dataPosition);
            }
        }
    }

    /**
     * The compact grid has no title or more button, so only the row and the check image react to
     * input.
     */
    public final class DownloadedSmallGridItemViewHolder extends BaseDataViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView mDurationTv;
        public ImageView mDurationIv;
        public ImageView mRedDotImg;
        public TextView mQualityTv;
        public ImageView mCheckImg;
        public ImageView mThumbnailImg;
        public TextView mSizeTv;

        public DownloadedSmallGridItemViewHolder(View itemView) {
            super(itemView);
            this.initView(itemView);
        }

        private void initView(View itemView) {
            // Sets the same view the base constructor already stored, before the listeners below
            // are attached to it.
            mItemView = itemView;
            mRedDotImg = itemView.findViewById(R.id.img_red_dot);
            mQualityTv = itemView.findViewById(R.id.tv_quality);
            mThumbnailImg = itemView.findViewById(R.id.iv_thumbnail);
            mDurationTv = itemView.findViewById(R.id.tv_duration);
            mSizeTv = itemView.findViewById(R.id.tv_size);
            mDurationIv = itemView.findViewById(R.id.iv_duration);
            mCheckImg = itemView.findViewById(R.id.img_select);

            mItemView.setOnClickListener(this);
            mItemView.setOnLongClickListener(this);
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

            if (v == mItemView) {
                this.onItemClick(dataPosition);
            } else if (v == this.mCheckImg) {
                this.toggleCheck(dataPosition);
            }
        }
    }

    /**
     * Static and holding only the listener it was given, so it does not depend on adapter state.
     */
    public static final class LocalVideosEntranceViewHolder extends HeaderViewHolder implements View.OnClickListener {
        private final HeaderViewClickListener mHeaderViewClickListener;
        public Object tag;

        public LocalVideosEntranceViewHolder(@NonNull View itemView, HeaderViewClickListener headerViewClickListener) {
            super(itemView);
            // The header row is hidden as soon as it is created, and nothing here makes it visible
            // again.
            itemView.setVisibility(View.GONE);
            this.mHeaderViewClickListener = headerViewClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mHeaderViewClickListener != null) {
                mHeaderViewClickListener.onClick();
            }
        }

    }

    public static class DownloadNativeAdViewHolder extends NativeAdViewHolder {

        @Override
        public NativeAdViewIdsGenerator getNativeAdViewIdsGenerator() {
            // Screens wider than the wide-screen threshold in dp get the native5 id layout; all
            // others get native3. The width is checked each time this is called.
            if (AndroidUtils.getCurrentScreenWidthInDp(getContext()) > Constants.WIDE_SCREEN_WIDTH_IN_DP) {
                return NativeAdViewIdsFactory.native5();
            } else {
                return NativeAdViewIdsFactory.native3();
            }
        }

        @Override
        public int getAdContainerResId() {
            return R.id.ll_ads;
        }

        public DownloadNativeAdViewHolder(@NonNull View ad) {
            super(ad);
        }
    }

}
