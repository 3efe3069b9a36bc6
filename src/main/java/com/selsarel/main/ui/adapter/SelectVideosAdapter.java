/*
 * Shows a list of local videos in a RecyclerView with a native ad row at adapter position 0 and at
 * every 21st position after it, so up to 20 video rows sit between two ads. Adapter positions and
 * indexes into mDataList are converted both ways with the same arithmetic in getDataPosition,
 * onBindViewHolder, selectRange, selectAll and unselectAll, and getItemCount must agree with it.
 * Selection is kept twice: in the selected flag of each OutsideFileItem and in mSelectedList of
 * local paths. Every selection change updates both and then sends a "check" payload, so only the
 * check icon is rebound. Row clicks reach the host through SelectVideosCallback.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotra.core.Ads;
import com.velvotra.director.NativeAdViewIdsFactory;
import com.velvotra.director.NativeAdViewIdsGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selsarel.R;
import com.selsarel.common.model.LocalVideoThumbnailLoadParam;
import com.selsarel.main.model.OutsideFileItem;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.StringUtils;
import com.welvelix.license.business.ThinkLicenseController;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SelectVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int FIRST_AD_POSITION = 0;
    /**
     * Ad rows are the positions whose remainder modulo AD_FREQUENCY equals FIRST_AD_POSITION, so
     * with 21 and 0 they are 0, 21 and 42, with 20 video rows between two ads.
     */
    public static final int AD_FREQUENCY = 21;
    private static final int ITEM_TYPE_AD = 1;
    private static final int ITEM_TYPE_DATA = 2;
    /**
     * Sent with notifyItemChanged so the payload overload of onBindViewHolder repaints only the
     * check icon instead of the whole row.
     */
    private static final String PAYLOAD_CHECK = "check";
    private static final ThLog gDebug = ThLog.createCommonLogger("SelectVideosAdapter");

    private final Context mContext;
    /**
     * Local paths of the selected items as strings, kept alongside each item's selected flag.
     */
    private final ArrayList<String> mSelectedList;

    /**
     * Holds the presenter returned by the most recent ad-row bind.
     */
    private Ads.NativeAdPresenter mAdPresenter;
    /**
     * Supplies a new set of native ad view ids for each showAd call.
     */
    private final NativeAdViewIdsGenerator mAdGenerator;

    /**
     * The caller's own list rather than a copy, so selection flags are written straight into its
     * items. It is null until setData runs; selectAll, unselectAll and selectRange expect setData
     * to have run first.
     */
    private List<OutsideFileItem> mDataList;
    private SelectVideosCallback mCallback;

    public SelectVideosAdapter(Context context) {
        mContext = context;
        mSelectedList = new ArrayList<>();
        mAdGenerator = NativeAdViewIdsFactory.native6();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<OutsideFileItem> infoList) {
        // Replaces the list and redraws every row. mSelectedList is left as it was, so the caller
        // clears it if paths from the previous list should not remain.
        mDataList = infoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, and every value other than the ad type gets a video
        // row.
        if (viewType == ITEM_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_videos_ad, parent, false);
            return new SelectVideosAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_videos, parent, false);
            return new SelectVideosItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Partial rebinding applies only to video rows; ad rows and binds without payloads go
        // through the full bind.
        if (holder instanceof SelectVideosItemViewHolder) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                for (Object payload : payloads) {
                    // Each "check" payload repaints the icon from the item's flag, and any other
                    // payload is ignored.
                    if (payload.equals(PAYLOAD_CHECK)) {
                        int dataPosition = getDataPosition(position);
                        refreshCheckView(holder, dataPosition);
                    }
                }
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    private void refreshCheckView(@NonNull RecyclerView.ViewHolder holder, int dataPosition) {
        // The icon follows the item's selected flag, so the flag must be updated before the row is
        // notified.
        if (mDataList.get(dataPosition).selected) {
            ((SelectVideosItemViewHolder) holder).mCheckImg.setImageResource(R.drawable.ic_vector_select_h);
        } else {
            ((SelectVideosItemViewHolder) holder).mCheckImg.setImageResource(R.drawable.ic_vector_select);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 21 gives 21 % 21 = 0, an ad, and position 22 gives 1, a video row.
        return position % AD_FREQUENCY == FIRST_AD_POSITION ? ITEM_TYPE_AD : ITEM_TYPE_DATA;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectVideosAdViewHolder) {
            SelectVideosAdViewHolder adHolder = (SelectVideosAdViewHolder) holder;
            // Hidden first so a recycled ad row shows nothing until the new ad is ready.
            adHolder.mRootAdContainer.setVisibility(View.GONE);
            // For a pro license the ad row stays hidden. The position test repeats the one in
            // getItemViewType.
            if (!ThinkLicenseController.getInstance().isProLicense() && position % AD_FREQUENCY == FIRST_AD_POSITION) {
                // mAdPresenter is a single field shared by every ad row, so each callback reads
                // the presenter of its own row instead.
                final Ads.NativeAdPresenter[] presenter = new Ads.NativeAdPresenter[1];
                // The one-element array lets the callback read the presenter that this same call
                // returns. If the callback runs before the assignment, presenter[0] is still null
                // and no ad is shown.
                presenter[0] = Ads.getInstance().loadNativeAd(() -> {
                    if (presenter[0] != null && presenter[0].isAdReady()) {
                        adHolder.mRootAdContainer.setVisibility(View.VISIBLE);
                        // The container is made visible before showAd and is hidden again if
                        // showing fails.
                        presenter[0].showAd(adHolder.mAdContainer, mAdGenerator.create(), "N_Add_File", new Ads.ShowNativeAdCallback() {
                            @Override
                            public void onAdFailedToShow() {
                                adHolder.mRootAdContainer.setVisibility(View.GONE);
                            }
                        });
                    }
                });
                mAdPresenter = presenter[0];
            }
        } else {
            // This is the same mapping as getDataPosition: position 22 gives 22 - 1 - 1 = 20, the
            // 21st video.
            int dataPosition = position <= 0 ? 0 : position - 1 - position / AD_FREQUENCY;
            SelectVideosItemViewHolder itemHolder = (SelectVideosItemViewHolder) holder;
            OutsideFileItem item = mDataList.get(dataPosition);

            refreshCheckView(itemHolder, dataPosition);
            // Made visible again because a recycled row may have had it hidden by the
            // zero-duration branch.
            itemHolder.mDurationTv.setVisibility(View.VISIBLE);
            // Falls back to the last segment of localPath when the item has no name.
            itemHolder.mTitleTv.setText(!TextUtils.isEmpty(item.name) ? item.name : new File(item.localPath).getName());
            itemHolder.mTitleTv.setTextColor(ContextCompat.getColor(mContext, R.color.th_text_primary));
            // videoDuration is in milliseconds and is truncated to seconds before one is added. So
            // 61500 ms becomes 61 + 1 = 62 s, and 60000 ms becomes 61 s. A zero or negative
            // duration hides the view.
            if (item.videoDuration > 0L) {
                long sec = item.videoDuration / 1000L;
                sec += 1L;
                String formatDuration = StringUtils.formatDuration(sec, true);
                itemHolder.mDurationTv.setText(formatDuration);
            } else {
                itemHolder.mDurationTv.setVisibility(View.GONE);
            }

            // lastModifiedTime is read as epoch milliseconds and shown as year-month-day in the
            // device's default locale.
            Date date = new Date(item.lastModifiedTime);
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            itemHolder.mDate.setText(df.format(date));

            try {
                // File.length returns 0 for a missing file instead of throwing, so the catch hides
                // the size only when an exception is thrown.
                long fileLength = new File(item.localPath).length();
                String length = StringUtils.getHumanFriendlyByteCount(fileLength);
                itemHolder.mSizeTv.setText(length);
            } catch (Exception e) {
                gDebug.d(e);
                itemHolder.mSizeTv.setVisibility(View.GONE);
            }

            // Loads the thumbnail through LocalVideoThumbnailLoadParam at low priority with no
            // fade, showing the default video icon while loading and on failure.
            Glide.with(mContext).load(new LocalVideoThumbnailLoadParam(item.localPath, item.mimeType)).priority(Priority.LOW).centerCrop().dontAnimate().placeholder(R.drawable.ic_default_video_without_border).error(R.drawable.ic_default_video_without_border).into(itemHolder.mThumbnailImg);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows at all, not even the leading ad.
        if (mDataList == null || mDataList.isEmpty()) {
            return 0;
        }
        // Counts the leading ad plus one ad per further block of 20 items. With 45 items that
        // gives 45 + 1 + 2 = 48.
        return mDataList.size() + 1 + (mDataList.size() - 1) / (AD_FREQUENCY - 1);
    }

    @SuppressLint("NotifyDataSetChanged")
    public int selectAll() {
        // Cleared first so each path is added once, even for items that were already selected.
        mSelectedList.clear();

        int count = 0;
        for (int i = 0; i < mDataList.size(); ++i) {
            OutsideFileItem outsideFileItem = mDataList.get(i);
            outsideFileItem.selected = true;
            mSelectedList.add(String.valueOf(outsideFileItem.localPath));
            ++count;
            // Inverse of getDataPosition: item i sits after i / 20 extra ads plus the leading one.
            // Item 20 gives 20 + 1 + 1 = 22, the row after the ad slot at 21.
            int position = i + 1 + i / (AD_FREQUENCY - 1);
            notifyItemChanged(position, PAYLOAD_CHECK);
        }
        // Equals mDataList.size(), because every item is counted.
        return count;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void unselectAll() {
        for (int i = 0; i < mDataList.size(); ++i) {
            OutsideFileItem outsideFileItem = mDataList.get(i);
            outsideFileItem.selected = false;
            // This is the same position formula as selectAll, so ad rows are never notified.
            int position = i + 1 + i / (AD_FREQUENCY - 1);
            notifyItemChanged(position, PAYLOAD_CHECK);
        }
        mSelectedList.clear();
    }

    private void toggleCheck(int position) {
        // getBindingAdapterPosition can be NO_POSITION (-1). In that case nothing is toggled.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // position is an adapter position and is converted to a data index here.
        int dataPosition = getDataPosition(position);
        OutsideFileItem item = mDataList.get(dataPosition);

        boolean selected = item.selected;
        item.selected = !selected;
        if (!selected) {
            mSelectedList.add(String.valueOf(item.localPath));
        } else {
            // ArrayList.remove(Object) drops the first path string that is equal to this one.
            mSelectedList.remove(String.valueOf(item.localPath));
        }

        notifyItemChanged(position, PAYLOAD_CHECK);
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller also change the adapter's
     * state.
     */
    public ArrayList<String> getSelectedList() {
        return mSelectedList;
    }

    /**
     * Takes an index into mDataList, not an adapter position, and throws if the index is out of
     * range.
     */
    public OutsideFileItem getData(int position) {
        if (mDataList == null) {
            return null;
        }
        return mDataList.get(position);
    }

    /**
     * Reads the items' flags rather than mSelectedList, and a non-null empty list counts as all
     * selected.
     */
    public boolean isAllSelected() {
        if (mDataList == null) {
            return false;
        }
        for (OutsideFileItem item : mDataList) {
            if (!item.selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the items' selected flags rather than the size of mSelectedList.
     */
    public int getSelectedCount() {
        if (mDataList == null) {
            return 0;
        }
        int selectedCount = 0;
        for (OutsideFileItem item : mDataList) {
            if (item.selected) {
                ++selectedCount;
            }
        }
        return selectedCount;
    }

    /**
     * Toggles every position from start to end inclusive, it does not force selection, and it does
     * nothing if either end is -1. Ad positions inside the range are skipped.
     */
    public void selectRange(int startDragPosition, int endDragPosition) {
        if (startDragPosition == -1 || endDragPosition == -1) {
            return;
        }
        for (int i = startDragPosition; i <= endDragPosition; ++i) {
            if (getItemViewType(i) == ITEM_TYPE_AD) {
                continue;
            }
            // This is the same mapping as getDataPosition: i = 43 gives 43 - 1 - 2 = 40.
            int dataPosition = i <= 0 ? 0 : i - 1 - i / AD_FREQUENCY;
            OutsideFileItem item = mDataList.get(dataPosition);
            if (!item.selected) {
                item.selected = true;
                mSelectedList.add(String.valueOf(item.localPath));
            } else {
                item.selected = false;
                mSelectedList.remove(String.valueOf(item.localPath));
            }
            notifyItemChanged(i, PAYLOAD_CHECK);
        }
    }

    // Maps an adapter position to an index in mDataList, skipping the ad rows
    private int getDataPosition(int position) {
        // Position 1 gives 0, position 20 gives 19 and position 22 gives 20. Position 0, the first
        // ad, also gives 0.
        return position <= 0 ? 0 : position - 1 - position / AD_FREQUENCY;
    }

    /**
     * With no callback set, clicks only toggle selection and long presses are not consumed.
     */
    public void setSelectVideosCallback(SelectVideosCallback callback) {
        mCallback = callback;
    }

    /**
     * mRootAdContainer is the outer view that is shown or hidden, and the ad itself is placed in
     * mAdContainer.
     */
    public static class SelectVideosAdViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout mAdContainer;
        public FrameLayout mRootAdContainer;

        public SelectVideosAdViewHolder(@NonNull View itemView) {
            super(itemView);
            mAdContainer = itemView.findViewById(R.id.fl_ad_container);
            mRootAdContainer = itemView.findViewById(R.id.root_ad_container);
        }
    }

    /**
     * A non-static inner class because its click handlers call the adapter's toggleCheck,
     * isAllSelected and getSelectedCount and read mCallback.
     */
    public class SelectVideosItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView mDate;
        public ImageView mThumbnailImg;
        public TextView mDurationTv;
        public TextView mSizeTv;
        public ImageView mCheckImg;
        public TextView mTitleTv;

        public View mItemView;

        public SelectVideosItemViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mDate = itemView.findViewById(R.id.tv_download_date);
            mThumbnailImg = itemView.findViewById(R.id.img_thumbnail);
            mDurationTv = itemView.findViewById(R.id.tv_duration);
            mSizeTv = itemView.findViewById(R.id.tv_size);
            mCheckImg = itemView.findViewById(R.id.img_select);
            mTitleTv = itemView.findViewById(R.id.tv_title);

            mItemView = itemView;
            // The whole row and the check icon both toggle selection. The thumbnail has its own
            // action, and only the row takes long presses.
            mItemView.setOnClickListener(this);
            mCheckImg.setOnClickListener(this);
            mThumbnailImg.setOnClickListener(this);
            mItemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == mCheckImg || v == mItemView) {
                toggleCheck(getBindingAdapterPosition());
                if (mCallback != null) {
                    // Runs after the toggle, so the host receives the updated totals.
                    mCallback.onItemClicked(isAllSelected(), getSelectedCount());
                }
            } else if (v == mThumbnailImg) {
                if (mCallback == null) {
                    return;
                }
                // Passes the adapter position, which counts ad rows, rather than an index into
                // mDataList.
                mCallback.onThumbnailClicked(getBindingAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mCallback != null) {
                int position = getBindingAdapterPosition();
                // The callback's return value decides whether the long press is consumed.
                return mCallback.onLongClick(position);
            }
            return false;
        }
    }

    /**
     * Implemented by the host to react to row taps, thumbnail taps and long presses.
     */
    public interface SelectVideosCallback {
        boolean onLongClick(int position);

        void onItemClicked(boolean isAllSelected, int selectedCount);

        void onThumbnailClicked(int bindingAdapterPosition);
    }
}
