/*
 * Lays out the play history as a horizontal strip: up to ten entries, each with a thumbnail, a
 * progress bar and a duration, followed by one trailing cell that shows how many entries lie
 * beyond those ten. getItemCount and getItemViewType work together, so with more than ten entries
 * the count is capped at eleven and position ten becomes the "more" cell. setPlayHistoryList has
 * to run before the list is laid out, because getItemCount reads the list's size directly.
 * Thumbnail clicks and "more" clicks go to one listener, which may be set or replaced at any time.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selsarel.R;
import com.selsarel.common.model.LocalVideoThumbnailLoadParam;
import com.selsarel.main.model.PlayHistoryInfo;
import com.welvelix.common.ui.view.HorizontalProgressBar;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.common.ThVideoPlayProgressConfig;

import java.util.List;

public class HorizontalPlayHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for a history entry; every other value passed to onCreateViewHolder yields the
     * "more" cell.
     */
    public static final int VIEW_TYPE_DATA = 1;
    public static final int VIEW_TYPE_MORE = 2;
    /**
     * The number of entry cells shown, and also the base from which the "+N" count of hidden
     * entries is worked out.
     */
    private static final int MAX_DISPLAYED_ITEM_COUNT = 10;

    private final Context mContext;
    /**
     * Held by reference as given, so later changes to the caller's list show only after a notify.
     */
    private List<PlayHistoryInfo> mPlayHistoryList;

    /**
     * May be null; clicks are then ignored.
     */
    private PlayHistoryItemClickListener mListener;

    public HorizontalPlayHistoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_DATA) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_horizontal_play_history, parent, false);
            return new PlayHistoryViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_horizontal_play_history_more, parent, false);
            return new PlayHistoryMoreViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only the "more" cell reaches this branch, at position ten. For example, 14 entries give
        // 14 - 10 = 4, shown as "4+".
        if (!(holder instanceof PlayHistoryViewHolder)) {
            int videoCountMore = mPlayHistoryList.size() - MAX_DISPLAYED_ITEM_COUNT;
            String videoCountMoreText = videoCountMore + "+";
            ((PlayHistoryMoreViewHolder) holder).mTvVideoCountMore.setText(videoCountMoreText);
            return;
        }

        final PlayHistoryInfo playHistoryInfo = mPlayHistoryList.get(position);
        String uri = playHistoryInfo.getPath();

        // Progress is looked up by the entry's path and is compared with the entry's duration in
        // the same units.
        int progress = ThVideoPlayProgressConfig.getProgress(mContext, uri);

        int percent;
        // A stored progress of -1 is drawn as a full bar.
        if (progress == -1) {
            percent = 100;
        } else if (playHistoryInfo.getDuration() <= 0) {
            // No known duration, so no share can be worked out; the bar is left empty.
            percent = 0;
        } else {
            // Float division avoids integer truncation to 0; e.g. 30000 of 120000 gives 25.
            percent = (int) ((float) progress / (float) playHistoryInfo.getDuration() * 100);
        }

        PlayHistoryViewHolder playHistoryViewHolder = (PlayHistoryViewHolder) holder;
        playHistoryViewHolder.mPb.setUseRoundRect(true);
        playHistoryViewHolder.mPb.setProgress(percent);
        // Integer division runs before the +1, so 65000 and 65999 both give 66.
        playHistoryViewHolder.mTvDuration.setText(StringUtils.formatDuration(
                playHistoryInfo.getDuration() / 1000 + 1, true));
        Glide.with(mContext)
                .load(new LocalVideoThumbnailLoadParam(playHistoryInfo.getPath(), "video/*"))
                .priority(Priority.LOW)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.ic_default_video_without_border)
                .error(R.drawable.ic_default_video_without_border)
                .into(playHistoryViewHolder.mIvThumbnail);
        // The listener is read at click time, but the position is the one captured when the cell
        // was bound.
        playHistoryViewHolder.mIvThumbnail.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onPlayHistoryItemClicked(playHistoryInfo, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // 当超过10个后 需要展示最后一个 显示更多按钮
        return Math.min(mPlayHistoryList.size(), MAX_DISPLAYED_ITEM_COUNT + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 9 are entries, and position 10 can only be the "more" cell.
        if (position < MAX_DISPLAYED_ITEM_COUNT) {
            return VIEW_TYPE_DATA;
        } else {
            return VIEW_TYPE_MORE;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setPlayHistoryList(List<PlayHistoryInfo> list) {
        // Every cell is rebound, since there is no diff against the previous list.
        mPlayHistoryList = list;
        notifyDataSetChanged();
    }

    public void setPlayHistoryListener(PlayHistoryItemClickListener listener) {
        mListener = listener;
    }

    public static class PlayHistoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvThumbnail;
        private HorizontalProgressBar mPb;
        private TextView mTvDuration;

        public PlayHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIvThumbnail = itemView.findViewById(R.id.img_thumbnail);
            mPb = itemView.findViewById(R.id.pb_thumbnail);
            mTvDuration = itemView.findViewById(R.id.tv_duration);
        }
    }

    /**
     * A non-static inner class, so its click handler can reach the adapter's mListener.
     */
    public class PlayHistoryMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvVideoCountMore;

        public PlayHistoryMoreViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
            initViewAction(itemView);
        }

        private void initView(View itemView) {
            mTvVideoCountMore = itemView.findViewById(R.id.tv_video_count_more);
        }

        private void initViewAction(View itemView) {
            // The whole cell is clickable, not just the count text.
            itemView.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onPlayHistoryItemMoreClicked();
                }
            });
        }
    }

    public interface PlayHistoryItemClickListener {
        void onPlayHistoryItemClicked(PlayHistoryInfo playHistoryInfo, int position);
        void onPlayHistoryItemMoreClicked();
    }
}
