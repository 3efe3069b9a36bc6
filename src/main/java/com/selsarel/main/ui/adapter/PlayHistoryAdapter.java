/*
 * Shows a list of played videos, each with thumbnail, name, duration and a watched percentage read
 * from the player's saved progress, using a base adapter that also asks for an ad slot holder. The
 * list arrives through setPlayHistoryList and is kept by reference, so when the close button
 * removes a row it also changes the caller's list. A row tap builds a playlist from every history
 * entry that has a path and hands the player intent to the registered callback rather than
 * starting it. The close button removes the row and reports its path.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selsarel.R;
import com.selsarel.common.model.LocalVideoThumbnailLoadParam;
import com.selsarel.common.util.VideoPlayerHelper;
import com.selsarel.main.model.PlayHistoryInfo;
import com.selsarel.main.ui.adapter.base.NativeAdRecycleViewAdapter;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.view.HorizontalProgressBar;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.common.ThVideoPlayProgressConfig;
import com.welvelix.thvideoplayer.model.UriData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayHistoryAdapter extends NativeAdRecycleViewAdapter {

    /**
     * Logger used only when openFile meets an entry with a null path.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger(PlayHistoryAdapter.class.getSimpleName());
    private final Context mContext;
    /**
     * Null until setPlayHistoryList is called, and getDataCount reports 0 meanwhile; bind and both
     * click handlers read it without a null check.
     */
    private List<PlayHistoryInfo> mPlayHistoryList;
    private PlayHistoryAdapterCallback mCallback;

    /**
     * Receives the results of row taps: a ready player intent for an opened row, or the path of an
     * entry just removed from the list.
     */
    public interface PlayHistoryAdapterCallback {
        void onFileClicked(Intent intent);

        void onCloseClicked(String path);
    }

    public PlayHistoryAdapter(Context context, String recycleViewId, int adPlaceId, int maxLowPriceWeight) {
        super(recycleViewId, adPlaceId, maxLowPriceWeight);

        mContext = context;
    }

    /**
     * Stores the reference, not a copy, and redraws everything; the close button later edits this
     * same list.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setPlayHistoryList(List<PlayHistoryInfo> playHistories) {
        mPlayHistoryList = playHistories;
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        if (mPlayHistoryList == null) {
            return 0;
        }
        return mPlayHistoryList.size();
    }

    @Override
    public int getDataViewType(int position) {
        // Every data row uses one layout, so the type is always 0.
        return 0;
    }

    @NonNull
    @Override
    public NativeAdViewHolder onCreateAdViewHolder(@NonNull ViewGroup parent, int adType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_native_ad_container_on_top_of_download_list, parent, false);
        return new DownloadedListAdapter.DownloadNativeAdViewHolder(view);
    }

    @NonNull
    @Override
    public DataViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_play_history, parent, false);
        return new PlayHistoryViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final PlayHistoryInfo playHistoryInfo = mPlayHistoryList.get(position);
        PlayHistoryViewHolder playHistoryViewHolder = (PlayHistoryViewHolder) holder;
        String filePath = playHistoryInfo.getPath();
        // A progress of -1 counts as fully watched and shows 100%. Otherwise it is progress over
        // duration; for example 30000 of 120000 gives 25%. A duration of 0 or less shows 0%.
        int progress = ThVideoPlayProgressConfig.getProgress(mContext, filePath);
        // The cast to int truncates, so 59999 of 120000 shows 49%, not 50%.
        int playProgress = (progress == -1) ? 100 : (playHistoryInfo.getDuration() <= 0 ? 0 : (int) (((float) progress / playHistoryInfo.getDuration()) * 100));
        playHistoryViewHolder.mPb.setBackgroundColor(Color.parseColor("#0A000000"));
        playHistoryViewHolder.mPb.setForegroundColor(mContext.getColor(R.color.primary_color));
        playHistoryViewHolder.mPb.setProgress(playProgress);

        String percentageText = playProgress + "%";
        playHistoryViewHolder.mTvProgress.setText(percentageText);

        playHistoryViewHolder.mTvName.setText(playHistoryInfo.getName());
        // Duration is divided by 1000 and raised by one before formatting, so 125400 becomes 126,
        // and anything under 1000 still becomes 1.
        playHistoryViewHolder.mTvDuration.setText(StringUtils.formatDuration(playHistoryInfo.getDuration() / 1000L + 1, true));
        Glide
                .with(mContext)
                .load(new LocalVideoThumbnailLoadParam(playHistoryInfo.getPath(), "video/*"))
                .priority(Priority.LOW)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.ic_default_video_without_border)
                .error(R.drawable.ic_default_video_without_border)
                .into(playHistoryViewHolder.mIvThumbnail);

        // The close tap looks up the entry's current index, since a position captured at bind time
        // goes stale after a removal until later rows rebind, which is why the range change below
        // is sent.
        playHistoryViewHolder.mIvClose.setOnClickListener(v -> {
            // indexOf relies on PlayHistoryInfo equality; a -1 result, as on a second tap of a row
            // already removed, leaves the list untouched.
            int index = mPlayHistoryList.indexOf(playHistoryInfo);
            if (index < 0) {
                return;
            }
            PlayHistoryInfo playHistoryInfo1 = mPlayHistoryList.get(index);
            mPlayHistoryList.remove(index);
            notifyItemRemoved(index);
            // After removal the size has dropped by one, so size + 1 - index spans from the
            // removed index to the old last row: with 5 entries and index 2 the count is 4 + 1 - 2
            // = 3.
            notifyItemRangeChanged(index, mPlayHistoryList.size() + 1 - index);
            // The callback runs after the list and views are updated and receives only the removed
            // entry's path.
            if (mCallback != null) {
                mCallback.onCloseClicked(playHistoryInfo1.getPath());
            }
        });
        // The open tap passes the bind-time position, which openFile uses only as a fallback
        // playlist index.
        playHistoryViewHolder.mClContainer.setOnClickListener(v -> openFile(playHistoryInfo, position));
    }

    /**
     * Checks that the tapped entry's file still exists, then builds a playlist from the whole
     * history and wraps it in a player intent for the callback. The tracking event is sent first,
     * so it counts taps even when the file is gone and a toast appears instead.
     */
    private void openFile(PlayHistoryInfo playHistoryInfo, int position) {
        EasyTracker.getInstance().sendEvent("play_video_in_device", null);
        String filePath = playHistoryInfo.getPath();
        if (filePath == null) {
            gDebug.e("open file failed, path is null");
            Toast.makeText(mContext, R.string.local_file_has_been_deleted, Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(mContext, R.string.local_file_has_been_deleted, Toast.LENGTH_SHORT).show();
            return;
        }
        List<UriData> uriDataList = new ArrayList<>();
        // The loop overwrites this when it meets the tapped entry by identity; the bind-time
        // position stays only if that entry is no longer in the list.
        int playlistPosition = position;
        for (PlayHistoryInfo videoHistoryInfo : mPlayHistoryList) {
            // Entries are not checked one by one, so a missing file elsewhere in the history still
            // goes into the playlist. Entries with a null path are skipped.
            if (videoHistoryInfo.getPath() == null) {
                continue;
            }
            if (videoHistoryInfo == playHistoryInfo) {
                // Read before the entry is added, so it is the entry's index in the playlist: with
                // rows A (no path), B and C, tapping C gives the playlist B, C and this value 1.
                playlistPosition = uriDataList.size();
            }
            File currentFile = new File(videoHistoryInfo.getPath());
            String fileName = videoHistoryInfo.getName();
            long mediaStoreId = videoHistoryInfo.getMediaStoreId();
            UriData uriData = new UriData(Uri.fromFile(currentFile), fileName);
            Bundle bundle = new Bundle();
            bundle.putLong("media_store_id", mediaStoreId);
            // Every entry takes its own vault flag
            bundle.putBoolean("is_in_vault", videoHistoryInfo.getIsInVault() == 1);
            uriData.extras = bundle;
            uriDataList.add(uriData);
        }
        // The mode passed to the helper depends only on the tapped entry's vault flag: 2 when it
        // is in the vault, 1 otherwise.
        int isUseSmoothPlay = playHistoryInfo.getIsInVault() == 1 ? 2 : 1;
        Intent intent = VideoPlayerHelper.getIntent(mContext, uriDataList, isUseSmoothPlay);
        // The position indexes the playlist built above, which follows the same list order as the
        // adapter rows, less any entries without a path.
        intent.putExtra("key_position", playlistPosition);
        intent.putExtra("event_source", "local_video");
        // The intent is not started here; with no callback set, the tap ends once the intent is
        // built.
        if (mCallback != null) {
            mCallback.onFileClicked(intent);
        }
    }

    /**
     * Looks up each row view once at creation, so binds only set values.
     */
    public static class PlayHistoryViewHolder extends DataViewHolder {
        public ImageView mIvThumbnail;
        public TextView mTvName;
        public HorizontalProgressBar mPb;
        public TextView mTvProgress;
        public TextView mTvDuration;
        public ImageView mIvClose;
        public ConstraintLayout mClContainer;

        public PlayHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View holder) {
            mIvThumbnail = holder.findViewById(R.id.img_thumbnail);
            mTvName = holder.findViewById(R.id.tv_play_history_name);
            mPb = holder.findViewById(R.id.pb_play_history);
            mTvProgress = holder.findViewById(R.id.tv_play_progress);
            mTvDuration = holder.findViewById(R.id.tv_duration);
            mIvClose = holder.findViewById(R.id.play_history_item_close);
            mClContainer = holder.findViewById(R.id.play_history_container);
        }
    }

    /**
     * Can be set or replaced at any time; both click handlers read the field when tapped, not when
     * bound.
     */
    public void setPlayHistoryAdapterCallback(PlayHistoryAdapterCallback callback) {
        this.mCallback = callback;
    }
}
