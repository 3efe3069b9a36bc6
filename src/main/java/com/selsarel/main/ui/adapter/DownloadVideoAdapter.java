/*
 * Shows a list of found videos, one row per video, where each row offers one or more quality
 * variants and remembers which variant is chosen. The adapter holds the rows and a selection map
 * keyed by row position. It also holds a set of chosen URLs that carries picks across a reload
 * through setData. Each holder rebuilds its quality picker, a move-into toggle and the play and
 * download buttons on every bind, and sends clicks back through a listener the adapter installs at
 * bind time. A quality click updates the selection, reports the new count, and asks for a partial
 * rebind tagged with a marker payload, so only the picker and buttons are redrawn.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selsarel.R;
import com.selsarel.common.model.RemoteVideoThumbnailLoadParam;
import com.selsarel.main.business.AppRemoteConfigHelper;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.download.model.DownloadResult;
import com.selsarel.main.business.download.model.WatermarkState;
import com.selsarel.main.ui.fragment.dialogfragment.DeleteDownloadRecordTipDialogFragment;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter.DownloadResultData;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter.DownloadVideoItems;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadVideoAdapter extends RecyclerView.Adapter<DownloadVideoAdapter.VideoViewHolder> {

    private static final ThLog gDebug = ThLog.createCommonLogger("DownloadVideoAdapter");
    /**
     * Marker payload, compared by identity in initData. A bind whose first payload is this object
     * skips the thumbnail, title and duration and redraws only the quality views and buttons.
     */
    private static final Object QUALITY_SELECT_PAYLOAD = new Object();
    /**
     * Quality threshold for hasSelectedHDVideo, fixed once at class load from remote config: 720
     * when the 720p limit is on, otherwise 1080. With the limit on, a selected 720P variant
     * already counts as HD; with it off, 720P does not but 1080P does.
     */
    private static final int sLimitQuality = AppRemoteConfigHelper.is720pDownloadingLimit() ? 720 : 1080;

    /**
     * Returned by getItemViewType when the TikTok flag is set; every other row type is 1, and
     * holders compare against this value to pick the card layout.
     */
    private static final int VIEW_TYPE_TIKTOK = 2;

    /**
     * Rows in display order; the index here is the key used in the selection map and the position
     * passed to holders.
     */
    private final List<DownloadVideoItems> mDownloadVideoItemsList = new ArrayList<>();
    /**
     * Chosen variant per row position, at most one per row. A row with no entry has nothing
     * selected, so size() is the selected count reported to the listener.
     */
    private final SparseArray<DownloadResult> mSelectedDownloadVideos = new SparseArray<>();

    private final QualityRule mQualityRule;
    @Nullable
    private OnItemClickListener mOnItemClickListener;
    private final Fragment mFragment;

    @Nullable
    private OnSelectedCountChangedListener mOnSelectedCountChangedListener;

    /**
     * URLs of the chosen variants, kept beside the map so setData can find the same picks again
     * after the rows are replaced and positions may have shifted.
     */
    private Set<String> mSelectedVideosUrlCacheSet = new HashSet<>();
    private boolean mIsTikTokVideo;
    /**
     * Set by any quality click, by selectAll and by unSelectAll. Once true, setData restores
     * earlier picks by URL instead of applying only the auto-select rule.
     */
    private boolean mHasManualSelected = false;

    /**
     * Keeps the fragment, which is used to show the tip dialog, and the quality rule, which is
     * handed to every holder created here.
     */
    public DownloadVideoAdapter(Fragment fragment, QualityRule qualityRule) {
        mFragment = fragment;
        mQualityRule = qualityRule;
    }

    public void setOnSelectedCountChangedListener(@Nullable OnSelectedCountChangedListener l) {
        mOnSelectedCountChangedListener = l;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * Replaces all rows and rebuilds the selection; it sends no adapter notification and no count
     * callback. A null list leaves zero rows. The old URL set is put aside and a fresh one is
     * started, so URLs of variants that no longer exist drop out.
     */
    public void setData(List<DownloadVideoItems> downloadVideoItemsList, AutoSelectMode autoSelectMode) {
        mDownloadVideoItemsList.clear();
        if (downloadVideoItemsList != null) {
            mDownloadVideoItemsList.addAll(downloadVideoItemsList);
        }

        Set<String> selectedDownloadVideoSet = mSelectedVideosUrlCacheSet;
        mSelectedVideosUrlCacheSet = new HashSet<>();
        mSelectedDownloadVideos.clear();
        // Restore path: in each non-empty row, any variant whose URL was selected before is picked
        // again. If several match, the last one wins in the map, while all of their URLs enter the
        // new set.
        if (mHasManualSelected) {
            for (int i = 0; i < mDownloadVideoItemsList.size(); i++) {
                final List<DownloadResultData> downloadResultDataList = mDownloadVideoItemsList.get(i).getDownloadResultList();
                if (downloadResultDataList.isEmpty()) {
                    continue;
                }

                for (final DownloadResultData downloadResultData : downloadResultDataList) {
                    if (null != downloadResultData) {
                        DownloadResult downloadResult = downloadResultData.getDownloadResult();
                        if (null != downloadResult.url && selectedDownloadVideoSet.contains(downloadResult.url)) {
                            mSelectedDownloadVideos.put(i, downloadResult);
                            mSelectedVideosUrlCacheSet.add(downloadResult.url);
                        }
                    }
                }

                // A row with no restored pick falls back to its first variant unless auto-select
                // is None. Example: the old set holds only the URL of row 0's second variant and
                // the mode is AllGroupFirstItem; row 0 keeps that variant and every other
                // non-empty row gets its first.
                if (null == mSelectedDownloadVideos.get(i)) {
                    if (autoSelectMode != AutoSelectMode.None) {
                        mSelectedDownloadVideos.put(i, downloadResultDataList.get(0).getDownloadResult());
                        if (null != downloadResultDataList.get(0).getDownloadResult().url) {
                            mSelectedVideosUrlCacheSet.add(downloadResultDataList.get(0).getDownloadResult().url);
                        }
                    }
                }

                // FirstGroupFirstItem stops at the first non-empty row, so later rows get no
                // selection in this pass, restored or not.
                if (autoSelectMode == AutoSelectMode.FirstGroupFirstItem) {
                    break;
                }
            }
        } else if (autoSelectMode != AutoSelectMode.None) {
            for (int i = 0; i < mDownloadVideoItemsList.size(); i++) {
                final List<DownloadResultData> downloadResultDataList = mDownloadVideoItemsList.get(i).getDownloadResultList();
                if (downloadResultDataList.isEmpty()) {
                    continue;
                }

                // The first variant of each non-empty row is chosen; with FirstGroupFirstItem the
                // loop ends after one row, so only that row is selected.
                mSelectedDownloadVideos.put(i, downloadResultDataList.get(0).getDownloadResult());
                if (null != downloadResultDataList.get(0).getDownloadResult().url) {
                    mSelectedVideosUrlCacheSet.add(downloadResultDataList.get(0).getDownloadResult().url);
                }

                if (autoSelectMode == AutoSelectMode.FirstGroupFirstItem) {
                    break;
                }
            }
        }
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_select, parent, false);
        return new VideoViewHolder(mFragment, view, mQualityRule);
    }

    /**
     * RecyclerView binds through the payload overload below, which does not delegate here, so all
     * binding work lives there.
     */
    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The row counts as the bundled guide sample when its first variant's URL is the asset
        // path below. The flag hides rename here and hides the move-into toggle in the holder.
        final DownloadVideoItems downloadVideoItems = mDownloadVideoItemsList.get(position);
        boolean sample = false;
        if (!downloadVideoItems.getDownloadResultList().isEmpty()) {
            DownloadResultData data = downloadVideoItems.getDownloadResultList().get(0);
            if (data.getDownloadResult().url.equals("file:///android_asset/guide/assets/guide.mp4")) {
                sample = true;
            }
        }

        // Holders are recycled, so mRenameTv is shown again for every video that is not the
        // sample.
        if (sample) {
            holder.mRenameTv.setVisibility(View.GONE);
        } else {
            holder.mRenameTv.setVisibility(View.VISIBLE);
        }

        // A new listener is installed on every bind. It reads the adapter's live map and URL set,
        // so it always acts on the current selection rather than one captured at bind time.
        holder.setOnItemClickListener(new VideoViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(DownloadResultData downloadResultData, int pos) {
                // Marked manual before the same-URL check, so even tapping the variant that is
                // already chosen makes a later setData restore by URL.
                mHasManualSelected = true;
                final DownloadResult oldValue = mSelectedDownloadVideos.get(pos);
                // Tapping the variant already chosen for this row changes nothing and sends no
                // notification.
                if (null != oldValue && oldValue.url.equals(downloadResultData.getDownloadResult().url)) {
                    return;
                }
                mSelectedDownloadVideos.put(pos, downloadResultData.getDownloadResult());
                // The URL of the quality that was replaced is dropped from the cache set, so a
                // later setData matches only the new URL for this group.
                if (null != oldValue) {
                    mSelectedVideosUrlCacheSet.remove(oldValue.url);
                }
                mSelectedVideosUrlCacheSet.add(downloadResultData.getDownloadResult().url);
                // Reports the new total, for example 3 rows picked of 5. A click on an unselected
                // row raises the count by one; a swap within a row keeps it the same.
                if (null != mOnSelectedCountChangedListener) {
                    mOnSelectedCountChangedListener.onSelectedCountChanged(mSelectedDownloadVideos.size(), mDownloadVideoItemsList.size());
                }
                // Partial rebind: the marker payload makes initData redraw just the picker and
                // buttons of this row and leave the thumbnail, title and duration as they are.
                notifyItemChanged(pos, QUALITY_SELECT_PAYLOAD);
            }

            @Override
            public void onPlayOnlineClick(DownloadResult downloadResult) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onPlayOnlineClick(downloadResult);
                }
            }

            @Override
            public void onDownloadClick(DownloadResult downloadResult) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onDownloadClick(downloadResult);
                }
            }

            @Override
            public void onRename(int pos, String filaName) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onRenameClick(pos, filaName);
                }
            }
        });

        // hide the divider of the last item
        if (position == mDownloadVideoItemsList.size()-1) {
            // The else branch is needed because a recycled holder may still carry the hidden
            // divider from an earlier last row.
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }

        // Passes the adapter's own map, not a copy, so the holder's runnables see later selection
        // changes. The payload list decides between a full and a partial redraw.
        holder.initData(downloadVideoItems.getDownloadResultList(), mSelectedDownloadVideos, position, payloads, sample);
    }

    /**
     * True if any chosen variant's quality is at or above the threshold. For example, with a
     * threshold of 1080, picks of 720 and 1080 give true, while picks of 480 and 720 give false.
     * Each key is looked up again in the same map, so unselected rows never count.
     */
    public boolean hasSelectedHDVideo() {
        SparseArray<DownloadResult> downloadResultList = getSelectedDownloadResult();
        if (downloadResultList != null && downloadResultList.size() > 0) {
            for (int i = 0; i < downloadResultList.size(); i++) {
                int position = downloadResultList.keyAt(i);
                DownloadResult downloadResult = mSelectedDownloadVideos.get(position);
                if (downloadResult != null && downloadResult.quality >= sLimitQuality) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Number of rows with a chosen variant, not the number of variants.
     */
    public int getSelectedCount() {
        return mSelectedDownloadVideos.size();
    }

    /**
     * Returns the adapter's own array rather than a copy, so changes made by the caller change the
     * adapter's selection directly.
     */
    public SparseArray<DownloadResult> getSelectedDownloadResult() {
        return mSelectedDownloadVideos;
    }

    /**
     * Only changes what getItemViewType returns and triggers no rebind, so views already bound
     * keep their layout until they are bound again.
     */
    public void setIsTikTok(boolean isTikTok) {
        mIsTikTokVideo = isTikTok;
    }

    /**
     * Picks the first variant for each non-empty row that has no choice yet and leaves existing
     * picks alone. Only rows that change are redrawn, each with the marker payload. The count
     * callback fires even when nothing changed.
     */
    public void selectAll() {
        mHasManualSelected = true;
        if (!mDownloadVideoItemsList.isEmpty()) {
            for (int i = 0; i < mDownloadVideoItemsList.size(); i++) {
                if (null != mSelectedDownloadVideos.get(i)) {
                    continue;
                }

                final DownloadVideoItems downloadVideoItems = mDownloadVideoItemsList.get(i);
                if (null == downloadVideoItems || downloadVideoItems.getDownloadResultList().isEmpty()) {
                    continue;
                }

                final DownloadResultData downloadResultData = downloadVideoItems.getDownloadResultList().get(0);
                mSelectedDownloadVideos.put(i, downloadResultData.getDownloadResult());
                if (null != downloadResultData.getDownloadResult().url) {
                    mSelectedVideosUrlCacheSet.add(downloadResultData.getDownloadResult().url);
                }
                notifyItemChanged(i, QUALITY_SELECT_PAYLOAD);
            }
        }
        if (null != mOnSelectedCountChangedListener) {
            mOnSelectedCountChangedListener.onSelectedCountChanged(mSelectedDownloadVideos.size(), mDownloadVideoItemsList.size());
        }
    }

    /**
     * Clears the map and the URL set together, so a later setData restores nothing. Rows are
     * redrawn only when something was selected, but the count callback, reporting 0 here, fires in
     * every case.
     */
    public void unSelectAll() {
        mHasManualSelected = true;
        if (mSelectedDownloadVideos.size() > 0) {
            mSelectedDownloadVideos.clear();
            mSelectedVideosUrlCacheSet.clear();
            if (!mDownloadVideoItemsList.isEmpty()) {
                for (int i = 0; i < mDownloadVideoItemsList.size(); i++) {
                    notifyItemChanged(i, QUALITY_SELECT_PAYLOAD);
                }
            }
        }
        if (null != mOnSelectedCountChangedListener) {
            mOnSelectedCountChangedListener.onSelectedCountChanged(mSelectedDownloadVideos.size(), mDownloadVideoItemsList.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The flag applies to the whole list, so all rows share one type; the holder reads it back
        // to choose between the card layout and the grid.
        if (mIsTikTokVideo) {
            return VIEW_TYPE_TIKTOK;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        return mDownloadVideoItemsList.size();
    }

    /**
     * Returns the adapter's own list, the same list whose indexes key the selection map.
     */
    public List<DownloadVideoItems> getDownloadVideoItemsList() {
        return mDownloadVideoItemsList;
    }

    /**
     * Outward events, passed on unchanged from the holder listener installed in onBindViewHolder.
     */
    public interface OnItemClickListener {
        void onPlayOnlineClick(DownloadResult downloadResult);
        void onDownloadClick(DownloadResult downloadResult);
        void onRenameClick(int position, String fileName);
    }

    /**
     * Called with the number of rows that have a chosen variant and the total row count.
     */
    public interface OnSelectedCountChangedListener {
        void onSelectedCountChanged(int selectedCount, int videoCount);
    }

    public enum QualityRule {
        AllFree,
        AllPro,
        HDPro
    }

    /**
     * Number of grid columns for the quality picker: screen width in dp divided by 220, never
     * below 1. A 411dp phone gives 1 column and a 900dp screen gives 4; anything under 440dp gives
     * 1.
     */
    public static int getSpanCount(Context context) {
        int dp = AndroidUtils.getCurrentScreenWidthInDp(context);
        int spanCount = dp / 220;
        if (spanCount < 1) {
            spanCount = 1;
        }
        return spanCount;
    }

    /**
     * FirstGroupFirstItem selects only the first non-empty row, AllGroupFirstItem selects the
     * first variant of every non-empty row, and None selects nothing; see setData.
     */
    public enum AutoSelectMode {
        FirstGroupFirstItem,
        AllGroupFirstItem,
        None,
    }

    /**
     * Per-row view holder. The quality picker, the move-into row and the buttons are created in
     * code inside mItemContainer on each bind rather than coming from the inflated layout.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Move-into choice for whatever row this holder shows. It lives on the holder, is never
         * reset by a bind, and is copied onto the chosen result just before a download request.
         */
        boolean mMoveIntoVault;

        /**
         * Replaced by the adapter on every bind; null until the first bind.
         */
        @Nullable
        OnItemClickListener mOnItemClickListener;

        View mItemView;
        LinearLayout mItemContainer;
        ImageView mThumbnailImg;
        ImageView mPlayInThumbnailImg;
        AppCompatTextView mTitleTv;
        LinearLayout mDurationLayout;
        TextView mDurationTv;
        ImageView mVideoFlagView;
        TextView mRenameTv;

        Fragment mFragment;

        QualityRule mQualityRule;
        View mDivider;

        public void setOnItemClickListener(@Nullable OnItemClickListener l) {
            mOnItemClickListener = l;
        }

        /**
         * Callbacks from the row's views: play, download and rename go outward, while onItemClick
         * lets the adapter update the selection.
         */
        public interface OnItemClickListener {
            void onPlayOnlineClick(DownloadResult downloadResult);
            void onDownloadClick(DownloadResult downloadResult);
            void onItemClick(DownloadResultData downloadResultData, int pos);
            void onRename(int pos, String fileName);
        }

        public VideoViewHolder(Fragment fragment, @NonNull View itemView, QualityRule qualityRule) {
            super(itemView);
            mItemView = itemView;
            mFragment = fragment;
            mItemContainer = itemView.findViewById(R.id.ll_multi_quality);
            mThumbnailImg = itemView.findViewById(R.id.img_thumbnail);
            mPlayInThumbnailImg = itemView.findViewById(R.id.img_play_in_thumbnail);
            mTitleTv = itemView.findViewById(R.id.tv_title);
            mDurationLayout = itemView.findViewById(R.id.ll_duration);
            mDurationTv = itemView.findViewById(R.id.tv_duration);
            mVideoFlagView = itemView.findViewById(R.id.img_play);
            mRenameTv = itemView.findViewById(R.id.tv_rename);
            mDivider = itemView.findViewById(R.id.v_divider);
            mQualityRule = qualityRule;
        }

        @SuppressLint("SetTextI18n")
        public void initData(List<DownloadResultData> downloadResultDataList, SparseArray<DownloadResult> mSelectedDownloadVideos, int pos, @NonNull List<Object> payloads, boolean sample) {
            if (downloadResultDataList == null || downloadResultDataList.isEmpty()) {
                return;
            }

            mItemContainer.removeAllViews();

            // Play uses the chosen variant or falls back to the first one, so playing works even
            // with nothing selected. It sends an analytics event with source button before calling
            // out.
            Runnable playOnLineAction = () -> {
                DownloadResult downloadResult = mSelectedDownloadVideos.get(pos);
                if (downloadResult == null) {
                    downloadResult = downloadResultDataList.get(0).getDownloadResult();
                }

                EasyTracker.getInstance().sendEvent("play_online_video", new EasyTracker.EventParamBuilder()
                        .add("source", "button")
                        .add("sample", sample ? "yes" : "no")
                        .build());

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onPlayOnlineClick(downloadResult);
                }
            };

            // Download needs a chosen variant and does nothing without one. The lookup runs when
            // the button is tapped, so it uses the latest selection.
            Runnable downloadAction = () -> {
                DownloadResult downloadResult = mSelectedDownloadVideos.get(pos);
                if (downloadResult == null) {
                    return;
                }
                downloadResult.moveIntoVault = mMoveIntoVault;

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDownloadClick(downloadResult);
                }
            };

            // The first variant supplies the thumbnail, title, duration and rename file name for
            // the whole row.
            DownloadResult singleDownloadResult = downloadResultDataList.get(0).getDownloadResult();
            // Only the first payload is checked; any other payload, or none at all, leads to the
            // full bind below.
            if (!payloads.isEmpty() && payloads.get(0) == QUALITY_SELECT_PAYLOAD) {
                // only refresh the quality items and the buttons
                if (getItemViewType() == VIEW_TYPE_TIKTOK) {
                    executeTikTok(downloadResultDataList, mSelectedDownloadVideos, pos);
                } else {
                    executeCommon(downloadResultDataList, mSelectedDownloadVideos, pos);
                }

                addOperationButton(playOnLineAction, downloadAction, sample);

                return;
            }

            // A thumbnail URL is loaded directly. Otherwise Glide loads from a
            // RemoteVideoThumbnailLoadParam carrying the video URL, request headers, referer list
            // and m3u8 flag. Both loads show the default video icon while loading and on error.
            if (!TextUtils.isEmpty(singleDownloadResult.thumbnailUrl)) {
                gDebug.d("Load thumbnail by thumbnail url: " + singleDownloadResult.thumbnailUrl);
                Glide.with(itemView.getContext()).load(singleDownloadResult.thumbnailUrl).centerCrop()
                        .priority(Priority.LOW)
                        .dontAnimate()
                        .placeholder(R.drawable.ic_default_video)
                        .error(R.drawable.ic_default_video)
                        .into(mThumbnailImg);
            } else {
                gDebug.d("Load thumbnail by video url: " + singleDownloadResult.url);
                RemoteVideoThumbnailLoadParam param = new RemoteVideoThumbnailLoadParam(
                        singleDownloadResult.url, singleDownloadResult.requestHeaderStr, singleDownloadResult.refererListStr, singleDownloadResult.isM3u8);
                Glide.with(itemView.getContext())
                        .load(param)
                        .priority(Priority.LOW)
                        .centerCrop()
                        .dontAnimate().placeholder(R.drawable.ic_default_video)
                        .error(R.drawable.ic_default_video)
                        .into(mThumbnailImg);
            }

            mPlayInThumbnailImg.setOnClickListener((v) -> {
                // play
                playOnLineAction.run();
            });
            // Unlike the play overlay, a thumbnail tap acts only while the overlay is visible. It
            // takes the sample flag from the chosen URL rather than from the row's first variant.
            mThumbnailImg.setOnClickListener((v) -> {
                // play
                DownloadResult downloadResult = mSelectedDownloadVideos.get(pos);
                if (downloadResult == null) {
                    downloadResult = downloadResultDataList.get(0).getDownloadResult();
                }

                if (null != mOnItemClickListener && mPlayInThumbnailImg.getVisibility() == View.VISIBLE) {
                    String sampleYesNo = downloadResult.url.equals("file:///android_asset/guide/assets/guide.mp4") ? "yes" : "no";
                    EasyTracker.getInstance().sendEvent("play_online_video", new EasyTracker.EventParamBuilder()
                            .add("source", "thumb")
                            .add("sample", sampleYesNo)
                            .build());
                    mOnItemClickListener.onPlayOnlineClick(downloadResult);
                }
            });
            // Rename always offers the first variant's file name, whichever variant is chosen.
            mRenameTv.setOnClickListener((v) -> {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onRename(pos, singleDownloadResult.fileNameWithoutExtension);
                }
            });

            // Reset to visible on each full bind, which also enables the thumbnail tap handler
            // above.
            mPlayInThumbnailImg.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(singleDownloadResult.fileNameWithoutExtension)) {
                mTitleTv.setText(singleDownloadResult.fileNameWithoutExtension);
                mTitleTv.setVisibility(View.VISIBLE);
            } else {
                mTitleTv.setVisibility(View.GONE);
            }

            // The layout is made visible first, then hidden again when there is no duration text;
            // the flag view ends up hidden in both cases.
            mDurationLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(singleDownloadResult.duration)) {
                mDurationTv.setText(singleDownloadResult.duration);
                mDurationTv.setVisibility(View.VISIBLE);
                mVideoFlagView.setVisibility(View.GONE);
            } else {
                mDurationTv.setVisibility(View.GONE);
                mDurationLayout.setVisibility(View.GONE);
                mVideoFlagView.setVisibility(View.GONE);
            }

            // Chooses TikTok cards or the grid from the adapter's view type, then appends the
            // buttons so they always sit below the quality views.
            if (getItemViewType() == VIEW_TYPE_TIKTOK) {
                executeTikTok(downloadResultDataList, mSelectedDownloadVideos, pos);
            } else {
                executeCommon(downloadResultDataList, mSelectedDownloadVideos, pos);
            }

            addOperationButton(playOnLineAction, downloadAction, sample);
        }

        /**
         * Builds, in order, a move-into row with a checkbox icon and label, then a row of two
         * equal buttons, and appends both to the container after the quality views. A null context
         * skips all of this, leaving only the quality views.
         */
        public void addOperationButton(Runnable playRunnable, Runnable downLoadRunnable, boolean sample) {
            Context context = itemView.getContext();
            if (context == null) {
                return;
            }

            RelativeLayout moveIntoLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams moveIntoLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            moveIntoLayoutParams.setMargins(DensityUtils.dpToPx(16),
                    DensityUtils.dpToPx(8), DensityUtils.dpToPx(16), DensityUtils.dpToPx(8));

            // checkbox
            RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(20),
                    DensityUtils.dpToPx(20));
            ImageView imageView = new ImageView(context);
            imageView.setId(View.generateViewId());
            // The icon reflects the holder's current move-into state, so a rebind keeps the user's
            // earlier toggle.
            if (mMoveIntoVault) {
                imageView.setImageResource(R.drawable.ic_vector_select_h);
            } else {
                imageView.setImageResource(R.drawable.ic_vector_select);
            }
            checkBoxParams.setMargins(0, 0, DensityUtils.dpToPx(6), 0);
            checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imageView.setLayoutParams(checkBoxParams);
            moveIntoLayout.addView(imageView);

            RelativeLayout.LayoutParams moveIntoTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dpToPx(24));
            moveIntoTextParams.addRule(RelativeLayout.END_OF, imageView.getId());
            moveIntoTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
            TextView textView = new TextView(context);
            textView.setText(R.string.move_into);
            textView.setTextColor(context.getResources().getColor(R.color.text_common_color_first));
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(moveIntoTextParams);
            moveIntoLayout.addView(textView);

            // Toggling flips the holder flag and its icon. Turning it on also shows the
            // delete-record tip dialog when ConfigHost allows it for this context.
            moveIntoLayout.setOnClickListener((v) -> {
                mMoveIntoVault = !mMoveIntoVault;
                if (mMoveIntoVault) {
                    imageView.setImageResource(R.drawable.ic_vector_select_h);
                } else {
                    imageView.setImageResource(R.drawable.ic_vector_select);
                }
                if (mMoveIntoVault && ConfigHost.ifShowDeleteRecordTip(context)) {
                    DeleteDownloadRecordTipDialogFragment.getInstance().showSafely(mFragment, "DeleteDownloadRecordTipDialogFragment");
                }
            });

            // Hide the move-into option for the guide sample
            if (sample) {
                moveIntoLayout.setVisibility(View.GONE);
            } else {
                moveIntoLayout.setVisibility(View.VISIBLE);
            }

            LinearLayout buttonLayout = new LinearLayout(context);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.setMargins(DensityUtils.dpToPx(16), DensityUtils.dpToPx(8),
                    DensityUtils.dpToPx(16), DensityUtils.dpToPx(8));

            // play button
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // Width 0 with weight 1 on both buttons splits the row evenly, and the 6dp inner
            // margin on each leaves a 12dp gap between them.
            Button playButton = new Button(new ContextThemeWrapper(context, R.style.primaryButton), null, 0);
            playButton.setText(context.getString(R.string.play_online));
            layoutParams.setMargins(0, 0, DensityUtils.dpToPx(6), 0);
            playButton.setLayoutParams(layoutParams);
            playButton.setGravity(Gravity.CENTER);
            buttonLayout.addView(playButton);
            playButton.setOnClickListener((v) -> {
                playRunnable.run();
            });

            // download button
            LinearLayout.LayoutParams downloadLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            Button downloadButton = new Button(new ContextThemeWrapper(context, R.style.primaryButton), null, 0);
            downloadButton.setText(context.getString(R.string.download));
            downloadLayoutParams.setMargins(DensityUtils.dpToPx(6), 0, 0, 0);
            downloadButton.setLayoutParams(downloadLayoutParams);
            downloadButton.setGravity(Gravity.CENTER);
            buttonLayout.addView(downloadButton);
            downloadButton.setOnClickListener((v) -> {
                if (downLoadRunnable != null) {
                    downLoadRunnable.run();
                }
            });

            // Added last so they appear below the quality views that executeCommon or
            // executeTikTok placed first.
            mItemContainer.addView(moveIntoLayout, moveIntoLayoutParams);
            mItemContainer.addView(buttonLayout, buttonLayoutParams);
        }

        /**
         * Lays out one selectable tile per variant, in rows of getSpanCount tiles. A tile is
         * checked when its URL equals the row's chosen URL. It shows quality as, for example,
         * 720P, or -- for 0, and a readable size, or -- when the size is not positive.
         */
        @SuppressLint("SetTextI18n")
        private void executeCommon(List<DownloadResultData> downloadResultDataList, SparseArray<DownloadResult> mSelectedDownloadVideos, int pos) {

            Context context = itemView.getContext();
            List<View> itemViewList = new ArrayList<>();
            for (int i = 0; i < downloadResultDataList.size(); i++) {
                final DownloadResultData downloadResultData = downloadResultDataList.get(i);
                final DownloadResult downloadResult = downloadResultData.getDownloadResult();

                RelativeLayout itemView = (RelativeLayout) View.inflate(this.itemView.getContext(), R.layout.item_video_select_quality, null);
                RelativeLayout middleViewContainer = itemView.findViewById(R.id.fl_middle_view_container);
                TextView qualityTextView = itemView.findViewById(R.id.tv_quality);
                TextView sizeTextView = itemView.findViewById(R.id.tv_size);
                ImageView imageView = itemView.findViewById(R.id.img_checked);

                // Checked state is compared by URL, not by object, so a pick restored by setData
                // from a different list instance still shows as checked.
                boolean isChecked = !(null == mSelectedDownloadVideos.get(pos)) &&
                        downloadResult.url.equals(mSelectedDownloadVideos.get(pos).url);
                imageView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                if (isChecked) {
                    imageView.setImageResource(R.drawable.ic_vector_checked);
                }
                if (downloadResult.quality == 0) {
                    qualityTextView.setText("--");
                } else {
                    qualityTextView.setText(downloadResult.quality + "P");
                }
                if (downloadResult.totalSize > 0) {
                    sizeTextView.setText(StringUtils.getHumanFriendlyByteCount(downloadResult.totalSize));
                } else {
                    sizeTextView.setText("--");
                }

                if (isChecked) {
                    qualityTextView.setTextColor(ContextCompat.getColor(context, R.color.primary_color));
                    sizeTextView.setTextColor(ContextCompat.getColor(context, R.color.primary_color));
                    middleViewContainer.setBackground(AppCompatResources.getDrawable(context,
                            R.drawable.shape_bg_video_item_quality_checked));
                } else {
                    middleViewContainer.setBackground(AppCompatResources.getDrawable(context,
                            R.drawable.shape_bg_video_item_quality));
                }

                // A tile tap hands the variant and row position to the adapter listener, which
                // updates the selection and triggers the partial rebind.
                itemView.setOnClickListener((v) -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(downloadResultData, pos);
                    }
                });
                itemViewList.add(itemView);
            }

            // Tile width is the screen width minus spanCount times 20dp, split evenly among the
            // columns. With one column, a 1080px screen and dpToPx(20) giving 60px, each tile is
            // 1020px wide with a 15px left margin and 7px top and bottom margins.
            int width = this.itemView.getContext().getResources().getDisplayMetrics().widthPixels;
            final int spanCount = getSpanCount(this.itemView.getContext());
            final int dividerWidth = DensityUtils.dpToPx(spanCount * 20);
            int itemCount = (width - dividerWidth) / spanCount;
            LinearLayout llContainer = null;
            for (int i = 0; i < itemViewList.size(); i++) {
                RelativeLayout itemView = (RelativeLayout) itemViewList.get(i);
                if (llContainer == null) {
                    // Line feed will create a new parent layout
                    llContainer = new LinearLayout(this.itemView.getContext());
                    llContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    llContainer.setOrientation(LinearLayout.HORIZONTAL);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemCount, ViewGroup.LayoutParams.WRAP_CONTENT);
                int dividerItemWidth = dividerWidth / 4;
                params.setMargins(dividerItemWidth, dividerWidth / 8, 0, dividerWidth / 8);
                itemView.setLayoutParams(params);

                // add itemView to parent layout
                llContainer.addView(itemView);

                // When it is line-feeded or the last item, a new parent layout must be added
                if ((i + 1) % spanCount == 0 || i == itemViewList.size() - 1) {
                    // With 2 columns and 3 variants, tiles 0 and 1 are flushed as one row at i=1,
                    // and tile 2 is flushed alone at i=2 as the last tile.
                    RelativeLayout.LayoutParams qualityItemLayoutParams =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mItemContainer.addView(llContainer, qualityItemLayoutParams);

                    // The next item starts a new row
                    llContainer = null;
                }
            }
        }

        /**
         * Stacks one full-width card per variant, each with 16dp side margins and 8dp vertical
         * margins. Each card has a badge that reads no watermark only for NoWatermark and with
         * watermark for any other state.
         */
        @SuppressLint("SetTextI18n")
        private void executeTikTok(List<DownloadResultData> downloadResultDataList, SparseArray<DownloadResult> mSelectedDownloadVideos, int pos) {
            List<View> itemViewList = new ArrayList<>();
            for (int i = 0; i < downloadResultDataList.size(); i++) {
                final DownloadResultData downloadResultItem = downloadResultDataList.get(i);
                final DownloadResult downloadResult = downloadResultItem.getDownloadResult();

                FrameLayout itemView = (FrameLayout) View.inflate(this.itemView.getContext(), R.layout.item_video_select_tiktok, null);
                TextView qualityTextView = itemView.findViewById(R.id.tv_quality);
                TextView sizeTextView = itemView.findViewById(R.id.tv_size);
                ImageView imageView = itemView.findViewById(R.id.img_checked);
                TextView watermarkTextView = itemView.findViewById(R.id.tv_watermark);

                boolean isChecked = !(null == mSelectedDownloadVideos.get(pos)) &&
                        downloadResult.url.equals(mSelectedDownloadVideos.get(pos).url);
                // Unchecked cards use GONE for the check icon, whereas the grid uses INVISIBLE and
                // keeps the icon's space.
                imageView.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                if (isChecked) {
                    itemView.setBackground(AppCompatResources.getDrawable(this.itemView.getContext(), R.drawable.shape_bg_video_item_quality_checked));
                } else {
                    itemView.setBackground(AppCompatResources.getDrawable(this.itemView.getContext(), R.drawable.shape_bg_video_item_quality));
                }

                itemView.setOnClickListener((v) -> {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(downloadResultItem, pos);
                    }
                });

                if (downloadResult.quality == 0) {
                    qualityTextView.setText("--");
                } else {
                    qualityTextView.setText(downloadResult.quality + "P");
                }
                // With no positive size, the size text keeps whatever the freshly inflated layout
                // holds, since no else branch sets it.
                if (downloadResult.totalSize > 0) {
                    sizeTextView.setText(StringUtils.getHumanFriendlyByteCount(downloadResult.totalSize));
                }

                if (downloadResult.watermarkState == WatermarkState.NoWatermark) {
                    watermarkTextView.setText(R.string.no_watermark);
                    watermarkTextView.setTextColor(this.itemView.getContext().getResources().getColor(R.color.tips_color_green));
                    watermarkTextView.setBackgroundResource(R.drawable.shape_bg_rectangle_green);
                } else {
                    watermarkTextView.setText(R.string.with_watermark);
                    watermarkTextView.setTextColor(this.itemView.getContext().getResources().getColor(R.color.tips_color_orange));
                    watermarkTextView.setBackgroundResource(R.drawable.shape_bg_rectangle_orange);
                }

                itemViewList.add(itemView);
            }

            for (int i = 0; i < itemViewList.size(); i++) {
                FrameLayout itemView = (FrameLayout) itemViewList.get(i);
                FrameLayout.LayoutParams qualityItemLayoutParams =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                qualityItemLayoutParams.setMargins(DensityUtils.dpToPx(16), DensityUtils.dpToPx(8),
                        DensityUtils.dpToPx(16), DensityUtils.dpToPx(8));
                itemView.setLayoutParams(qualityItemLayoutParams);

                mItemContainer.addView(itemView);
            }
        }
    }
}
