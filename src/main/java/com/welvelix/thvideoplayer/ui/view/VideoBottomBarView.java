/*
 * Implements a video player's bottom control bar. It holds play/pause, previous/next and
 * expand/shrink buttons, current and total time labels, two progress bars that take turns, and a
 * configurable row of tool buttons split into a left and a right slot group. Construction inflates
 * the layout, wires the click and seek listeners, registers a volume broadcast receiver and builds
 * the tool buttons from the saved toolbar configuration. Player events come in through
 * setDuration, setCurrentPosition, the enter*State methods and the set* calls. User input goes out
 * through two listeners: fixed buttons and seek bars report to VideoBottomBarActionListener, tool
 * buttons to VideoActionButtonListener. Tool-button visual state is kept in fields so
 * refreshViewState can rebuild the buttons and reapply icons and highlights.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.common.ToolbarActionRes;
import com.welvelix.thvideoplayer.model.Bookmark;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.ToolActionType;
import com.welvelix.thvideoplayer.model.VideoActionButtonListener;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a registered BroadcastReceiver from construction onward, so destroy must be called when
 * the view is discarded.
 */
public class VideoBottomBarView extends LinearLayout {

    private static final ThLog gDebug = ThLog.createCommonLogger("VideoBottomBarView");

    /**
     * At most BOTTOM_BAR_TOTAL_SLOTS tool buttons are placed. The first BOTTOM_BAR_LEFT_COUNT go
     * in the left group and the rest, up to five, in the right group; any further actions are
     * dropped.
     */
    private static final int BOTTOM_BAR_LEFT_COUNT = 3;
    private static final int BOTTOM_BAR_TOTAL_SLOTS = 8;

    private Context mContext;

    public enum State {
        Playing, Paused, Loading
    }

    /**
     * Return values of updateFillOrFitButtonIcon, naming the icon it just set. That method returns
     * -1 instead when it had nothing to update.
     */
    public static final int ICON_FILL = 0;
    public static final int ICON_FIT = 1;

    /**
     * Null until the first enter*State call. Until then refreshViewState shows an enabled pause
     * button, just as it does for Playing.
     */
    private State mState;

    private ImageButton mBtnPlay;
    private ImageButton mBtnPause;
    private ImageButton mBtnNext;
    private ImageButton mBtnPrevious;
    private ImageButton mBtnExpand;
    private ImageButton mBtnShrink;

    private BottomBarActionSlotLayout mLeftActionSlots;
    private BottomBarActionSlotLayout mRightActionSlots;

    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    private BookmarkSeekBar mSbProgressBookmark;
    private AbLoopSeekBar mSbProgress;
    private LinearLayout mLlProgress;
    private VideoBottomBarActionListener mActionListener;
    private VideoActionButtonListener mActionButtonListener;
    /**
     * Copy of the last configuration, kept so refreshViewState can rebuild the slot buttons. Null
     * means no tool buttons.
     */
    private List<ToolActionType> mLastToolbarActions;

    /**
     * Remembered so a rebuilt FIT_SCREEN button gets the matching icon. Only
     * updateFillOrFitButtonIcon changes it.
     */
    private boolean mIsInFitMode = true;
    /**
     * While true, the volume receiver ignores broadcasts, so volume changes made during a drag do
     * not repaint the mute button.
     */
    private boolean mIsMutedByDragging = false;
    /**
     * Changed only through setFavIconState. A FAVORITE click reports the negated value but leaves
     * this field as it is.
     */
    private boolean mIsFavorite = false;
    private boolean mShouldShowFavBtn = false;
    private boolean mAbLoopHighlighted = false;
    private boolean mSubtitleHighlighted = false;
    private boolean mIsInRemoteMode = false;

    /**
     * Both values are cached so the progress bars can be resynced whenever the duration, the
     * bookmarks or the loop range change.
     */
    private long mTotalMillis = 0;
    private long mCurrentMillis = 0;

    // AB循环点
    private long mAbLoopPointA = -1;
    /**
     * -1 means unset. A-B loop mode is on only when both points are zero or greater, and that
     * alone makes mSbProgress the visible bar.
     */
    private long mAbLoopPointB = -1;

    // 书签列表
    private List<Bookmark> mBookmarks = new ArrayList<>();

    // 播放模式
    private VideoPlayRepeatMode mRepeatMode = VideoPlayRepeatMode.RepeatList;

    /**
     * Receives fixed-button and seek-bar events, with seek positions in milliseconds. The
     * tool-slot buttons report to VideoActionButtonListener instead.
     */
    public interface VideoBottomBarActionListener {
        void onPauseButtonClicked();

        void onPlayButtonClicked();

        /**
         * Queried by setPageNumber to enable or grey out the previous and next buttons.
         */
        boolean hasPrevious();

        boolean hasNext();

        void onPreviousButtonClicked();

        void onNextButtonClicked();

        void onSeekBarSeek(int position, boolean b);

        void onSeekBarDragStart(int position);

        void onSeekBarDragStop(int position);

        void onMutedButtonClicked();

        void onUnMutedButtonClicked();

        void onFillOrFitButtonClicked(int screenWidth, int screenHeight);

        void onExpandButtonClicked();

        void onShrinkButtonClicked();

        void onFavButtonClicked(boolean isFavorite);

        void onPlaySpeedButtonClicked();

        void onPlayModeButtonClicked();

        void onFloatingWindowButtonClicked();
    }

    public VideoBottomBarView(Context context) {
        super(context);
        init(context);
    }

    public VideoBottomBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoBottomBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The mVolumeReceiver field is already assigned here because field initializers run before the
     * constructor body. initView must run before initViewAction and applyToolbarActions, since
     * both use the inflated children. applyToolbarActionsInternal does nothing while the slot
     * layouts are null.
     */
    private void init(Context context) {
        mContext = context;
        initVolumeReceiver();
        initView();
        initViewAction();
        applyToolbarActions(ThVideoPlayerUtils.getToolbarActionsForDisplay(context));
    }

    /* 释放资源 */
    public void destroy() {
        // Unregisters the receiver registered in init. Android throws IllegalArgumentException for
        // a receiver that is not registered, so call this exactly once.
        mContext.unregisterReceiver(mVolumeReceiver);
    }

    public void setActionListener(VideoBottomBarActionListener actionListener) {
        mActionListener = actionListener;
    }

    public VideoBottomBarActionListener getActionListener() {
        return mActionListener;
    }

    public void setActionButtonListener(VideoActionButtonListener listener) {
        mActionButtonListener = listener;
    }

    /**
     * 根据配置项更新底部栏按钮
     */
    public void applyToolbarActions(List<ToolActionType> actions) {
        // Copies the list so later changes by the caller do not leak into rebuilds done by
        // refreshViewState. A null list clears all tool buttons.
        mLastToolbarActions = actions != null ? new ArrayList<>(actions) : null;
        applyToolbarActionsInternal(mLastToolbarActions);
    }

    private void applyToolbarActionsInternal(List<ToolActionType> actions) {
        if (mLeftActionSlots == null || mRightActionSlots == null) {
            return;
        }
        // Views are always recreated, so per-view state such as enabled, alpha or the speed text
        // is lost. Only what the refresh methods restore from fields survives.
        mLeftActionSlots.removeAllViews();
        mRightActionSlots.removeAllViews();
        if (actions == null || actions.isEmpty()) {
            return;
        }

        // slotCount counts only placed views, so a null action creates no view and takes no slot.
        // Example with ten non-null actions: indexes 0 to 2 go left, 3 to 7 go right, and 8 and 9
        // are dropped.
        int slotCount = 0;
        for (ToolActionType action : actions) {
            if (slotCount >= BOTTOM_BAR_TOTAL_SLOTS) {
                break;
            }
            View actionView = createActionView(action);
            if (actionView == null) {
                continue;
            }
            if (slotCount < BOTTOM_BAR_LEFT_COUNT) {
                mLeftActionSlots.addSlot(actionView, action);
            } else {
                mRightActionSlots.addSlot(actionView, action);
            }
            actionView.setVisibility(View.VISIBLE);
            slotCount++;
        }

    }

    // 创建底栏操作按钮
    private View createActionView(ToolActionType action) {
        if (action == null || mContext == null) {
            return null;
        }
        // Button size comes from a dimension resource. Padding is 8dp converted to pixels and
        // truncated, e.g. 22 px at density 2.75.
        int size = getResources().getDimensionPixelSize(R.dimen.th_video_controller_button_size);
        int paddingPx = (int) (8 * getResources().getDisplayMetrics().density);

        // Speed 使用 TextView，其余用 ImageButton
        if (action == ToolActionType.SPEED) {
            TextView speed = new TextView(mContext);
            speed.setTag(action);
            speed.setMinWidth(size);
            speed.setMinimumHeight(size);
            speed.setPadding(paddingPx, 0, paddingPx, 0);
            speed.setGravity(Gravity.CENTER);
            speed.setBackgroundResource(R.drawable.bg_bottom_button_selector_rectangle);
            speed.setTextColor(getResources().getColor(R.color.white));
            speed.setTextSize(14);
            // Initial text is the stored play speed, falling back to "1X".
            // refreshPlaySpeedBackground treats "1X" and "1.0X" as normal speed.
            PlaySpeed playSpeed = ThVideoPlayerConfigHost.getPlaySpeed(mContext);
            speed.setText(playSpeed != null ? playSpeed.getText() : "1X");
            speed.setClickable(true);
            speed.setFocusable(true);
            speed.setOnClickListener(v -> dispatchActionClick(action));
            return speed;
        } else {
            AppCompatImageButton button = new AppCompatImageButton(mContext);
            button.setTag(action);
            // LayoutParams resolves to LinearLayout.LayoutParams here, because this class extends
            // LinearLayout.
            button.setLayoutParams(new LayoutParams(size, size));
            button.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // MUTE and SUBTITLES get the circular ripple background. refreshMuteButtonBackground
            // and refreshSubtitleButton later swap it for the highlighted variant.
            if (action == ToolActionType.MUTE || action == ToolActionType.SUBTITLES) {
                button.setBackgroundResource(R.drawable.bg_ripple_circle_transparent);
            } else {
                button.setBackgroundResource(R.drawable.bg_bottom_button_selector);
            }
            // A zero resource id means no icon is known for the action. The button is still
            // created and placed, just without an image.
            int iconRes = ToolbarActionRes.getIconResId(action);
            if (iconRes != 0) {
                button.setImageResource(iconRes);
            }
            button.setClickable(true);
            button.setFocusable(true);
            button.setOnClickListener(v -> dispatchActionClick(action));
            return button;
        }
    }

    /**
     * Routes tool-button clicks to mActionButtonListener, not to mActionListener. Clicks are
     * dropped while it is null, and an action without a case here does nothing.
     */
    private void dispatchActionClick(ToolActionType action) {
        if (mActionButtonListener == null || action == null) {
            return;
        }
        switch (action) {
            case SPEED:
                mActionButtonListener.onPlaySpeedButtonClicked();
                break;
            case PLAY_MODE:
                mActionButtonListener.onPlayModeButtonClicked();
                break;
            case MUTE:
                // Picks the callback from the STREAM_MUSIC volume at click time. Volume 0 calls
                // onMutedButtonClicked; any other volume calls onUnMutedButtonClicked.
                if (isMuted()) {
                    mActionButtonListener.onMutedButtonClicked();
                } else {
                    mActionButtonListener.onUnMutedButtonClicked();
                }
                break;
            case FIT_SCREEN:
                // Passes the physical display size from getRealScreenSize, not the size of this
                // view or its window.
                Size size = getRealScreenSize();
                mActionButtonListener.onFillOrFitButtonClicked(size.getWidth(), size.getHeight());
                break;
            case MINI_PLAYER:
                mActionButtonListener.onFloatingWindowButtonClicked();
                break;
            case FAVORITE:
                // Reports the requested new state only. The icon changes when the host calls
                // setFavIconState.
                mActionButtonListener.onFavButtonClicked(!mIsFavorite);
                break;
            case SUBTITLES:
                mActionButtonListener.onSubtitleButtonClicked();
                break;
            case AB_LOOP:
                mActionButtonListener.onAbLoopButtonClicked();
                break;
            case EQUALIZER:
                mActionButtonListener.onEqualizerButtonClicked();
                break;
            case BOOKMARK:
                mActionButtonListener.onBookmarkButtonClicked();
                break;
            case SLEEP_TIMER:
                mActionButtonListener.onTimerButtonClicked();
                break;
            case BACKGROUND:
                mActionButtonListener.onBackgroundAudioButtonClicked();
                break;
            case EDIT_TOOLBAR:
                mActionButtonListener.onEditToolbarButtonClicked();
                break;
        }
    }

    @Nullable
    private View findActionView(ToolActionType action) {
        if (action == null) {
            return null;
        }
        // Looks in the left group first, then the right one, keyed by the enum ordinal. An
        // action's view is found only while that action is placed in a slot.
        View view = mLeftActionSlots != null ? mLeftActionSlots.slotViews.get(action.ordinal()) : null;
        if (view != null) {
            return view;
        }
        return mRightActionSlots != null ? mRightActionSlots.slotViews.get(action.ordinal()) : null;
    }

    @Nullable
    public View getActionView(ToolActionType action) {
        return findActionView(action);
    }

    /**
     * Negative durations are clamped to 0. A total of 0 shows "--:--" and skips the progress
     * update, but both bars still receive the clamped total.
     */
    public void setDuration(long millis) {
        mTotalMillis = millis;
        if (mTotalMillis < 0) {
            mTotalMillis = 0;
        }

        String text = "--:--";
        if (mTotalMillis > 0) {
            text = StringUtils.formatDuration(ThVideoPlayerUtils.milliSecondsToSecondsWithFloor(mTotalMillis), true);
        }
        mTvTotalTime.setText(text);

        if (mCurrentMillis >= 0 && mTotalMillis > 0) {
            // Re-expresses the cached current position against the new total on whichever bar is
            // visible.
            int progress = ThVideoPlayerUtils.millisToProgressInSeconds(mCurrentMillis, mTotalMillis);
            getCurrentSeekBar().setProgress(progress);
        }

        mSbProgress.setTotalMillis(mTotalMillis);
        mSbProgressBookmark.setTotalDuration(mTotalMillis);
    }

    /**
     * Call setDuration first, because both the time format and the progress depend on
     * mTotalMillis. With a total of one hour or more, the current time uses hh:mm:ss even below an
     * hour: total 3,700,000 ms and current 65,000 ms give "00:01:05".
     */
    public void setCurrentPosition(long millis) {
        mCurrentMillis = millis;
        long totalSeconds = ThVideoPlayerUtils.milliSecondsToSecondsWithFloor(mTotalMillis);
        long seconds = ThVideoPlayerUtils.milliSecondsToSecondsWithFloor(millis);

        String text;
        if (totalSeconds >= 3600) {
            text = String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        } else {
            text = StringUtils.formatDuration(seconds, true);
        }
        mTvCurrentTime.setText(text);

        // The label is still updated while the total is unknown, but the bar is not moved.
        if (mTotalMillis <= 0) {
            return;
        }
        int progress = ThVideoPlayerUtils.millisToProgressInSeconds(millis, mTotalMillis);
        getCurrentSeekBar().setProgress(progress);
    }

    public void show(Animation animation) {
        // Clearing first cancels any running hide animation, so the new animation starts from the
        // beginning.
        clearAnimation();
        if (animation != null) {
            startAnimation(animation);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide(Animation animation) {
        // An already hidden bar returns early, so a repeated hide does not replay the exit
        // animation.
        if (getVisibility() == View.GONE) {
            return;
        }
        clearAnimation();
        if (animation != null) {
            startAnimation(animation);
        }
        setVisibility(View.GONE);
    }

    public void enterPlayState() {
        mState = State.Playing;
        refreshViewState();
    }

    public void enterPauseState() {
        mState = State.Paused;
        refreshViewState();
    }

    public void enterLoadingState() {
        mState = State.Loading;
        refreshViewState();
    }

    /**
     * Needs mActionListener; without one, both buttons keep their previous state. Each button is
     * enabled when the listener reports a neighbour in that direction, and greyed out otherwise.
     */
    public void setPageNumber() {
        if (mActionListener != null) {
            //判断是否是第一个
            boolean isRemoteFirst = mActionListener.hasPrevious();
            mBtnPrevious.setEnabled(isRemoteFirst);
            setImageButtonAppearance(mBtnPrevious, isRemoteFirst);

            //判断是否是最后一个
            boolean isRemoteLast = mActionListener.hasNext();
            mBtnNext.setEnabled(isRemoteLast);
            setImageButtonAppearance(mBtnNext, isRemoteLast);
        }
    }

    // 辅助方法：统一设置按钮外观的逻辑
    private void setImageButtonAppearance(android.widget.ImageButton button, boolean isEnabled) {
        if (button != null) {
            // 获取按钮的 Drawable (src)
            Drawable drawable = button.getDrawable();
            if (drawable != null) {
                // 根据状态设置颜色过滤器
                if (!isEnabled) {
                    // 禁用状态：设置为灰色
                    drawable.setColorFilter(
                            getResources().getColor(R.color.th_video_player_button_disabled),
                            PorterDuff.Mode.SRC_IN
                    );
                } else {
                    // 正常状态：清除过滤器
                    drawable.clearColorFilter();
                }
                // 重新设置 Drawable
                button.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Stores the mode even when no PLAY_MODE button exists, so a button placed later gets the
     * right icon through refreshViewState.
     */
    public void setVideoPlayRepeatMode(VideoPlayRepeatMode repeatMode) {
        mRepeatMode = repeatMode;
        refreshPlayModeIcon();
    }

    private void refreshPlayModeIcon() {
        View actionView = findActionView(ToolActionType.PLAY_MODE);
        if (!(actionView instanceof ImageView)) {
            return;
        }
        int iconRes;
        // Any mode other than the three named ones, including null, shows the shuffle icon.
        if (mRepeatMode == VideoPlayRepeatMode.RepeatList) {
            iconRes = R.drawable.ic_vector_action_play_mode_loop_all;
        } else if (mRepeatMode == VideoPlayRepeatMode.RepeatSingle) {
            iconRes = R.drawable.ic_vector_action_play_mode_repeat_one;
        } else if (mRepeatMode == VideoPlayRepeatMode.InOrder) {
            iconRes = R.drawable.ic_vector_action_play_mode_in_order;
        } else {
            iconRes = R.drawable.ic_vector_action_play_mode_shuffle;
        }
        ((ImageView) actionView).setImageResource(iconRes);
    }

    public VideoPlayRepeatMode getVideoPlayRepeatMode() {
        return mRepeatMode;
    }

    private void initVolumeReceiver() {
        IntentFilter filter = new IntentFilter();
        // Listens for the system volume-changed broadcast so the mute button's highlight follows
        // hardware keys and other volume changes.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        mContext.registerReceiver(mVolumeReceiver, filter);
    }

    private final BroadcastReceiver mVolumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Skipped while the host has set mIsMutedByDragging through setIsMutedByDragging.
            if (mIsMutedByDragging) {
                return;
            }
            if (action != null && action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                refreshMuteButtonBackground();
            }
        }
    };

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the layout's children become children of this
        // LinearLayout.
        View view = inflater.inflate(R.layout.th_view_video_bottom_bar, this);
        mBtnPlay = view.findViewById(R.id.btn_play);
        mBtnPause = view.findViewById(R.id.btn_pause);
        mBtnNext = view.findViewById(R.id.btn_done);
        mBtnPrevious = view.findViewById(R.id.btn_previous);
        mBtnExpand = view.findViewById(R.id.btn_expand);
        mBtnShrink = view.findViewById(R.id.btn_shrink);
        mLeftActionSlots = view.findViewById(R.id.ll_left_actions);
        mRightActionSlots = view.findViewById(R.id.ll_right_actions);
        mTvCurrentTime = view.findViewById(R.id.tv_current_time);
        mTvTotalTime = view.findViewById(R.id.tv_total_time);
        mSbProgressBookmark = view.findViewById(R.id.sb_progress_bookmark);
        mSbProgress = view.findViewById(R.id.fw_progress);
        mLlProgress = view.findViewById(R.id.ll_movie_progress);
        // Starts in normal mode with only the bookmark bar visible. setAbLoopRange and
        // setBookmarks switch bars later.
        mSbProgressBookmark.setVisibility(VISIBLE);
        mSbProgress.setVisibility(GONE);
    }

    /**
     * 获取当前应该使用的SeekBar
     */
    private AppCompatSeekBar getCurrentSeekBar() {
        // Both loop points must be set. A single point, e.g. A=5000 and B=-1, still uses the
        // bookmark bar.
        if (mAbLoopPointA >= 0 && mAbLoopPointB >= 0) {
            return mSbProgress;
        } else {
            return mSbProgressBookmark;
        }
    }

    private boolean isMuted() {
        // Muted means the STREAM_MUSIC volume is exactly 0.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return volume == 0;
    }

    public void resetViewState() {
        // Shows pause rather than play without changing mState.
        mBtnPlay.setVisibility(GONE);
        mBtnPause.setVisibility(VISIBLE);
        // setCurrentPosition runs while the old total is still stored, so after a clip of an hour
        // or more the label reads "00:00:00". setDuration(0) then shows "--:--".
        setCurrentPosition(0);
        setDuration(0);

        // 如果设置了AB循环，保持当前状态，不重置
        if (mAbLoopPointA >= 0 && mAbLoopPointB >= 0) {
            return;
        }

        mSbProgressBookmark.setVisibility(VISIBLE);
        mSbProgress.setVisibility(GONE);
    }

    public void setIsInRemoteMode(boolean isInRemoteMode) {
        mIsInRemoteMode = isInRemoteMode;
        refreshViewState();
    }

    public void refreshViewState() {
        // Play is shown only when Paused. In Playing, in Loading, or before any state is set, the
        // pause button shows instead, and it is disabled only while Loading.
        mBtnPlay.setVisibility(mState == State.Paused ? VISIBLE : GONE);
        mBtnPause.setVisibility(mState == State.Paused ? GONE : VISIBLE);
        mBtnPause.setEnabled(mState != State.Loading);
        boolean isLandscape = AndroidUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE;

        // 竖屏且宽度不足800dp时，或远程模式横屏时，隐藏左右操作插槽
        float screenWidthInDp = AndroidUtils.getCurrentScreenWidthInDp(mContext);
        // Example: a 411dp-wide portrait screen hides both groups, an 800dp portrait screen or any
        // landscape screen shows them, and landscape in remote mode hides them.
        boolean showActionSlots = isLandscape || screenWidthInDp >= 800;
        if (mIsInRemoteMode && isLandscape) {
            showActionSlots = false;
        }

        if (mLeftActionSlots != null) {
            mLeftActionSlots.setVisibility(showActionSlots ? VISIBLE : GONE);
        }
        if (mRightActionSlots != null) {
            mRightActionSlots.setVisibility(showActionSlots ? VISIBLE : GONE);
        }
        // Each time the groups are shown, the buttons are rebuilt from mLastToolbarActions, so
        // they start enabled at full alpha. The refresh calls below must follow to restore icons
        // and highlights from the stored fields.
        if (showActionSlots && mLastToolbarActions != null) {
            applyToolbarActionsInternal(mLastToolbarActions);
        }

        // Expand is offered in portrait and shrink in landscape, never both.
        mBtnExpand.setVisibility(isLandscape ? GONE : VISIBLE);
        mBtnShrink.setVisibility(isLandscape ? VISIBLE : GONE);

        mLlProgress.setVisibility(VISIBLE);
        refreshPlayModeIcon();
        refreshMuteButtonBackground();
        refreshPlaySpeedBackground();
        refreshEqualizerButtonBackground();
        refreshFavButton();

        refreshFillFitButtonIcon();
        refreshAbLoopButton();
        refreshSubtitleButton();
    }

    /**
     * Shows the fill icon while mIsInFitMode is true and the fit icon otherwise, matching what
     * updateFillOrFitButtonIcon last set.
     */
    private void refreshFillFitButtonIcon() {
        View actionView = findActionView(ToolActionType.FIT_SCREEN);
        if (!(actionView instanceof ImageView)) {
            return;
        }
        ((ImageView) actionView).setImageResource(mIsInFitMode
                ? R.drawable.ic_vector_action_fill_screen
                : R.drawable.ic_vector_action_fit_screen);
    }

    private void initViewAction() {
        // Expand and shrink are delivered 200 ms after the click, on a Handler bound to the
        // constructing thread's Looper. The listener is checked when the delay ends, not at click
        // time.
        mBtnExpand.setOnClickListener(view ->
                new Handler().postDelayed(() -> {
                    if (mActionListener != null) {
                        mActionListener.onExpandButtonClicked();
                    }
                }, 200));

        mBtnShrink.setOnClickListener(view ->
                new Handler().postDelayed(() -> {
                    if (mActionListener != null) {
                        mActionListener.onShrinkButtonClicked();
                    }
                }, 200));

        mBtnPlay.setOnClickListener(view -> {
            if (mActionListener != null) {
                mActionListener.onPlayButtonClicked();
            }
        });
        mBtnPause.setOnClickListener(view -> {
            if (mActionListener != null) {
                mActionListener.onPauseButtonClicked();
            }
        });
        mBtnPrevious.setOnClickListener(view -> {
            if (mActionListener != null) {
                mActionListener.onPreviousButtonClicked();
            }
        });
        mBtnNext.setOnClickListener(view -> {
            if (mActionListener != null) {
                mActionListener.onNextButtonClicked();
            }
        });
        // Programmatic setProgress calls arrive with fromUser false and are ignored, so position
        // updates from the player are not echoed back as seeks. User drags seek on every change,
        // not only on release.
        mSbProgressBookmark.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || mActionListener == null) {
                    return;
                }

                long millis = ThVideoPlayerUtils.progressInSecondsToMillis(progress);
                mActionListener.onSeekBarSeek((int) millis, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Walks every ancestor so no scrolling or gesture parent takes over the drag. The
                // matching loop in onStopTrackingTouch releases them.
                ViewParent wrapper = seekBar.getParent();
                while (wrapper != null) {
                    wrapper.requestDisallowInterceptTouchEvent(true);
                    wrapper = wrapper.getParent();
                }
                if (mActionListener != null) {
                    long millis = ThVideoPlayerUtils.progressInSecondsToMillis(seekBar.getProgress());
                    mActionListener.onSeekBarDragStart((int) millis);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ViewParent wrapper = seekBar.getParent();
                while (wrapper != null) {
                    wrapper.requestDisallowInterceptTouchEvent(false);
                    wrapper = wrapper.getParent();
                }
                if (mActionListener != null) {
                    long millis = ThVideoPlayerUtils.progressInSecondsToMillis(seekBar.getProgress());
                    mActionListener.onSeekBarDragStop((int) millis);
                }
            }
        });

        // Works like the bookmark bar, except that user seeks are clamped into [A, B]. Example:
        // with A=10,000 ms and B=20,000 ms, dragging to 5 s snaps the thumb to A's progress and
        // seeks to 10,000 ms. The inner setProgress call comes back with fromUser false and
        // returns at once.
        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }

                long millis = ThVideoPlayerUtils.progressInSecondsToMillis(progress);
                if (mAbLoopPointA >= 0 && mAbLoopPointB >= 0) {
                    if (millis < mAbLoopPointA) {
                        seekBar.setProgress(ThVideoPlayerUtils.millisToProgressInSeconds(mAbLoopPointA, mTotalMillis));
                        millis = mAbLoopPointA;
                    } else if (millis > mAbLoopPointB) {
                        seekBar.setProgress(ThVideoPlayerUtils.millisToProgressInSeconds(mAbLoopPointB, mTotalMillis));
                        millis = mAbLoopPointB;
                    }
                }

                if (mActionListener != null) {
                    mActionListener.onSeekBarSeek((int) millis, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ViewParent wrapper = seekBar.getParent();
                while (wrapper != null) {
                    wrapper.requestDisallowInterceptTouchEvent(true);
                    wrapper = wrapper.getParent();
                }
                if (mActionListener != null) {
                    long millis = ThVideoPlayerUtils.progressInSecondsToMillis(seekBar.getProgress());
                    mActionListener.onSeekBarDragStart((int) millis);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ViewParent wrapper = seekBar.getParent();
                while (wrapper != null) {
                    wrapper.requestDisallowInterceptTouchEvent(false);
                    wrapper = wrapper.getParent();
                }
                if (mActionListener != null) {
                    long millis = ThVideoPlayerUtils.progressInSecondsToMillis(seekBar.getProgress());
                    mActionListener.onSeekBarDragStop((int) millis);
                }
            }
        });
    }

    /**
     * Display.getRealSize includes the system decoration areas that the app window size leaves
     * out.
     */
    private Size getRealScreenSize() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return new Size(size.x, size.y);
    }

    /**
     * Decides by the main view's current scale: either axis above 1 counts as zoomed. Example:
     * scaleX 1.2 sets the fit icon and returns ICON_FIT, while scales of 1 or less return
     * ICON_FILL. Returns -1 without touching mIsInFitMode when no FIT_SCREEN button is placed or
     * mainView is null.
     */
    public int updateFillOrFitButtonIcon(View mainView) {
        View actionView = findActionView(ToolActionType.FIT_SCREEN);
        if (!(actionView instanceof ImageView) || mainView == null) {
            return -1;
        }
        float xScale = mainView.getScaleX();
        float yScale = mainView.getScaleY();

        if (xScale > 1 || yScale > 1) {
            mIsInFitMode = false;
            ((ImageView) actionView).setImageResource(R.drawable.ic_vector_action_fit_screen);
            return ICON_FIT;
        } else {
            mIsInFitMode = true;
            ((ImageView) actionView).setImageResource(R.drawable.ic_vector_action_fill_screen);
            return ICON_FILL;
        }
    }

    /**
     * Only updates an existing SPEED view. A later rebuild reads the speed from
     * ThVideoPlayerConfigHost, not from this text.
     */
    public void updatePlaySpeedText(@NonNull String playText) {
        View actionView = findActionView(ToolActionType.SPEED);
        if (actionView instanceof TextView) {
            ((TextView) actionView).setText(playText);
        }
        refreshPlaySpeedBackground();
    }

    /**
     * 设置AB循环点并更新当前SeekBar显示
     */
    public void setAbLoopRange(long pointA, long pointB) {
        // Loop mode needs both points to be zero or more. Passing -1 for either point leaves loop
        // mode.
        boolean wasInAbLoopMode = (mAbLoopPointA >= 0 && mAbLoopPointB >= 0);
        mAbLoopPointA = pointA;
        mAbLoopPointB = pointB;
        boolean isInAbLoopMode = (mAbLoopPointA >= 0 && mAbLoopPointB >= 0);

        // 切换SeekBar显示
        if (isInAbLoopMode) {
            // AB循环模式：显示AB循环SeekBar，隐藏书签SeekBar
            if (mTotalMillis > 0 && mCurrentMillis >= 0) {
                int progress = ThVideoPlayerUtils.millisToProgressInSeconds(mCurrentMillis, mTotalMillis);
                mSbProgress.setProgress(progress);
            }
            mSbProgress.setVisibility(VISIBLE);
            mSbProgressBookmark.setVisibility(GONE);
        } else {
            // 正常模式：显示书签SeekBar，隐藏AB循环SeekBar
            if (mTotalMillis > 0 && mCurrentMillis >= 0) {
                int progress = ThVideoPlayerUtils.millisToProgressInSeconds(mCurrentMillis, mTotalMillis);
                mSbProgressBookmark.setProgress(progress);
            }
            mSbProgress.setVisibility(GONE);
            mSbProgressBookmark.setVisibility(VISIBLE);
            // 退出AB循环模式时，确保书签数据也被设置
            mSbProgressBookmark.setBookmarks(mBookmarks);
        }

        // The range and bookmarks are pushed to the loop bar in both modes, so it is already
        // current the next time it is shown.
        mSbProgress.setAbLoopRange(pointA, pointB);

        // 同时更新AB循环SeekBar的书签数据
        mSbProgress.setBookmarks(mBookmarks);

        // 如果布局变化了，重新布局
        if (wasInAbLoopMode != isInAbLoopMode) {
            requestLayout();
        }
    }

    /**
     * 设置书签点并传递给当前SeekBar
     */
    public void setBookmarks(List<Bookmark> bookmarks) {
        // Copies into the mBookmarks list, and null clears it. Both bars receive that same list
        // instance, which later calls clear and refill in place.
        mBookmarks.clear();
        if (bookmarks != null) {
            mBookmarks.addAll(bookmarks);
        }
        mSbProgressBookmark.setBookmarks(mBookmarks);
        mSbProgress.setBookmarks(mBookmarks);

        // 根据当前状态更新当前SeekBar的进度
        if (mAbLoopPointA >= 0 && mAbLoopPointB >= 0) {
            if (mTotalMillis > 0 && mCurrentMillis >= 0) {
                int progress = ThVideoPlayerUtils.millisToProgressInSeconds(mCurrentMillis, mTotalMillis);
                mSbProgress.setProgress(progress);
            }
            mSbProgress.setVisibility(VISIBLE);
            mSbProgressBookmark.setVisibility(GONE);
        } else {
            if (mTotalMillis > 0 && mCurrentMillis >= 0) {
                int progress = ThVideoPlayerUtils.millisToProgressInSeconds(mCurrentMillis, mTotalMillis);
                mSbProgressBookmark.setProgress(progress);
            }
            mSbProgress.setVisibility(GONE);
            mSbProgressBookmark.setVisibility(VISIBLE);
        }
    }

    public interface AbLoopUpdateCallback {
        void onAbLoopPointAChanged(long pointA);

        void onAbLoopPointBChanged(long pointB);
    }

    private AbLoopUpdateCallback mAbLoopUpdateCallback;

    public void setAbLoopUpdateCallback(AbLoopUpdateCallback callback) {
        mAbLoopUpdateCallback = callback;
    }

    private void refreshPlaySpeedBackground() {
        View actionView = findActionView(ToolActionType.SPEED);
        if (!(actionView instanceof TextView)) {
            return;
        }
        String content = ((TextView) actionView).getText().toString();
        // Uses the normal background only for the exact texts "1.0X" and "1X". Any other text,
        // e.g. "1.5X", gets the highlight.
        actionView.setBackgroundResource((content.equals("1.0X") || content.equals("1X"))
                ? R.drawable.bg_bottom_button_selector_rectangle
                : R.drawable.bg_bottom_button_selector_highlight);
    }

    /**
     * Stores the state so a rebuilt FAVORITE button keeps the right icon.
     */
    public void setFavIconState(boolean isFavorite) {
        mIsFavorite = isFavorite;
        refreshFavButton();
    }

    public void refreshFavButton() {
        gDebug.d("mIsFavClicked: " + mIsFavorite);
        View actionView = findActionView(ToolActionType.FAVORITE);
        if (!(actionView instanceof ImageView)) {
            return;
        }
        ((ImageView) actionView).setImageResource(mIsFavorite
                ? R.drawable.ic_vector_action_favorite_selected
                : R.drawable.ic_vector_action_favorite);
    }

    /**
     * Kept in a field so a slot rebuild in refreshViewState restores the highlight.
     */
    public void setAbLoopButtonHighlighted(boolean highlighted) {
        mAbLoopHighlighted = highlighted;
        refreshAbLoopButton();
    }

    private void refreshAbLoopButton() {
        View actionView = findActionView(ToolActionType.AB_LOOP);
        if (actionView == null) {
            return;
        }
        actionView.setBackgroundResource(mAbLoopHighlighted
                ? R.drawable.bg_bottom_button_selector_highlight
                : R.drawable.bg_bottom_button_selector);
    }

    public void setSubtitleButtonHighlighted(boolean highlighted) {
        mSubtitleHighlighted = highlighted;
        refreshSubtitleButton();
    }

    private void refreshSubtitleButton() {
        View actionView = findActionView(ToolActionType.SUBTITLES);
        if (actionView == null) {
            return;
        }
        actionView.setBackgroundResource(mSubtitleHighlighted
                ? R.drawable.bg_ripple_circle_transparent_h
                : R.drawable.bg_ripple_circle_transparent);
    }

    /**
     * While true, the volume receiver skips mute-button refreshes.
     */
    public void setIsMutedByDragging(boolean isMuted) {
        mIsMutedByDragging = isMuted;
    }

    public void enableFillFitButton() {
        View actionView = findActionView(ToolActionType.FIT_SCREEN);
        if (actionView != null) {
            actionView.setEnabled(true);
            actionView.setAlpha(1.0f);
        }
    }

    /**
     * Disables the button and dims it to half alpha. This state lives only on the view and is lost
     * when refreshViewState rebuilds the slots.
     */
    public void disableFillFitButton() {
        View actionView = findActionView(ToolActionType.FIT_SCREEN);
        if (actionView != null) {
            actionView.setEnabled(false);
            actionView.setAlpha(0.5f);
        }
    }

    public void hideUpperBottomBar() {
    }

    public void showUpperBottomBar() {
    }

    public void showBottomBarButtons() {
        refreshViewState();
    }

    public void hideBottomBarButtons() {
        refreshViewState();
    }

    /**
     * Highlighted while the STREAM_MUSIC volume is 0. Called by the volume receiver and by
     * refreshViewState.
     */
    public void refreshMuteButtonBackground() {
        View actionView = findActionView(ToolActionType.MUTE);
        if (actionView == null) {
            return;
        }
        actionView.setBackgroundResource(isMuted()
                ? R.drawable.bg_ripple_circle_transparent_h
                : R.drawable.bg_ripple_circle_transparent);
    }

    public void refreshEqualizerButtonBackground() {
        View actionView = findActionView(ToolActionType.EQUALIZER);
        if (actionView == null) {
            return;
        }
        // Reads the equalizer flag from ThVideoPlayerConfigHost on each call, so it follows the
        // stored setting rather than any view state.
        actionView.setBackgroundResource(ThVideoPlayerConfigHost.getEqualizerEnabled(mContext)
                ? R.drawable.bg_bottom_button_selector_highlight
                : R.drawable.bg_bottom_button_selector);
    }

    /**
     * refreshViewState reads orientation and screen width afresh, which re-decides slot visibility
     * and the expand/shrink choice.
     */
    public void onOrientationChanged() {
        refreshViewState();
    }
}
