/*
 * A playlist panel that shows the items of a `VideoPlayAdapter` in a `RecyclerView` and adds
 * itself to the activity's content view. In portrait it is a bottom sheet, and in landscape it is
 * a side panel. Each `show` call detaches the view, resizes the panel for the current orientation,
 * builds a fresh `PlaylistViewAdapter`, re-attaches the view, plays an entrance animation and then
 * syncs the repeat-mode icon and the current-item counter through `setCurrentIndex`. Repeat-mode
 * taps, item taps and dismissal are only forwarded to the `PlaylistCallback`. The panel changes
 * its own state only through `setCurrentIndex`, `setVideoPlayRepeatMode` and
 * `refreshPlayModeButton`. It consumes every touch so that nothing beneath it reacts while it is
 * shown.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.ui.adapter.PlaylistViewAdapter;

public class PlaylistPopupView extends FrameLayout {

    private static final ThLog gDebug = ThLog.createCommonLogger(PlaylistPopupView.class.getSimpleName());
    private PlaylistCallback mCallback;
    private Context mContext;

    /**
     * `inflate` with a root and attach set to true returns that root, so this field refers to this
     * view itself. The enter and exit animations therefore move the whole popup, including the
     * mask.
     */
    private View mPlaylistPopupView;
    private TextView mCurrentPageTextView;
    private TextView mTotalPageTextView;
    private ImageButton mBtnPlayMode;
    /**
     * Defaults to `RepeatList` until `show` or `setVideoPlayRepeatMode` replaces it.
     */
    private VideoPlayRepeatMode mRepeatMode = VideoPlayRepeatMode.RepeatList;

    private RecyclerView mPlaylistRecyclerView;
    private PlaylistViewAdapter mPlaylistAdapter;

    /**
     * The inner panel whose size, position and background `adjustLayoutForOrientation` switches
     * between portrait and landscape.
     */
    private View mPlaylistView;

    /**
     * Mirrors the index last passed to `setCurrentIndex`. `updateVideoPlayAdapter` and
     * `onOrientationChanged` reuse it.
     */
    private int mCurrentIndex;

    public PlaylistPopupView(Context context) {
        super(context);
        initView(context);
    }

    public PlaylistPopupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlaylistPopupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mPlaylistPopupView = inflater.inflate(R.layout.th_view_playlist_popup, this);
        mPlaylistView = mPlaylistPopupView.findViewById(R.id.ll_playlist_view);
        mPlaylistRecyclerView = mPlaylistPopupView.findViewById(R.id.playlist_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mPlaylistRecyclerView.setLayoutManager(layoutManager);

        mPlaylistPopupView.findViewById(R.id.playlist_mask).setOnClickListener(v -> dismiss());
        mCurrentPageTextView = mPlaylistPopupView.findViewById(R.id.playlist_curr_page);
        mTotalPageTextView = mPlaylistPopupView.findViewById(R.id.playlist_total_page);
        mBtnPlayMode = mPlaylistPopupView.findViewById(R.id.playlist_mode);
        // The click is only reported. The icon changes once the caller updates the mode and calls
        // `refreshPlayModeButton`, or shows the popup again.
        mBtnPlayMode.setOnClickListener(v -> {
            if (null != mCallback) {
                mCallback.onVideoPlayRepeatModeButtonClicked();
            }
        });

        mContext = context;
    }

    public void setPlaylistCallback(PlaylistCallback callback) {
        mCallback = callback;
    }

    /**
     * Rebuilds the whole popup around new data while keeping the stored index and repeat mode.
     * This includes re-attaching the view and replaying the entrance animation.
     */
    public void updateVideoPlayAdapter(VideoPlayAdapter playListAdapter) {
        show(playListAdapter, mCurrentIndex, mRepeatMode);
    }

    public void show(VideoPlayAdapter playListAdapter, int currentIndex,
                     VideoPlayRepeatMode repeatMode) {
        // 首先把父窗口中的自己移除，防止多次addView导致失败
        ViewGroup container = (ViewGroup) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
        container.removeView(this);

        adjustLayoutForOrientation();

        // A new adapter is built on every `show`, and `setAdapter` replaces the previous one along
        // with its highlight state.
        mPlaylistAdapter = new PlaylistViewAdapter(mContext, playListAdapter, currentIndex);
        mPlaylistAdapter.setPlaylistAdapterCallback(index -> {
            if (null != mCallback) {
                mCallback.onPlaylistItemClicked(index);
            }
        });
        mPlaylistRecyclerView.setAdapter(mPlaylistAdapter);
        mPlaylistRecyclerView.scrollToPosition(currentIndex);

        // 然后再增加到窗口中
        container.addView(this);
        Animation animation;
        // The enter animation slides in from the bottom in portrait and from the side in
        // landscape, matching the edge that `adjustLayoutForOrientation` pins the panel to.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
        } else {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
        }
        mPlaylistPopupView.clearAnimation();
        if (null != animation) {
            mPlaylistPopupView.startAnimation(animation);
        }
        mRepeatMode = repeatMode;
        refreshPlayModeButton();
        // Runs last because it needs the adapter created above. It also updates the page texts and
        // redraws the highlighted row.
        setCurrentIndex(currentIndex);
    }

    /**
     * The dismiss callback fires immediately, while the exit animation is still running. It does
     * not wait for the view to be removed in `onAnimationEnd`.
     */
    public void dismiss() {
        if (getContext() == null) return;
        Animation animation;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
        } else {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_right);
        }
        mPlaylistPopupView.clearAnimation();
        if (null != animation) {
            mPlaylistPopupView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Re-checked because the listener runs later, after the exit animation has
                    // finished.
                    if (getContext() == null) return;
                    ViewGroup container = (ViewGroup) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
                    container.removeView(PlaylistPopupView.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        mCallback.onPlaylistViewDismissed();
    }

    public void onOrientationChanged() {
        if (mPlaylistAdapter == null) {
            gDebug.e("mPlaylistAdapter is null, cannot adjust layout");
            return;
        }
        adjustLayoutForOrientation();
        // Scrolls only when the stored index falls inside the adapter's item range.
        if (mCurrentIndex >= 0 && mCurrentIndex < mPlaylistAdapter.getItemCount()) {
            mPlaylistRecyclerView.scrollToPosition(mCurrentIndex);
        }
    }

    /**
     * Portrait gives a full-width panel 400dp tall, aligned to the parent's bottom. Landscape
     * gives a full-height panel 400dp wide, aligned to the parent's end. The alignment rules take
     * effect only because these are `RelativeLayout` params.
     */
    private void adjustLayoutForOrientation() {
        if (mPlaylistView == null || getContext() == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams;
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(400.0F));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mPlaylistView.setBackgroundResource(R.drawable.bg_playlist);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(400.0F),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            // An ARGB colour: black with alpha `0xE6` (230 of 255, about 90% opaque).
            mPlaylistView.setBackgroundColor(Color.parseColor("#E6000000"));
        }
        mPlaylistView.setLayoutParams(layoutParams);
    }

    /**
     * Only stores the mode. The button icon stays as it is until `refreshPlayModeButton` or the
     * next `show`.
     */
    public void setVideoPlayRepeatMode(VideoPlayRepeatMode repeatMode) {
        mRepeatMode = repeatMode;
    }

    /**
     * Any mode other than the three checked here falls through to the shuffle icon.
     */
    public void refreshPlayModeButton() {
        if (mRepeatMode == VideoPlayRepeatMode.RepeatList) {
            mBtnPlayMode.setImageResource(R.drawable.ic_vector_action_play_mode_loop_all);
        } else if (mRepeatMode == VideoPlayRepeatMode.RepeatSingle) {
            mBtnPlayMode.setImageResource(R.drawable.ic_vector_action_play_mode_repeat_one);
        } else if (mRepeatMode == VideoPlayRepeatMode.InOrder) {
            mBtnPlayMode.setImageResource(R.drawable.ic_vector_action_play_mode_in_order);
        } else {
            mBtnPlayMode.setImageResource(R.drawable.ic_vector_action_play_mode_shuffle);
        }
    }

    /**
     * The page text is 1-based. For example, index 2 of 10 items shows "3" and "10". The adapter's
     * previous index is read before it is replaced, so the old row can be redrawn without its
     * highlight and the new row with it.
     */
    public void setCurrentIndex(int currentIndex) {
        if (mPlaylistAdapter == null) {
            gDebug.e("mPlaylistAdapter is null");
            return;
        }
        mCurrentIndex = currentIndex;
        mCurrentPageTextView.setText(String.valueOf(currentIndex + 1));
        mTotalPageTextView.setText(String.valueOf(mPlaylistAdapter.getItemCount()));
        int oldMCurrentIndex = mPlaylistAdapter.getCurrentIndex();
        mPlaylistAdapter.setCurrentIndex(mCurrentIndex);
        mPlaylistAdapter.notifyItemChanged(oldMCurrentIndex);
        mPlaylistAdapter.notifyItemChanged(mCurrentIndex);
    }

    /**
     * Consuming every touch stops taps on empty areas of the popup from reaching the content views
     * underneath.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public interface PlaylistCallback {
        /**
         *  当视频播放顺序模式按钮点击时调用
         */
        void onVideoPlayRepeatModeButtonClicked();

        /**
         *  当视频播放列表某项被点击时调用
         * @param position 在列表中的位置
         */
        void onPlaylistItemClicked(int position);

        /**
         * 当播放列表关闭时调用
         */
        void onPlaylistViewDismissed();
    }
}
