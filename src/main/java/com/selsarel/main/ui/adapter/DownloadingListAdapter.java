/*
 * Backs a RecyclerView list of download tasks. Each DownloadTaskDataWithRetryCountDownNumber
 * becomes a row with a thumbnail, title, progress, status text and action icons, and the
 * selectable base adapter interleaves native-ad rows among them. setData swaps in a new list; when
 * an old list exists, it diffs the two with DownloadTaskDiffCallback, which maps each kind of
 * change to one of the payload sentinels, so onBindDataViewHolder can rebind only the affected
 * group of views rather than the whole row. A full bind runs the progress, state, check and
 * play-progress binders in that order, then sets the remaining views; later writes overwrite
 * visibility set by earlier ones, and showCompleteView is reapplied for finished tasks. Edit mode
 * and selection state live in the adapter and are read both by the binders and by the view
 * holder's click handling, which reports user actions through DownloadingListAdapterCallback.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotra.director.NativeAdViewIdsFactory;
import com.velvotra.director.NativeAdViewIdsGenerator;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.music.models.AudioThumbnailParams;
import com.selsarel.R;
import com.selsarel.common.Constants;
import com.selsarel.common.model.RemoteVideoThumbnailLoadParam;
import com.selsarel.main.business.ThumbnailHelper;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.business.download.model.DownloadTaskDataWithRetryCountDownNumber;
import com.selsarel.main.ui.UiUtils;
import com.selsarel.main.ui.adapter.base.NativeAdRecycleViewAdapter;
import com.selsarel.main.ui.adapter.base.SelectableNativeAdRecycleViewAdapter;
import com.welvelix.common.ThLog;
import com.welvelix.common.ui.view.HorizontalProgressBar;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.ArrayUtils;
import com.welvelix.common.util.CustomLocaleUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.MimeTypeUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.common.ThVideoPlayProgressConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadingListAdapter extends SelectableNativeAdRecycleViewAdapter<Long> {

    private static final ThLog gDebug = ThLog.fromClass(DownloadingListAdapter.class);

    /**
     * Identity sentinels passed as change payloads. onBindDataViewHolder compares them with ==, so
     * only these exact objects select a partial rebind, and any other payload object is skipped
     * without effect.
     */
    private static final Object PROGRESS_CHANGED_PAYLOAD = new Object();
    private static final Object PROCESSING_CHANGED_PAYLOAD = new Object();
    private static final Object STATE_CHANGED_PAYLOAD = new Object();
    private static final Object TOGGLE_CHECK_PAYLOAD = new Object();
    private static final Object PLAY_PROGRESS_CHANGED_PAYLOAD = new Object();
    private static final Object SUBTITLE_CHANGED_PAYLOAD = new Object();

    /**
     * The same two constants go to the base adapter constructor and to DownloadTaskDiffCallback,
     * so changing them here changes both together.
     */
    protected static final int FIRST_AD_POSITION = 0;
    protected static final int AD_FREQUENCY = 6;

    protected Context mContext;
    protected DownloadingListAdapterCallback mCallback;
    /**
     * Held by reference, not copied. Every binder and click handler indexes into it by data
     * position, so it must always be the list the RecyclerView was last notified about.
     */
    protected List<DownloadTaskDataWithRetryCountDownNumber> mDataList;

    /**
     * The only value getDataViewType returns, and the only one onCreateDataViewHolder accepts; any
     * other view type throws.
     */
    private final int MEDIA_ITEM = 1;
    protected boolean mIsInEditMode = false;
    /**
     * When true, running tasks get the accelerate progress drawable, and Downloading rows get the
     * gradient speed text and the accelerate icon. The setter does not notify, so rows already on
     * screen keep their look until they are next bound.
     */
    private boolean mAccelerateEnabled = false;

    /**
     * The string key and the two ad constants go to the selectable base adapter. The context is
     * kept for colours, strings, drawables, file-progress lookups and Glide requests.
     */
    public DownloadingListAdapter(Context context) {
        super("N_DownloadingListInside", FIRST_AD_POSITION, AD_FREQUENCY);
        this.mContext = context;
    }

    /**
     * The callback is copied into each view holder only when that holder is created in
     * getMediaItemRootView, so it must be set before rows are first inflated; holders created
     * earlier keep the value they were given. setInEditMode also calls it with no null check.
     */
    public void setCallback(DownloadingListAdapterCallback callback) {
        this.mCallback = callback;
    }

    /**
     * When either list is null there is nothing to diff against, so the whole list is refreshed.
     * Otherwise the change set comes from DiffUtil. Callers must pass a new list instance rather
     * than mutating the one already held: otherwise the diff compares a list with itself and
     * reports no changes.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<DownloadTaskDataWithRetryCountDownNumber> dataList) {
        if (this.mDataList == null || dataList == null) {
            // old data or incoming data is null, do a brute force refresh
            this.mDataList = dataList;
            notifyDataSetChanged();
            return;
        }

        DiffUtil.Callback diffCallback = new DownloadTaskDiffCallback(this.mDataList, dataList);
        // calculateDiff runs synchronously on the calling thread. The new list is assigned before
        // dispatching, because the dispatched notifications make RecyclerView read the item count
        // and bind rows from mDataList.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback);

        // Update data list
        this.mDataList = dataList;

        // Notify RecyclerView of the data changes
        result.dispatchUpdatesTo(this);
    }

    public List<DownloadTaskDataWithRetryCountDownNumber> getData() {
        return mDataList;
    }

    public boolean doesShowAccelerate() {
        return mAccelerateEnabled;
    }

    public void setAccelerateEnabled(boolean enable) {
        this.mAccelerateEnabled = enable;
    }

    /**
     * Inflates item_downloading_list without attaching it to the parent, wraps it in a
     * DownloadingItemViewHolder, and hands that holder the callback current at this moment.
     */
    public NativeAdRecycleViewAdapter.DataViewHolder getMediaItemRootView(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloading_list, parent, false);
        DownloadingItemViewHolder holder = new DownloadingItemViewHolder(rootView);
        holder.setCallback(mCallback);
        return holder;
    }

    /**
     * Collects the id of every task in list order, used as the selection identity. Before any data
     * is set it returns an empty list rather than null.
     */
    @NonNull
    @Override
    public List<Long> getAllSelectIdentities() {
        List<Long> ids = new ArrayList<>();

        if (mDataList != null) {
            for (DownloadTaskDataWithRetryCountDownNumber dataWithRetryCountDownNumber : mDataList) {
                ids.add(dataWithRetryCountDownNumber.getDownloadTaskData().getId());
            }
        }
        return ids;
    }

    /**
     * Maps a data position (ad rows not counted) to the task's id. It returns -1 when no list is
     * set and throws for a position outside the list.
     */
    @Override
    public Long getIdentityByDataPosition(int dataPosition) {
        if (mDataList != null) {
            return mDataList.get(dataPosition).getDownloadTaskData().getId();
        }
        return (long) -1;
    }

    /**
     * Counts task rows only, and returns zero while the list is null, so an unset adapter shows no
     * data rows.
     */
    @Override
    public int getDataCount() {
        if (mDataList == null) {
            return 0;
        }

        return mDataList.size();
    }


    /**
     * Unboxes the selected identities held by the base adapter into a primitive long array.
     */
    public long[] getSelectedIds() {
        return ArrayUtils.toPrimitives(getAllSelectedIdentityArray(Long.class));
    }

    /**
     * Requires a non-null list; unlike getDataCount, it throws NullPointerException before setData
     * has supplied one.
     */
    public long[] getAllIds() {
        long[] ids = new long[mDataList.size()];
        for (int i = 0; i < mDataList.size(); i++) {
            ids[i] = mDataList.get(i).getDownloadTaskData().getId();
        }
        return ids;
    }

    /**
     * The result has the same length as the list, and positions whose task is not completed keep
     * Java's default 0. For example, three tasks where only the second is complete, with id 42,
     * give {0, 42, 0}.
     */
    public long[] getAllDownloadedIds() {
        long[] ids = new long[mDataList.size()];
        for (int i = 0; i < mDataList.size(); i++) {
            DownloadTaskData downloadTaskData = mDataList.get(i).getDownloadTaskData();
            if (downloadTaskData.getState().isDownloadCompleted()) {
                ids[i] = downloadTaskData.getId();
            }
        }
        return ids;
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it informs the callback first (which must
     * be set), clears the selection, and refreshes every row, because the check icon and the more
     * and pause/start visibility of every row depend on the mode.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setInEditMode(boolean inEditMode) {
        if (mIsInEditMode == inEditMode) {
            return;
        }
        mCallback.onEditModeChanged(inEditMode);
        this.mIsInEditMode = inEditMode;
        unSelectAll();
        notifyDataSetChanged();
    }

    public boolean isInEditMode() {
        return mIsInEditMode;
    }

    /**
     * Ad rows inflate their own container layout; DownloadNativeAdViewHolder applies the margins
     * around it.
     */
    @Override
    public NativeAdViewHolder onCreateAdViewHolder(@NonNull ViewGroup parent, int viewType) {
        View resultRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_container_on_top_of_download_list, parent, false);
        return new DownloadNativeAdViewHolder(resultRootView);
    }

    /**
     * Only MEDIA_ITEM is ever produced by getDataViewType, so reaching the throw means the two
     * methods have fallen out of step.
     */
    @NonNull
    @Override
    public DataViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case MEDIA_ITEM:
                return getMediaItemRootView(parent);
        }
        throw new IllegalArgumentException("Unknown view type: " + viewType);
    }

    /**
     * An empty payload list means a full bind. Several payloads can arrive together when more than
     * one notifyItemChanged reaches a row before it is redrawn, so each payload is applied in
     * turn, and each casts the holder because data rows are always DownloadingItemViewHolder.
     */
    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int dataPosition, List<Object> payloads) {
        if (payloads.isEmpty()) {
            // No payload, do a full bind
            onBindDataViewHolder(holder, dataPosition);
        } else {
            for (Object payload : payloads) {
                // A progress payload also runs the state binder, because bindProgressRelatedViews
                // always writes the speed into the status text. bindStateRelatedViews then
                // replaces that text where the state calls for other wording; a Paused task, for
                // example, ends up showing R.string.paused instead of a speed.
                if (payload == PROGRESS_CHANGED_PAYLOAD) {
                    bindProgressRelatedViews((DownloadingItemViewHolder) holder, dataPosition);
                    bindStateRelatedViews((DownloadingItemViewHolder) holder, dataPosition);
                } else if (payload == PROCESSING_CHANGED_PAYLOAD) {
                    bindProcessingRelatedViews((DownloadingItemViewHolder) holder, dataPosition);
                } else if (payload == STATE_CHANGED_PAYLOAD) {
                    bindStateRelatedViews((DownloadingItemViewHolder) holder, dataPosition);
                } else if (payload == TOGGLE_CHECK_PAYLOAD) {
                    bindCheckRelatedViews((DownloadingItemViewHolder) holder, dataPosition);
                } else if (payload == PLAY_PROGRESS_CHANGED_PAYLOAD) {
                    bindPlayProgressRelatedViews((DownloadingItemViewHolder) holder, dataPosition);
                } else if (payload == SUBTITLE_CHANGED_PAYLOAD) {
                    bindSubtitleRelatedViews((DownloadingItemViewHolder) holder, dataPosition);
                }
            }
        }
    }

    /**
     * Every data row shares one layout, whatever its task's type or state.
     */
    @Override
    public int getDataViewType(int dataPosition) {
        return MEDIA_ITEM;
    }

    /**
     * The payload-less overload, reached both directly by RecyclerView and from the payload
     * overload when no payload is given.
     */
    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int dataPosition) {
        bindDownloadingItem((DownloadingItemViewHolder) holder, dataPosition);
    }

    /**
     * Shows the selection icon only in edit mode, using the filled drawable when the task's id is
     * selected. The long id here resolves to the inherited identity-based isSelected, not to this
     * class's int-position overload.
     */
    private void bindCheckRelatedViews(@NonNull DownloadingItemViewHolder holder, int dataPosition) {
        DownloadingItemViewHolder downloadingItemViewHolder = holder;
        int position = dataPosition;
        DownloadTaskData downloadTaskData = this.mDataList.get(position).getDownloadTaskData();
        downloadingItemViewHolder.mPlayImg.setVisibility(View.GONE);
        downloadingItemViewHolder.mOpenWebImg.setVisibility(View.GONE);

        if (this.mIsInEditMode) {
            downloadingItemViewHolder.mCheckImg.setVisibility(View.VISIBLE);
            if (!isSelected(downloadTaskData.getId())) {
                downloadingItemViewHolder.mCheckImg.setImageResource(R.drawable.ic_vector_select);
            } else {
                downloadingItemViewHolder.mCheckImg.setImageResource(R.drawable.ic_vector_select_h);
            }
        } else {
            downloadingItemViewHolder.mCheckImg.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the status text and its colour, the pause/start icon, the processing animation, the
     * failure panel and the progress drawable from the task's state, error code and retry counter.
     */
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches", "UseCompatLoadingForDrawables"})
    private void bindStateRelatedViews(@NonNull DownloadingItemViewHolder holder, int dataPosition) {
        DownloadingItemViewHolder downloadingItemViewHolder = holder;
        DownloadTaskData downloadTaskData = this.mDataList.get(dataPosition).getDownloadTaskData();
        DownloadState state = downloadTaskData.getState();
        // Each view touched below is first reset to its default, because a recycled holder still
        // carries the previous row's visibility, text and running animation.
        downloadingItemViewHolder.mProgressLayout.setVisibility(View.VISIBLE);
        downloadingItemViewHolder.mProgressBar.setVisibility(View.VISIBLE);
        downloadingItemViewHolder.mPauseOrStartImg.setVisibility(View.VISIBLE);
        downloadingItemViewHolder.mPlayOnlineTv.setVisibility(View.GONE);
        downloadingItemViewHolder.mPlayImg.setVisibility(View.GONE);
        downloadingItemViewHolder.mOpenWebImg.setVisibility(View.GONE);
        downloadingItemViewHolder.mFileDeletedTv.setVisibility(View.GONE);
        // The size text shows only when the total size is known, meaning greater than zero.
        downloadingItemViewHolder.mProgressTv.setVisibility(downloadTaskData.getTotalSize() > 0 ? View.VISIBLE : View.GONE);
        downloadingItemViewHolder.mDownloadFailLayout.setVisibility(View.GONE);
        downloadingItemViewHolder.mProcessingStatusView.pauseAnimation();
        downloadingItemViewHolder.mProcessingStatusView.setImageDrawable(null);
        gDebug.d("State: " + state + ", speed:  " + downloadTaskData.getSpeed());
        updateSpeedGradient(state, downloadingItemViewHolder);
        // Red status text is used only for Error; every other state, WaitingForNetwork included,
        // uses the third text colour.
        if (state == DownloadState.Error) {
            downloadingItemViewHolder.mDownloadStatusTv.setTextColor(ContextCompat.getColor(this.mContext, R.color.tips_color_red));
        } else {
            downloadingItemViewHolder.mDownloadStatusTv.setTextColor(ContextCompat.getColor(this.mContext, R.color.text_common_color_third));
        }
        // Only Downloading shows the speed here. The queued, processing and transitional states
        // show the pause icon with their own text, and only Paused shows the start icon.
        if (state == DownloadState.Downloading) {
            downloadingItemViewHolder.mDownloadStatusTv.setText(String.format("%s/S", StringUtils.getHumanFriendlyByteCount(downloadTaskData.getSpeed(), 2)));
            downloadingItemViewHolder.mPauseOrStartImg.setImageResource(R.drawable.ic_vector_pause);
        } else if (state == DownloadState.Init || state == DownloadState.InQueue) {
            if (state == DownloadState.Init) {
                downloadingItemViewHolder.mDownloadStatusTv.setText(R.string.preparing);
            }
            if (state == DownloadState.InQueue) {
                downloadingItemViewHolder.mDownloadStatusTv.setText(R.string.inqueue);
            }
            downloadingItemViewHolder.mPauseOrStartImg.setImageResource(R.drawable.ic_vector_pause);
        } else if (state == DownloadState.PreProcessing || state == DownloadState.PostProcessing) {
            if (state == DownloadState.PreProcessing) {
                downloadingItemViewHolder.mDownloadStatusTv.setText(R.string.on_processing);
            }
            if (state == DownloadState.PostProcessing) {
                downloadingItemViewHolder.mDownloadStatusTv.setText(this.mContext.getString(R.string.on_processing_with_value, Integer.valueOf((int) downloadTaskData.getProcessingProgress())));
            }
            downloadingItemViewHolder.mProcessingStatusView.setAnimation(R.raw.loading_white);
            downloadingItemViewHolder.mProcessingStatusView.playAnimation();
            downloadingItemViewHolder.mPauseOrStartImg.setImageResource(R.drawable.ic_vector_pause);
        } else if (state == DownloadState.Paused) {
            downloadingItemViewHolder.mDownloadStatusTv.setText(R.string.paused);
            downloadingItemViewHolder.mPauseOrStartImg.setImageResource(R.drawable.ic_vector_start);
        } else if (state == DownloadState.Resuming || state == DownloadState.Pausing) {
            downloadingItemViewHolder.mDownloadStatusTv.setText(state == DownloadState.Resuming ? R.string.resuming : R.string.pausing);
            downloadingItemViewHolder.mPauseOrStartImg.setImageResource(R.drawable.ic_vector_pause);
        } else if (state == DownloadState.Error || state == DownloadState.WaitingForNetwork) {
            downloadingItemViewHolder.mPauseOrStartImg.setImageResource(R.drawable.ic_vector_restart);
            if (state == DownloadState.Error) {
                // Error codes 1, 5 and 8 each pick their own status resource, and any other code
                // falls back to R.string.error.
                if (downloadTaskData.getErrorCode() == 1) {
                    downloadingItemViewHolder.mDownloadStatusTv.setText(R.string.unstable_network);
                } else if (downloadTaskData.getErrorCode() == 5) {
                    downloadingItemViewHolder.mDownloadStatusTv.setText(R.string.waiting_for_network);
                    downloadingItemViewHolder.mDownloadFailLayout.setVisibility(View.GONE);
                } else if (downloadTaskData.getErrorCode() == 8) {
                    downloadingItemViewHolder.mDownloadStatusTv.setText(R.string.waiting_for_wifi);
                    downloadingItemViewHolder.mDownloadFailLayout.setVisibility(View.GONE);
                } else {
                    downloadingItemViewHolder.mDownloadStatusTv.setText(R.string.error);
                }
            }
            // WaitingForNetwork shows waiting_for_wifi for error code 8 and waiting_for_network
            // for any other code.
            if (state == DownloadState.WaitingForNetwork) {
                if (downloadTaskData.getErrorCode() == 8) {
                    downloadingItemViewHolder.mDownloadStatusTv.setText(R.string.waiting_for_wifi);
                } else {
                    downloadingItemViewHolder.mDownloadStatusTv.setText(R.string.waiting_for_network);
                }
                downloadingItemViewHolder.mDownloadFailLayout.setVisibility(View.GONE);
            }
            // These checks run for both Error and WaitingForNetwork, and the first match decides
            // the failure panel, so code 2 shows the link-expire panel even while a retry
            // countdown is running. Worked case: Error with code 3 and retry number 4 gives status
            // R.string.error, the panel with download_fail_tips_retry, a button reading
            // retry_with_count_down_number filled with 4, and the pause icon.
            if (downloadTaskData.getErrorCode() == 2) {
                downloadingItemViewHolder.mDownloadFailLayout.setVisibility(View.VISIBLE);
                downloadingItemViewHolder.mErrorTips.setText(R.string.download_fail_tips_link_expire);
                downloadingItemViewHolder.mDownloadFailActionBtn.setText(R.string.open);
                downloadingItemViewHolder.mDownloadFailActionBtn.setVisibility(View.VISIBLE);
                downloadingItemViewHolder.mPauseOrStartImg.setImageResource(R.drawable.ic_vector_start);
            } else if (downloadTaskData.getErrorCode() == 8) {
                downloadingItemViewHolder.mPauseOrStartImg.setImageResource(R.drawable.ic_vector_start);
                downloadingItemViewHolder.mDownloadFailLayout.setVisibility(View.GONE);
            } else if (this.mDataList.get(dataPosition).getRetryCountDownloadNumber() > 0) {
                downloadingItemViewHolder.mDownloadFailLayout.setVisibility(View.VISIBLE);
                downloadingItemViewHolder.mErrorTips.setText(R.string.download_fail_tips_retry);
                int retryCountDownloadNumber = this.mDataList.get(dataPosition).getRetryCountDownloadNumber();
                downloadingItemViewHolder.mDownloadFailActionBtn.setText(retryCountDownloadNumber > 0 ? this.mContext.getString(R.string.retry_with_count_down_number, Integer.valueOf(retryCountDownloadNumber)) : this.mContext.getString(R.string.retry));
                downloadingItemViewHolder.mDownloadFailActionBtn.setVisibility(View.VISIBLE);
                downloadingItemViewHolder.mPauseOrStartImg.setImageResource(R.drawable.ic_vector_pause);
            } else if (this.mDataList.get(dataPosition).isRetryCountExceedLimit()) {
                downloadingItemViewHolder.mDownloadFailLayout.setVisibility(View.VISIBLE);
                downloadingItemViewHolder.mErrorTips.setText(R.string.download_task_retry_exceed_max_limit);
                downloadingItemViewHolder.mDownloadFailActionBtn.setVisibility(View.GONE);
                downloadingItemViewHolder.mPauseOrStartImg.setImageResource(R.drawable.ic_vector_start);
            } else {
                downloadingItemViewHolder.mDownloadFailLayout.setVisibility(View.GONE);
            }
        }
        // The set of states that gets the accelerate drawable is larger here than in
        // bindProgressRelatedViews, which runs before this on a progress payload too.
        if (this.mAccelerateEnabled && (state == DownloadState.Downloading || state == DownloadState.PreProcessing || state == DownloadState.PostProcessing || state == DownloadState.InQueue || state == DownloadState.Init || state == DownloadState.Resuming)) {
            downloadingItemViewHolder.mProgressBar.setProgressDrawable(this.mContext.getDrawable(R.drawable.progress_for_accelerate));
        } else {
            downloadingItemViewHolder.mProgressBar.setProgressDrawable(this.mContext.getDrawable(R.drawable.progress_scale));
        }
        // The remaining time shows only while Downloading. For a finished task, showCompleteView
        // reuses this view to show the total size.
        downloadingItemViewHolder.mLeftTimeTv.setVisibility(state == DownloadState.Downloading ? View.VISIBLE : View.GONE);
        // Applied last, so the completed layout overrides the progress views set above.
        if (state.isDownloadCompleted()) {
            showCompleteView(downloadingItemViewHolder, downloadTaskData);
        }
    }

    /**
     * Updates the bar, the size and percentage texts, the speed and the remaining time. Apart from
     * choosing the drawable and applying the completed view, it does not branch on state.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void bindProgressRelatedViews(@NonNull DownloadingItemViewHolder holder, int dataPosition) {
        DownloadingItemViewHolder downloadingItemViewHolder = holder;
        DownloadTaskData downloadTaskData = this.mDataList.get(dataPosition).getDownloadTaskData();
        DownloadState state = downloadTaskData.getState();
        boolean hasTotalSize = false;
        downloadingItemViewHolder.mProgressLayout.setVisibility(View.VISIBLE);
        downloadingItemViewHolder.mProgressBar.setVisibility(View.VISIBLE);
        downloadingItemViewHolder.mPlayImg.setVisibility(View.GONE);
        downloadingItemViewHolder.mOpenWebImg.setVisibility(View.GONE);
        downloadingItemViewHolder.mFileDeletedTv.setVisibility(View.GONE);
        // A total size of zero or less hides both the size and the percentage texts, but the bar
        // still receives getDownloadPercentage.
        if (downloadTaskData.getTotalSize() > 0) {
            hasTotalSize = true;
        }
        downloadingItemViewHolder.mProgressTv.setVisibility(hasTotalSize ? View.VISIBLE : View.GONE);
        downloadingItemViewHolder.mPercentageTv.setVisibility(hasTotalSize ? View.VISIBLE : View.GONE);
        downloadingItemViewHolder.mProcessingStatusView.pauseAnimation();
        downloadingItemViewHolder.mProcessingStatusView.setImageDrawable(null);
        long downloadedSize = downloadTaskData.getDownloadedSize();
        long totalSize = downloadTaskData.getTotalSize();
        long downloadPercentage = downloadTaskData.getDownloadPercentage();
        downloadingItemViewHolder.mProgressBar.setVisibility(View.VISIBLE);
        downloadingItemViewHolder.mProgressBar.setProgress((int) downloadPercentage);
        if (this.mAccelerateEnabled && (state == DownloadState.Downloading || state == DownloadState.PreProcessing || state == DownloadState.PostProcessing)) {
            downloadingItemViewHolder.mProgressBar.setProgressDrawable(this.mContext.getDrawable(R.drawable.progress_for_accelerate));
        } else {
            downloadingItemViewHolder.mProgressBar.setProgressDrawable(this.mContext.getDrawable(R.drawable.progress_scale));
        }
        // Example: 30 MB of 120 MB with a percentage of 25 sets the bar to 25, the size text to
        // the two byte counts joined by "/", and the percentage text to "25%".
        if (hasTotalSize) {
            downloadingItemViewHolder.mProgressTv.setText(downloadTaskData.getTotalSize() > 0 ? String.format("%s/%s", StringUtils.getHumanFriendlyByteCount(downloadedSize), StringUtils.getHumanFriendlyByteCount(totalSize)) : String.format("%s", StringUtils.getHumanFriendlyByteCount(downloadedSize)));
            // The percentage is formatted with the locale from CustomLocaleUtils rather than the
            // default locale, and cast to int before formatting.
            downloadingItemViewHolder.mPercentageTv.setText(String.format(CustomLocaleUtils.getLocale(), "%d%%", Integer.valueOf((int) downloadTaskData.getDownloadPercentage())));
        }
        if (!hasTotalSize && downloadTaskData.getTotalSize() > 0) {
            downloadingItemViewHolder.mProgressTv.setVisibility(View.VISIBLE);
            downloadingItemViewHolder.mProgressTv.setText(StringUtils.getHumanFriendlyByteCount(downloadTaskData.getTotalSize()));
        }
        updateSpeedGradient(state, downloadingItemViewHolder);
        // The speed is written whatever the state, which is why a progress payload also runs
        // bindStateRelatedViews to correct the text for non-downloading states.
        downloadingItemViewHolder.mDownloadStatusTv.setText(String.format("%s/S", StringUtils.getHumanFriendlyByteCount(downloadTaskData.getSpeed(), 2)));
        // The remaining seconds are turned into display text by StringUtils.formatDuration.
        downloadingItemViewHolder.mLeftTimeTv.setText(StringUtils.formatDuration(downloadTaskData.getLeftTimeInSeconds(), true));
        downloadingItemViewHolder.mPauseOrStartImg.setVisibility(View.VISIBLE);
        if (state.isDownloadCompleted()) {
            showCompleteView(downloadingItemViewHolder, downloadTaskData);
        }
    }

    /**
     * Handles a processing payload. Only PostProcessing changes the status text, to its progress
     * through on_processing_with_value; the bar and the size texts are left as they were.
     */
    @SuppressLint({"StringFormatMatches", "SetTextI18n"})
    private void bindProcessingRelatedViews(DownloadingItemViewHolder holder, int dataPosition) {
        DownloadingItemViewHolder downloadingItemViewHolder = holder;
        DownloadTaskData downloadTaskData = this.mDataList.get(dataPosition).getDownloadTaskData();
        DownloadState state = downloadTaskData.getState();
        long processingProgress = downloadTaskData.getProcessingProgress();
        downloadingItemViewHolder.mPlayImg.setVisibility(View.GONE);
        downloadingItemViewHolder.mOpenWebImg.setVisibility(View.GONE);
        downloadingItemViewHolder.mFileDeletedTv.setVisibility(View.GONE);
        updateSpeedGradient(state, downloadingItemViewHolder);
        if (state == DownloadState.PostProcessing) {
            downloadingItemViewHolder.mDownloadStatusTv.setText(this.mContext.getString(R.string.on_processing_with_value, Integer.valueOf((int) processingProgress)));
        }
        if (state.isDownloadCompleted()) {
            showCompleteView(downloadingItemViewHolder, downloadTaskData);
        }
    }

    /**
     * The watched-portion bar over the thumbnail is shown only for the exact DownloadComplete
     * state, not for every state that isDownloadCompleted accepts.
     */
    private void bindPlayProgressRelatedViews(@NonNull DownloadingItemViewHolder holder, int dataPosition) {
        if (this.mDataList.get(dataPosition).getDownloadTaskData().getState() != DownloadState.DownloadComplete) {
            holder.mPbThumbnail.setVisibility(View.GONE);
            return;
        }
        holder.mPbThumbnail.setVisibility(View.VISIBLE);
        DownloadTaskData downloadTaskData = this.mDataList.get(dataPosition).getDownloadTaskData();
        // A stored value of -1 fills the bar to 100. Otherwise the stored value is divided by the
        // parsed duration times 1000 and scaled to a percentage: if parseDuration yields 120, a
        // stored 30000 gives 30000 / 120000 × 100 = 25. A parsed duration of 0 makes the float
        // division yield Infinity, which the int cast turns into Integer.MAX_VALUE; when the
        // stored value is also 0, the result is NaN, which casts to 0.
        int progress = ThVideoPlayProgressConfig.getProgress(this.mContext, downloadTaskData.getLocalPath());
        if (progress == -1) {
            progress = 100;
        } else {
            progress = (int) ((((float) progress) / ((float) (StringUtils.parseDuration(downloadTaskData.getDuration()) * 1000L))) * 100.0f);
        }
        holder.mPbThumbnail.setUseRoundRect(true);
        holder.mPbThumbnail.setProgress(progress);
    }


    /**
     * The subtitle badge shows only for video tasks whose wrapper reports a subtitle, the same
     * rule the full bind applies at its end, so the two stay in agreement.
     */
    private void bindSubtitleRelatedViews(@NonNull DownloadingItemViewHolder holder, int dataPosition) {
        DownloadTaskData downloadTaskData = this.mDataList.get(dataPosition).getDownloadTaskData();
        DownloadTaskDataWithRetryCountDownNumber downloadTaskDataWithRetryCountDownNumber = this.mDataList.get(dataPosition);

        if (downloadTaskData.isVideo() && downloadTaskDataWithRetryCountDownNumber.hasSubtitle()) {
            holder.mSubtitleImg.setVisibility(View.VISIBLE);
        } else {
            holder.mSubtitleImg.setVisibility(View.GONE);
        }
    }

    /**
     * The full bind runs the sub-binders first, then sets the thumbnail, title, quality, duration
     * and media-type icons. Later writes win over earlier ones, so moving a step changes what the
     * row ends up showing.
     */
    @SuppressLint("SetTextI18n")
    private void bindDownloadingItem(DownloadingItemViewHolder holder, int dataPosition) {
        bindProgressRelatedViews(holder, dataPosition);
        bindStateRelatedViews(holder, dataPosition);
        bindCheckRelatedViews(holder, dataPosition);
        bindPlayProgressRelatedViews(holder, dataPosition);

        DownloadTaskData downloadTaskData = this.mDataList.get(dataPosition).getDownloadTaskData();
        String duration = downloadTaskData.getDuration();
        DownloadState state = downloadTaskData.getState();
        // The thumbnail is reloaded on every full bind. loadThumbnail either starts a Glide
        // request or clears the old one, so a recycled row does not keep another task's image.
        loadThumbnail(holder.mThumbnailImg, downloadTaskData);
        holder.mTitleTv.setText(downloadTaskData.getName());
        holder.mTitleTv.setTextColor(ContextCompat.getColor(mContext, R.color.th_text_primary));

        holder.mMoreImg.setVisibility(TextUtils.isEmpty(downloadTaskData.getWebUrl()) ? View.GONE : View.VISIBLE);
        holder.mPlayImg.setVisibility(View.GONE);
        holder.mOpenWebImg.setVisibility(View.GONE);
        holder.mFileDeletedTv.setVisibility(View.GONE);

        // A quality of 720 shows "720P"; zero or less hides the badge.
        if (downloadTaskData.getQuality() > 0) {
            holder.mQualityTv.setVisibility(View.VISIBLE);
            holder.mQualityTv.setText(downloadTaskData.getQuality() + "P");
        } else {
            holder.mQualityTv.setVisibility(View.GONE);
        }

        // First edit-mode pass: in edit mode the more and pause/start icons are hidden. Outside
        // edit mode, completed tasks lose pause/start.
        if (this.mIsInEditMode) {
            holder.mMoreImg.setVisibility(View.GONE);
            holder.mPauseOrStartImg.setVisibility(View.GONE);
        } else {
            holder.mMoreImg.setVisibility(View.VISIBLE);
            if (state.isDownloadCompleted()) {
                holder.mPauseOrStartImg.setVisibility(View.GONE);

            } else {
                holder.mPauseOrStartImg.setVisibility(View.VISIBLE);
            }
        }

        // Duration text takes priority. A GIF without a duration shows the gif label instead, and
        // anything else hides the text.
        if (!TextUtils.isEmpty(duration)) {
            holder.mDurationTv.setText(duration);
            holder.mDurationTv.setVisibility(View.VISIBLE);
        } else if (MimeTypeUtils.isGif(downloadTaskData.getMimeType())) {
            holder.mDurationTv.setVisibility(View.VISIBLE);
            holder.mDurationTv.setText(R.string.gif);
        } else {
            holder.mDurationTv.setVisibility(View.GONE);
        }

        if (!downloadTaskData.isVideo()) {
            holder.mDurationRelativeLayout.setVisibility(View.GONE);
        } else {
            holder.mDurationRelativeLayout.setVisibility(View.VISIBLE);
        }

        // Second edit-mode pass: outside edit mode it makes pause/start visible for every state.
        // Completed tasks lose it again in showCompleteView just below.
        if (this.mIsInEditMode) {
            holder.mMoreImg.setVisibility(View.GONE);
            holder.mPauseOrStartImg.setVisibility(View.GONE);
        } else {
            holder.mMoreImg.setVisibility(View.VISIBLE);
            holder.mPauseOrStartImg.setVisibility(View.VISIBLE);
        }

        if (state.isDownloadCompleted()) {
            showCompleteView(holder, downloadTaskData);
        }

        // getLocalPath() is dereferenced without a null check, so a task missing it throws during
        // the bind. The file-extension test catches audio files whose MIME type is not set to
        // "audio/".
        String localPath = downloadTaskData.getLocalPath().toLowerCase();
        // Audio rows hide the in-thumbnail play icon, the play-online text and the watched bar.
        // Their play button appears only for DownloadComplete outside edit mode.
        if ((downloadTaskData.getMimeType() != null && downloadTaskData.getMimeType().toLowerCase().startsWith("audio/")) || localPath.endsWith("mp3") || localPath.endsWith("flac")) {
            holder.mPlayIv.setVisibility(View.GONE);
            holder.mPlayOnlineTv.setVisibility(View.GONE);
            holder.mPlayImg.setVisibility(downloadTaskData.getState() == DownloadState.DownloadComplete && !this.mIsInEditMode ? View.VISIBLE : View.GONE);

            holder.mPbThumbnail.setVisibility(View.GONE);
        } else {
            // Video rows always show the in-thumbnail play icon and the play-online text, which is
            // what lets a thumbnail tap start playback in onClick. Rows that are neither audio nor
            // video hide every play control.
            if (downloadTaskData.isVideo()) {
                holder.mPlayIv.setVisibility(View.VISIBLE);
                holder.mPlayOnlineTv.setVisibility(View.VISIBLE);

                holder.mPlayImg.setVisibility(downloadTaskData.getState() == DownloadState.DownloadComplete && !this.mIsInEditMode ? View.VISIBLE : View.GONE);
                holder.mPbThumbnail.setVisibility(downloadTaskData.getState() == DownloadState.DownloadComplete ? View.VISIBLE : View.GONE);
            } else {
                holder.mPlayIv.setVisibility(View.GONE);
                holder.mPlayOnlineTv.setVisibility(View.GONE);
                holder.mPlayImg.setVisibility(View.GONE);

                holder.mPbThumbnail.setVisibility(View.GONE);
            }
        }

        // This repeats bindSubtitleRelatedViews' rule, so a full bind and a subtitle payload give
        // the same badge state.
        DownloadTaskDataWithRetryCountDownNumber downloadTaskDataWithRetryCountDownNumber = this.mDataList.get(dataPosition);
        if (downloadTaskData.isVideo() && downloadTaskDataWithRetryCountDownNumber.hasSubtitle()) {
            holder.mSubtitleImg.setVisibility(View.VISIBLE);
        } else {
            holder.mSubtitleImg.setVisibility(View.GONE);
        }
    }

    /**
     * Switches a finished row from progress controls to either the play button or the open-web
     * button, depending on whether the local file still exists. The left-time view is reused to
     * show the total size.
     */
    private void showCompleteView(DownloadingItemViewHolder holder, DownloadTaskData downloadTaskData) {
        String humanFriendlyByteCount = StringUtils.getHumanFriendlyByteCount(downloadTaskData.getTotalSize());
        holder.mPlayOnlineTv.setVisibility(View.GONE);
        holder.mPauseOrStartImg.setVisibility(View.GONE);
        holder.mProgressBar.setVisibility(View.GONE);
        holder.mProgressLayout.setVisibility(View.GONE);
        // Requires a non-null local path, since new File throws NullPointerException for null.
        String localPath = downloadTaskData.getLocalPath();
        File file = new File(localPath);
        boolean isFileExist = file.exists();
        // In edit mode both the play and open-web buttons are hidden, and the left-time view is
        // left as the earlier binders set it.
        if (isInEditMode()) {
            holder.mPlayImg.setVisibility(View.GONE);
            holder.mOpenWebImg.setVisibility(View.GONE);
        } else if (file.exists()) {
            holder.mOpenWebImg.setVisibility(View.GONE);
            holder.mFileDeletedTv.setVisibility(View.GONE);
            holder.mPlayImg.setVisibility(View.VISIBLE);
            holder.mLeftTimeTv.setVisibility(View.VISIBLE);
            holder.mLeftTimeTv.setText(humanFriendlyByteCount);
        } else {
            holder.mOpenWebImg.setVisibility(View.VISIBLE);
            holder.mFileDeletedTv.setVisibility(View.VISIBLE);
            holder.mPlayImg.setVisibility(View.GONE);
            holder.mLeftTimeTv.setVisibility(View.GONE);
        }
        // Applied in every mode, so the deleted-file tip follows file existence even in edit mode.
        if (isFileExist) {
            holder.mFileDeletedTv.setVisibility(View.GONE);
        } else {
            holder.mFileDeletedTv.setVisibility(View.VISIBLE);
        }
    }

    private void loadThumbnail(ImageView imageView, DownloadTaskData downloadTaskData) {
        String thumbnailUrl = null;
        RemoteVideoThumbnailLoadParam remoteVideoThumbnailLoadParam = null;

        // Sources are tried in priority order: an explicit thumbnail URL, then the download URL
        // for image MIME types, then a RemoteVideoThumbnailLoadParam built from the URL, request
        // header, referer list and m3u8 flag for videos.
        if (!TextUtils.isEmpty(downloadTaskData.getThumbnailUrl())) {
            thumbnailUrl = downloadTaskData.getThumbnailUrl();

        } else if (MimeTypeUtils.isImage(downloadTaskData.getMimeType()) && !TextUtils.isEmpty(downloadTaskData.getUrl())) {
            thumbnailUrl = downloadTaskData.getUrl();

        } else if (downloadTaskData.isVideo() && !TextUtils.isEmpty(downloadTaskData.getUrl())) {
            remoteVideoThumbnailLoadParam = new RemoteVideoThumbnailLoadParam(downloadTaskData.getUrl(), downloadTaskData.getRequestHeader(), downloadTaskData.getRefererListStr(), downloadTaskData.isM3u8());
        }

        File thumbnailFile = null;
        if (thumbnailUrl != null && thumbnailUrl.startsWith("file://") && !thumbnailUrl.startsWith("file:///android_asset/")) {
            thumbnailUrl = Uri.decode(thumbnailUrl.substring("file://".length()));
            thumbnailFile = new File(thumbnailUrl);
        }

        // Audio MIME types ignore the sources chosen above. An unfinished audio task shows the
        // default audio icon; a finished one has Glide load AudioThumbnailParams for its local
        // file, center-cropped, with the same icon on error.
        if (downloadTaskData.getMimeType() != null && downloadTaskData.getMimeType().toLowerCase().startsWith("audio/")) {
            RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop());

            if (downloadTaskData.getState() != DownloadState.DownloadComplete) {
                imageView.setImageResource(R.drawable.ic_vector_default_audio_thumbnail);
            } else {
                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(new AudioThumbnailParams(downloadTaskData.getLocalPath())).error(R.drawable.ic_vector_default_audio_thumbnail);
                requestBuilder.apply(requestOptions).into(imageView);
            }
        } else {
            // The placeholder and error image are the video icon for a video MIME type and the
            // picture icon otherwise.
            int defaultThumbnailRes = R.drawable.ic_default_picture;
            if (downloadTaskData.getMimeType() != null && MimeTypeUtils.isVideo(downloadTaskData.getMimeType())) {
                defaultThumbnailRes = R.drawable.ic_default_video;
            }

            RequestBuilder<Drawable> loadRequest = null;
            if (thumbnailFile != null) {
                loadRequest = Glide.with(mContext).load(thumbnailFile);
            } else if (thumbnailUrl != null) {
                loadRequest = Glide.with(mContext).load(thumbnailUrl);
            } else if (remoteVideoThumbnailLoadParam != null) {
                loadRequest = Glide.with(mContext).load(remoteVideoThumbnailLoadParam);
            }

            // Loads run at LOW priority and show the default icon both while pending and on
            // failure.
            if (loadRequest != null) {
                RequestBuilder<Drawable> requestBuilder = loadRequest.placeholder(defaultThumbnailRes).error(defaultThumbnailRes).priority(Priority.LOW);
                requestBuilder.into(imageView);
            } else {
                // Clearing cancels any pending request for this ImageView, so an image started for
                // a previous task on this recycled view cannot land after the fallback icon is
                // set.
                Glide.with(mContext).clear(imageView);

                // The fallback uses the extension of the URL's file name together with the MIME
                // type. The unknown icon is used when the URL is null or ThumbnailHelper returns
                // no drawable.
                if (downloadTaskData.getUrl() != null) {
                    String fileName = FileUtils.getFileNameFromUrl(downloadTaskData.getUrl());
                    String extension = FileUtils.getExtension(fileName);

                    @SuppressLint("UseCompatLoadingForDrawables") Drawable defaultDrawable = ThumbnailHelper.getDefaultThumbnail(mContext, extension, downloadTaskData.getMimeType());
                    if (defaultDrawable != null) {
                        imageView.setImageDrawable(defaultDrawable);
                        return;
                    }
                }

                imageView.setImageResource(R.drawable.ic_default_unknown);
            }
        }
    }

    /**
     * The gradient runs from pro_gradient_start_dark to pro_gradient_end_dark, with stops at 0 and
     * 1. It applies only to Downloading rows with acceleration enabled; every other case clears it
     * explicitly, because a recycled holder would otherwise keep a gradient set for another row.
     */
    private void updateSpeedGradient(DownloadState downloadTaskState, DownloadingItemViewHolder viewHolder) {
        int[] colors = new int[]{ContextCompat.getColor(mContext, R.color.pro_gradient_start_dark), ContextCompat.getColor(mContext, R.color.pro_gradient_end_dark)};
        float[] positions = new float[]{0.0F, 1.0F};
        if (downloadTaskState != DownloadState.Downloading || !this.mAccelerateEnabled) {
            viewHolder.mAccelerateSpeedImg.setVisibility(View.GONE);
            UiUtils.clearTextViewGradient(viewHolder.mDownloadStatusTv);
        } else {
            viewHolder.mAccelerateSpeedImg.setVisibility(View.VISIBLE);
            UiUtils.setTextViewGradient(this.mContext, viewHolder.mDownloadStatusTv, colors, positions);
        }

    }

    /**
     * Takes an inclusive range of data positions, and -1 at either end means no range. Each index
     * is selected, and only when select returns true does its row get TOGGLE_CHECK_PAYLOAD at the
     * position from getPosition. A range of 2 to 4 touches indices 2, 3 and 4.
     */
    public void selectRange(int selectLowerIndex, int selectUpperIndex) {
        if (selectLowerIndex != -1 && selectUpperIndex != -1) {
            for (int i = selectLowerIndex; i <= selectUpperIndex; ++i) {
                if (select(i)) {
                    notifyItemChanged(getPosition(i), TOGGLE_CHECK_PAYLOAD);
                }
            }
        }
    }

    /**
     * The mirror of selectRange: only rows whose unselect returns true are rebound, and they get
     * just the check payload.
     */
    public void unselectRange(int selectLowerIndex, int selectUpperIndex) {
        if (selectLowerIndex != -1 && selectUpperIndex != -1) {
            for (int i = selectLowerIndex; i <= selectUpperIndex; ++i) {
                if (unselect(i)) {
                    notifyItemChanged(getPosition(i), TOGGLE_CHECK_PAYLOAD);
                }
            }
        }
    }

    /**
     * This overload takes a data position and turns it into the task id before the inherited
     * check. Callers that pass a long id, such as bindCheckRelatedViews and toggleCheck, reach the
     * inherited method directly.
     */
    public boolean isSelected(int position) {
        Long id = getIdentityByDataPosition(position);
        return super.isSelected(id);
    }

    /**
     * Reports row actions to the host. Every task method receives the DownloadTaskData of the
     * tapped row, looked up by data position at tap time.
     */
    public interface DownloadingListAdapterCallback {
        void onItemClick(DownloadTaskData downloadTaskData);

        /**
         * The returned value becomes onLongClick's result, so returning true consumes the long
         * press.
         */
        boolean onItemLongClick(DownloadTaskData downloadTaskData, int pos);

        void onStartOrPauseClick(DownloadTaskData downloadTaskData);

        /**
         * Chosen over onPlayOnlineClick when the task's state isDownloadCompleted; any of the
         * three play views can trigger either one.
         */
        void onPlayLocalClick(DownloadTaskData downloadTaskData);

        void onPlayOnlineClick(DownloadTaskData downloadTaskData);

        void onRetryClick(DownloadTaskData downloadTaskData);

        /**
         * Called only for error code 2, matching the Open label bindStateRelatedViews puts on the
         * button for that code; any other code calls onRetryClick.
         */
        void onDownloadFailOpenBtnClick(DownloadTaskData downloadTaskData);

        void onMoreButtonClick(DownloadTaskData downloadTaskData);

        void onOpenWebClick(DownloadTaskData downloadTaskData);

        void onEditModeChanged(boolean inEditMode);
    }

    /**
     * An inner class, so it reads the adapter's list, edit mode and selection directly. Its
     * positions come from getDataPosition, which counts data rows only.
     */
    public final class DownloadingItemViewHolder extends DataViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public View mItemView;
        public HorizontalProgressBar mPbThumbnail;
        public ImageView mThumbnailImg;
        public ConstraintLayout mThumbnailConstraintLayout;
        public RelativeLayout mDurationRelativeLayout;
        public TextView mDurationTv;
        public ImageView mPlayIv;
        public TextView mPlayOnlineTv;
        public TextView mTitleTv;
        public RelativeLayout mProgressLayout;
        public ProgressBar mProgressBar;
        public TextView mProgressTv;
        public TextView mPercentageTv;
        public TextView mLeftTimeTv;
        public TextView mFileDeletedTv;
        public TextView mQualityTv;
        public TextView mDownloadStatusTv;
        public ImageView mAccelerateSpeedImg;
        public ImageView mMoreImg;
        public ImageView mPauseOrStartImg;
        public LottieAnimationView mProcessingStatusView;
        public ImageView mCheckImg;
        public ImageView mPlayImg;
        public ImageView mOpenWebImg;
        public ImageView mSubtitleImg;
        public RelativeLayout mDownloadFailLayout;
        public TextView mErrorTips;
        public Button mDownloadFailActionBtn;

        public Object tag;
        private DownloadingListAdapterCallback mCallback;

        /**
         * Each view is looked up once. This holder is the click listener for every tappable part,
         * and onClick tells them apart by comparing identities.
         */
        public DownloadingItemViewHolder(View itemView) {
            super(itemView);

            this.mItemView = itemView;

            this.mPbThumbnail = (HorizontalProgressBar) itemView.findViewById(R.id.pb_thumbnail);
            this.mThumbnailImg = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            this.mThumbnailConstraintLayout = (ConstraintLayout) itemView.findViewById(R.id.cl_thumbnail);
            this.mDurationRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_duration);
            this.mDurationTv = (TextView) itemView.findViewById(R.id.tv_duration);
            this.mPlayIv = (ImageView) itemView.findViewById(R.id.img_play_in_thumbnail);
            this.mPlayOnlineTv = (TextView) itemView.findViewById(R.id.tv_play_online);
            this.mTitleTv = (TextView) itemView.findViewById(R.id.tv_title);
            this.mProgressLayout = (RelativeLayout) itemView.findViewById(R.id.rl_download_status);
            this.mProgressBar = (ProgressBar) itemView.findViewById(R.id.pb_download_progress);
            this.mProgressTv = (TextView) itemView.findViewById(R.id.tv_download_progress);
            this.mPercentageTv = (TextView) itemView.findViewById(R.id.tv_percentage);
            this.mLeftTimeTv = (TextView) itemView.findViewById(R.id.tv_left_time);
            this.mFileDeletedTv = (TextView) itemView.findViewById(R.id.tv_file_not_exist);
            this.mQualityTv = (TextView) itemView.findViewById(R.id.tv_quality);
            this.mDownloadStatusTv = (TextView) itemView.findViewById(R.id.tv_download_status);
            this.mAccelerateSpeedImg = (ImageView) itemView.findViewById(R.id.iv_accelerate_speed);
            this.mMoreImg = (ImageView) itemView.findViewById(R.id.img_more);
            this.mPauseOrStartImg = (ImageView) itemView.findViewById(R.id.img_pause_or_start);
            this.mProcessingStatusView = (LottieAnimationView) itemView.findViewById(R.id.lav_processing);
            this.mCheckImg = (ImageView) itemView.findViewById(R.id.img_select);
            this.mPlayImg = (ImageView) itemView.findViewById(R.id.img_play_btn);
            this.mOpenWebImg = (ImageView) itemView.findViewById(R.id.img_open_web);
            this.mSubtitleImg = (ImageView) itemView.findViewById(R.id.iv_subtitle);
            this.mDownloadFailLayout = (RelativeLayout) itemView.findViewById(R.id.rl_download_always_failed);
            this.mErrorTips = (TextView) itemView.findViewById(R.id.tv_tips);
            this.mDownloadFailActionBtn = (Button) itemView.findViewById(R.id.btn_action);
            this.mDownloadFailActionBtn.setOnClickListener(this);
            this.mItemView.setOnClickListener(this);

            this.mItemView.setOnLongClickListener(this);
            this.mMoreImg.setOnClickListener(this);
            this.mPauseOrStartImg.setOnClickListener(this);
            this.mCheckImg.setOnClickListener(this);
            this.mPlayImg.setOnClickListener(this);
            this.mOpenWebImg.setOnClickListener(this);
            this.mPlayIv.setOnClickListener(this);
            this.mPlayOnlineTv.setOnClickListener(this);
            this.mThumbnailConstraintLayout.setOnClickListener(this);
        }

        /**
         * Each holder keeps its own copy of the callback; the adapter's setCallback does not reach
         * holders that already exist.
         */
        public void setCallback(DownloadingListAdapterCallback callback) {
            this.mCallback = callback;
        }

        /**
         * A negative data position is logged and ignored, so taps on a row with no valid data
         * position do nothing.
         */
        @Override
        public void onClick(View v) {
            int dataPosition = getDataPosition();
            if (dataPosition < 0) {
                gDebug.d("onClick, dataPosition is " + dataPosition + ", ignore");
                return;
            }

            if (v == this.mItemView) {
                onItemClick(dataPosition);
            } else if (v == this.mMoreImg) {
                this.onMoreClick(dataPosition);
            } else if (v == this.mPauseOrStartImg) {
                onPauseOrStartClick(dataPosition);
            } else if (v == this.mCheckImg) {
                toggleCheck(dataPosition);
            } else if (v == this.mDownloadFailActionBtn) {
                onDownloadFailActionBtnClick(dataPosition);
            } else if (v == this.mPlayIv || v == this.mPlayOnlineTv || v == this.mPlayImg) {
                onPlayOnlineClick(dataPosition);
            } else if (v == mThumbnailConstraintLayout) {
                // A thumbnail tap plays when the in-thumbnail play icon is visible, as it is for
                // video rows. Otherwise it opens the item only for completed tasks, and does
                // nothing for unfinished non-video tasks.
                if (mPlayIv.getVisibility() == View.VISIBLE) {
                    onPlayOnlineClick(dataPosition);
                } else if (mDataList.get(dataPosition).getDownloadTaskData().getState().isDownloadCompleted()) {
                    onItemClick(dataPosition);
                }
            } else if (v == mOpenWebImg) {
                onOpenWebClick(dataPosition);
            }
        }

        /**
         * Returning false for an invalid position leaves the long press unconsumed.
         */
        @Override
        public boolean onLongClick(View v) {
            int dataPosition = this.getDataPosition();
            if (dataPosition < 0) {
                gDebug.d("onClick, data position is " + dataPosition + ", ignore");
                return false;
            } else {
                return onItemLongClick(dataPosition);
            }
        }

        private void onMoreClick(int position) {
            if (this.mCallback != null) {
                this.mCallback.onMoreButtonClick(mDataList.get(position).getDownloadTaskData());
            }
        }

        private void onPauseOrStartClick(int position) {
            if (this.mCallback != null) {
                this.mCallback.onStartOrPauseClick(mDataList.get(position).getDownloadTaskData());
            }
        }

        /**
         * The branch mirrors the button text set in bindStateRelatedViews: code 2 shows Open and
         * routes here to the open callback, and every other code routes to retry.
         */
        private void onDownloadFailActionBtnClick(int position) {
            if (mCallback != null) {
                DownloadTaskData downloadTaskData = mDataList.get(position).getDownloadTaskData();
                if (downloadTaskData.getErrorCode() == 2) {
                    mCallback.onDownloadFailOpenBtnClick(downloadTaskData);
                } else {
                    mCallback.onRetryClick(downloadTaskData);
                }
            }
        }

        /**
         * Completion decides between local and online playback, whatever play view was tapped.
         */
        private void onPlayOnlineClick(int position) {
            if (this.mCallback != null) {
                DownloadTaskData downloadTaskData = mDataList.get(position).getDownloadTaskData();
                if (downloadTaskData.getState().isDownloadCompleted()) {
                    mCallback.onPlayLocalClick(downloadTaskData);
                } else {
                    mCallback.onPlayOnlineClick(downloadTaskData);
                }
            }
        }

        private void onOpenWebClick(int position) {
            if (this.mCallback != null) {
                DownloadTaskData downloadTaskData = mDataList.get(position).getDownloadTaskData();
                mCallback.onOpenWebClick(downloadTaskData);
            }
        }

        /**
         * In edit mode, a row tap toggles selection instead of reporting a click, even when no
         * callback is set.
         */
        private void onItemClick(int position) {
            if (mIsInEditMode) {
                toggleCheck(position);
            } else if (this.mCallback != null) {
                this.mCallback.onItemClick(mDataList.get(position).getDownloadTaskData());
            }
        }

        /**
         * The position passed to the callback is the data position, not the adapter position that
         * includes ad rows.
         */
        private boolean onItemLongClick(int position) {
            return this.mCallback != null && this.mCallback.onItemLongClick(mDataList.get(position).getDownloadTaskData(), position);
        }

        /**
         * select and unselect take the data position, while notifyItemChanged gets
         * getBindingAdapterPosition, the row's position in the adapter. The payload rebinds only
         * the check icon, and only when the selection actually changed.
         */
        private void toggleCheck(int position) {
            DownloadTaskData taskData = DownloadingListAdapter.this.mDataList.get(position).getDownloadTaskData();
            long id = taskData.getId();
            if (!DownloadingListAdapter.this.isSelected(id)) {
                if (DownloadingListAdapter.this.select(position)) {
                    DownloadingListAdapter.this.notifyItemChanged(getBindingAdapterPosition(), TOGGLE_CHECK_PAYLOAD);
                }
            } else if (DownloadingListAdapter.this.unselect(position)) {
                DownloadingListAdapter.this.notifyItemChanged(getBindingAdapterPosition(), TOGGLE_CHECK_PAYLOAD);
            }
        }
    }

    /**
     * Ad rows get 8dp side margins and 4dp top and bottom margins around the ad container,
     * converted to pixels.
     */
    public static class DownloadNativeAdViewHolder extends NativeAdViewHolder {
        public DownloadNativeAdViewHolder(@NonNull View itemView) {
            super(itemView);

            int adRootLeftMargin = DensityUtils.dpToPx(8);
            int adRootTopMargin = DensityUtils.dpToPx(4);
            int adRootRightMargin = DensityUtils.dpToPx(8);
            int adRootBottomMargin = DensityUtils.dpToPx(4);
            AndroidUtils.setMargins(this.getAdContainer(), adRootLeftMargin, adRootTopMargin, adRootRightMargin, adRootBottomMargin);
        }

        @Override
        public int getAdContainerResId() {
            return R.id.ll_ads;
        }

        /**
         * Evaluated on each call from the current screen width: screens wider than
         * Constants.WIDE_SCREEN_WIDTH_IN_DP get the native5 ids, and all others get native3.
         */
        @NonNull
        @Override
        public NativeAdViewIdsGenerator getNativeAdViewIdsGenerator() {
            int screenWidthInDp = AndroidUtils.getCurrentScreenWidthInDp(getContext());
            if (screenWidthInDp > Constants.WIDE_SCREEN_WIDTH_IN_DP) {
                return NativeAdViewIdsFactory.native5();
            }

            return NativeAdViewIdsFactory.native3();
        }
    }

    /**
     * Compares tasks by id for identity and by a fixed set of fields for content, then picks a
     * payload so changed rows can be partially rebound. It holds both list references as given.
     */
    public class DownloadTaskDiffCallback extends DataDiffCallback {

        @NonNull
        private final List<DownloadTaskDataWithRetryCountDownNumber> mOldDataList;
        private final List<DownloadTaskDataWithRetryCountDownNumber> mNewDataList;

        public DownloadTaskDiffCallback(@NonNull List<DownloadTaskDataWithRetryCountDownNumber> oldDataList, List<DownloadTaskDataWithRetryCountDownNumber> newDataList) {
            super(FIRST_AD_POSITION, AD_FREQUENCY, FIRST_AD_POSITION);

            mOldDataList = oldDataList;
            mNewDataList = newDataList;
        }

        @Override
        public int getOldDataListSize() {
            return mOldDataList.size();
        }

        @Override
        public int getNewDataListSize() {
            return mNewDataList.size();
        }

        // Called by DiffUtil to decide whether two object represent the same Item.
        @Override
        public boolean areDataTheSame(int oldDataPosition, int newDataPosition) {
            DownloadTaskDataWithRetryCountDownNumber oldItem = mOldDataList.get(oldDataPosition);
            DownloadTaskDataWithRetryCountDownNumber newItem = mNewDataList.get(newDataPosition);
            // Equal ids mean the same row even when other fields differ, so DiffUtil reports a
            // change rather than a removal plus an insertion.
            return oldItem.getDownloadTaskData().getId() == newItem.getDownloadTaskData().getId();
        }

        // Called by the DiffUtil when `areItemsTheSame()` returns `true` for two items
        @Override
        public boolean areDataContentsTheSame(int oldDataPosition, int newDataPosition) {
            // The fields compared are name, duration, quality, state, error code, both sizes,
            // speed, percentage and processing progress, plus the wrapper's retry number, play
            // progress and subtitle flag. A change in any other field, such as the thumbnail URL,
            // local path or MIME type, does not trigger a rebind.
            DownloadTaskData oldItem = mOldDataList.get(oldDataPosition).getDownloadTaskData();
            DownloadTaskData newItem = mNewDataList.get(newDataPosition).getDownloadTaskData();
            return TextUtils.equals(oldItem.getName(), newItem.getName()) && TextUtils.equals(oldItem.getDuration(), newItem.getDuration()) && oldItem.getQuality() == newItem.getQuality() && oldItem.getState() == newItem.getState() && oldItem.getErrorCode() == newItem.getErrorCode() && oldItem.getDownloadedSize() == newItem.getDownloadedSize() && oldItem.getTotalSize() == newItem.getTotalSize() && oldItem.getSpeed() == newItem.getSpeed() && oldItem.getDownloadPercentage() == newItem.getDownloadPercentage() && oldItem.getProcessingProgress() == newItem.getProcessingProgress() && mOldDataList.get(oldDataPosition).getRetryCountDownloadNumber() == mNewDataList.get(newDataPosition).getRetryCountDownloadNumber() && mOldDataList.get(oldDataPosition).getPlayProgress() == mNewDataList.get(newDataPosition).getPlayProgress() && mOldDataList.get(oldDataPosition).hasSubtitle() == mNewDataList.get(newDataPosition).hasSubtitle();
        }

        /**
         * The first matching branch wins. Each branch requires name, duration, quality and error
         * code to be unchanged, and a change that fits no branch returns null.
         */
        @Nullable
        @Override
        public Object getDataChangePayload(int oldDataPosition, int newDataPosition) {
            DownloadTaskData oldItem = mOldDataList.get(oldDataPosition).getDownloadTaskData();
            DownloadTaskData newItem = mNewDataList.get(newDataPosition).getDownloadTaskData();
            // Example: only the speed changes, so this branch returns the progress payload, which
            // rebinds both the progress and the state views.
            if (TextUtils.equals(oldItem.getName(), newItem.getName()) && TextUtils.equals(oldItem.getDuration(), newItem.getDuration()) && oldItem.getQuality() == newItem.getQuality() && oldItem.getState() == newItem.getState() && oldItem.getErrorCode() == newItem.getErrorCode() && (oldItem.getDownloadedSize() != newItem.getDownloadedSize() || oldItem.getTotalSize() != newItem.getTotalSize() || oldItem.getSpeed() != newItem.getSpeed() || oldItem.getDownloadPercentage() != newItem.getDownloadPercentage())) {
                return PROGRESS_CHANGED_PAYLOAD;
            } else if (TextUtils.equals(oldItem.getName(), newItem.getName()) && TextUtils.equals(oldItem.getDuration(), newItem.getDuration()) && oldItem.getQuality() == newItem.getQuality() && oldItem.getState() == newItem.getState() && oldItem.getErrorCode() == newItem.getErrorCode() && (oldItem.getDownloadedSize() != newItem.getDownloadedSize() || oldItem.getTotalSize() != newItem.getTotalSize() || oldItem.getProcessingProgress() != newItem.getProcessingProgress())) {
                // Example: only the processing progress changes while the sizes, speed and
                // percentage stay equal; the first branch fails and this one matches.
                return PROCESSING_CHANGED_PAYLOAD;
            } else if (TextUtils.equals(oldItem.getName(), newItem.getName()) && TextUtils.equals(oldItem.getDuration(), newItem.getDuration()) && oldItem.getQuality() == newItem.getQuality() && oldItem.getErrorCode() == newItem.getErrorCode() && oldItem.getDownloadedSize() == newItem.getDownloadedSize() && oldItem.getTotalSize() == newItem.getTotalSize() && oldItem.getSpeed() == newItem.getSpeed() && oldItem.getDownloadPercentage() == newItem.getDownloadPercentage() && ((oldItem.getState() != newItem.getState() || mOldDataList.get(oldDataPosition).getRetryCountDownloadNumber() != mNewDataList.get(newDataPosition).getRetryCountDownloadNumber()))) {
                // Example: the state or the retry number changes while the sizes, speed and
                // percentage stay equal. When the state and a size change together, every branch
                // fails and the result is null.
                return STATE_CHANGED_PAYLOAD;
            } else if (TextUtils.equals(oldItem.getName(), newItem.getName()) && TextUtils.equals(oldItem.getDuration(), newItem.getDuration()) && oldItem.getQuality() == newItem.getQuality() && oldItem.getErrorCode() == newItem.getErrorCode() && oldItem.getState() == newItem.getState() && mOldDataList.get(oldDataPosition).getPlayProgress() != mNewDataList.get(newDataPosition).getPlayProgress()) {
                // Reached when only the play progress differs among the fields this branch checks,
                // with the state and error code unchanged.
                return PLAY_PROGRESS_CHANGED_PAYLOAD;
            } else if (TextUtils.equals(oldItem.getName(), newItem.getName()) && TextUtils.equals(oldItem.getDuration(), newItem.getDuration()) && oldItem.getQuality() == newItem.getQuality() && oldItem.getState() == newItem.getState() && oldItem.getErrorCode() == newItem.getErrorCode() && oldItem.getDownloadedSize() == newItem.getDownloadedSize() && oldItem.getTotalSize() == newItem.getTotalSize() && oldItem.getSpeed() == newItem.getSpeed() && oldItem.getDownloadPercentage() == newItem.getDownloadPercentage() && oldItem.getProcessingProgress() == newItem.getProcessingProgress() && mOldDataList.get(oldDataPosition).getRetryCountDownloadNumber() == mNewDataList.get(newDataPosition).getRetryCountDownloadNumber() && mOldDataList.get(oldDataPosition).getPlayProgress() == mNewDataList.get(newDataPosition).getPlayProgress() && mOldDataList.get(oldDataPosition).hasSubtitle() != mNewDataList.get(newDataPosition).hasSubtitle()) {
                // Matches only when the subtitle flag is the sole difference across every compared
                // field.
                return SUBTITLE_CHANGED_PAYLOAD;
            }
            // With a null payload, RecyclerView passes an empty payload list, so
            // onBindDataViewHolder performs a full bind of the row.
            return null;
        }
    }

}
