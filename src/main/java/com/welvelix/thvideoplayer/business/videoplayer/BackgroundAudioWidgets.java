/*
 * Connects the background-audio layout (title bar, spinning disc view, above-progress time text
 * and bottom control bar) to a VideoPlayerController that is always reached through a
 * BackgroundAudioPlayManager. The constructor looks up the widgets, attaches click and seek
 * listeners and installs one window-insets listener. Until setPlaybackManager is called,
 * getController returns null and the handlers that depend on it do nothing. The host pushes
 * duration, position, AB loop points and bookmarks through the public setters. These are cached in
 * fields that decide which of the two seek bars is visible, where its thumb sits and how drag
 * targets are clamped; the refresh methods re-read controller, audio-stream or stored config state
 * to redraw icons and highlights.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.ThVideoPlayer;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerHolder;
import com.welvelix.thvideoplayer.common.FavoriteActionProvider;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.ui.BackgroundAudioUiHost;
import com.welvelix.thvideoplayer.ui.dialog.VideoPlayerInfoProvider;
import com.welvelix.thvideoplayer.ui.view.AbLoopSeekBar;
import com.welvelix.thvideoplayer.ui.view.BackgroundAudioView;
import com.welvelix.thvideoplayer.ui.view.BookmarkSeekBar;
import com.welvelix.thvideoplayer.ui.view.EqualizerSheetView;
import com.welvelix.thvideoplayer.ui.view.PlaySpeedPopupView;
import com.welvelix.thvideoplayer.ui.view.PlaylistPopupView;
import com.welvelix.thvideoplayer.ui.view.RippleButtonView;
import com.welvelix.thvideoplayer.ui.view.TimerSheetView;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 后台音频播放模式的控件容器。
 * 持有 @+id/bottom_bar 根视图，负责控制栏控件的初始化、点击处理与状态刷新。
 */
public class BackgroundAudioWidgets {

    /**
     * Logger for a missing bottom bar, insets-setup warnings, AB-loop jumps and the result of
     * every seek.
     */
    static final ThLog gDebug = ThLog.createCommonLogger("BackgroundAudioWidgets");

    /**
     * Null when the constructor received null. In that case no widget is looked up and no listener
     * is installed.
     */
    @Nullable
    private final android.view.View mRootView;

    /**
     * The bottom_bar child of mRootView. When it is missing the constructor stops early, so every
     * widget field stays null. refreshSpeedText and the speed and mute handlers call getContext on
     * it without a null check.
     */
    private final android.view.View mBottomBarRoot;

    /**
     * May be null. Context lookups then fall back to the bottom bar's or root view's context, and
     * features that need an Activity or the exit callback do nothing.
     */
    private final BackgroundAudioUiHost mUiHost;

    // ---- 底栏控件 ----
    private ImageButton mBtnPlay;
    private ImageButton mBtnPause;
    private ImageButton mBtnPrevious;
    private ImageButton mBtnNext;
    /**
     * Speed, volume, equalizer and timer buttons show a non-default state through setHighlighted.
     * Loop, favorite and timer buttons change the icon of their first child ImageView.
     */
    private RippleButtonView mBtnSpeed;
    private RippleButtonView mBtnLoop;
    private RippleButtonView mBtnVolume;
    private RippleButtonView mBtnFavorite;
    private RippleButtonView mBtnEqualizer;
    private RippleButtonView mBtnTimer;
    /**
     * Shown while AB looping is off. The AbLoopSeekBar below is shown instead while both loop
     * points are at least zero, and getCurrentSeekBar picks between the two by the same rule.
     */
    private BookmarkSeekBar mSbProgressBookmark;
    private AbLoopSeekBar mSbProgress;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;

    // ---- TitleBar 控件 ----
    @Nullable
    private TitleBar mTitleBar;
    /**
     * Package-private and null until setPlaybackManager is called. It is the only source of the
     * controller, the adapter and the playlist index used here.
     */
    @Nullable
    BackgroundAudioPlayManager mPlaybackManager;

    // ---- 进度数据 ----
    long mTotalMillis;
    /**
     * Last position received through setCurrentPosition, or point A after a loop jump. Used to
     * place the thumb again whenever the duration changes or the visible seek bar is swapped.
     */
    private long mCurrentMillis;
    /**
     * Minus one means unset; AB mode needs both points to be at least zero. These copies come only
     * from setAbLoopRange, while the B-to-A jump in setCurrentPosition reads the controller's own
     * points.
     */
    long mAbLoopPointA = -1;
    long mAbLoopPointB = -1;
    /**
     * Replaced in place by setBookmarks, and this same list object is handed to both seek bars.
     */
    private final List<com.welvelix.thvideoplayer.model.Bookmark> mBookmarks = new ArrayList<>();

    // ---- 中部视频区控件 ----
    /** 中部视频区内的后台音频视图 */
    @Nullable
    private BackgroundAudioView mBackgroundAudioView;
    /** 播放列表标题按钮视图（插入到 mTitleBar 中） */
    @Nullable
    private android.view.View mPlaylistTitleButtonView;
    /** 播放列表弹窗 */
    @Nullable
    PlaylistPopupView mPlaylistPopupView;
    /** 上方进度时间文本（显示时带 fade_in 动画） */
    @Nullable
    private TextView mTvProgressAbove;
    /** 进度条拖拽状态 */
    boolean mIsUserDragging = false;

    /** 倍速弹窗 */
    @Nullable
    private PlaySpeedPopupView mPlaySpeedPopupView;

    /** 均衡器半页视图 */
    @Nullable
    private EqualizerSheetView mEqualizerSheetView;

    /** 是否已收藏当前媒体 */
    private boolean mIsFavorite;

    /**
     * 构造函数：从 rootView 中提取所有控件引用。
     *
     * @param rootView 根视图
     * @param uiHost   UI 交互回调，用于后台播放模式下的 Context/Activity 解析与 finish 回调
     */
    public BackgroundAudioWidgets(@Nullable android.view.View rootView,
                                  @Nullable BackgroundAudioUiHost uiHost) {
        mRootView = rootView;
        mBottomBarRoot = rootView != null ? rootView.findViewById(R.id.bottom_bar) : null;
        mUiHost = uiHost;
        // Nothing is set up when the bottom bar is missing, not even the title bar fields.
        // setupTitleBarAndBackgroundView therefore returns at once because mTitleBar stays null.
        if (mBottomBarRoot == null) {
            gDebug.e("bottom_bar not found");
            return;
        }
        // The order is required: initViews fills the fields that initActions attaches listeners
        // to, and that setupWindowInsetsInConstructor checks for mTitleBar.
        initViews();
        initActions();
        setupWindowInsetsInConstructor();
    }

    /**
     * 绑定 BackgroundAudioPlayManager 引用，供播放列表弹窗等功能使用。
     */
    public void setPlaybackManager(@Nullable BackgroundAudioPlayManager playbackManager) {
        // Passing null turns every controller-driven button back into a no-op. setVideoIndex and
        // showPlaylist also check this field.
        mPlaybackManager = playbackManager;
    }

    /**
     * 获取 VideoPlayerController 实例。
     * 通过 mPlaybackManager 间接获取。
     */
    @Nullable
    final VideoPlayerController getController() {
        // The controller is not cached; each call asks the manager again, so it always follows
        // whatever the manager currently holds.
        return mPlaybackManager != null ? mPlaybackManager.getController() : null;
    }

    // ---- Insets 处理 ----

    /** 是否已设置 WindowInsets 监听，避免重复设置 */
    private boolean mWindowInsetsSetup = false;

    /**
     * 在构造函数中设置 WindowInsets 监听，为 TitleBar 和底部栏应用系统栏内边距。
     */
    private void setupWindowInsetsInConstructor() {
        // Keeps the insets listener from being installed more than once per instance.
        if (mWindowInsetsSetup) {
            return;
        }
        if (mRootView == null) {
            gDebug.w("setupWindowInsetsInConstructor: rootView is null");
            return;
        }
        // mTitleBar 在 initViews() 中初始化，构造函数中需要确保初始化完成后再设置监听
        // 如果 mTitleBar 还未初始化，延迟到 post 后设置
        if (mTitleBar == null) {
            gDebug.w("setupWindowInsetsInConstructor: titleBar is null, will retry after initViews");
            // When title_bar is absent, a retry is posted to the root view's queue. The retry runs
            // setup only if mTitleBar has become non-null by then; otherwise the listener is never
            // installed.
            mRootView.post(() -> {
                if (mTitleBar != null && !mWindowInsetsSetup) {
                    setupWindowInsetsInConstructor();
                }
            });
            return;
        }
        // Runs on every insets dispatch to the root. insetsValue holds the left, right and bottom
        // amounts resolved for the control area.
        ViewCompat.setOnApplyWindowInsetsListener(mRootView, (v, insets) -> {
            Context context = v.getContext();
            Insets insetsValue = ThVideoPlayerUtils
                    .resolveVideoControlInsets(insets, context);

            // 更新 TitleBar 内边距（状态栏高度）
            if (mTitleBar != null && context != null) {
                // From Android 11 (API 30) the title bar applies insets itself, because
                // setupTitleBarAndBackgroundView turns on setAutoApplyWindowInsets for that level.
                // Below it, padding is pushed here by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Android 11+：library 版自动消费 insets
                } else {
                    mTitleBar.refreshInsetsPadding(
                            ThVideoPlayerUtils.resolveTitleBarInsetsForPreR(insets, context));
                }
            }

            // 更新底部栏内边距（导航栏）
            if (mBottomBarRoot != null) {
                // Top padding is forced to zero. The insets returned afterwards are reduced by the
                // same left, right and bottom amounts, with the top untouched, so views receiving
                // them later see only what is left.
                mBottomBarRoot.setPadding(
                        insetsValue.left, 0,
                        insetsValue.right, insetsValue.bottom);
            }

            // 返回消费了导航栏 inset 后的 insets
            return insets.inset(insetsValue.left, 0, insetsValue.right, insetsValue.bottom);
        });
        // Set only after the listener is attached, so an early return or a pending retry leaves it
        // false.
        mWindowInsetsSetup = true;
    }

    // ---- TitleBar 和中部视频区管理 ----

    /**
     * 设置 TitleBar 和中部视频区。
     * <p>
     * - mTitleBar 在 View 模式下设置返回键、播放列表按钮、颜色等。
     * - 中部视频区通过 BackgroundAudioView 提供返回视频的入口。
     */
    public void setupTitleBarAndBackgroundView() {
        if (mTitleBar == null) {
            return;
        }
        // Host context first, then the root view's context; with neither, no title bar setup
        // happens.
        Context context = mUiHost != null ? mUiHost.getBackgroundAudioContext() : (mRootView != null ? mRootView.getContext() : null);
        if (context == null) {
            return;
        }

        // 设置播放列表标题按钮（显示 "1/10" 格式索引）
        mPlaylistTitleButtonView = android.view.View.inflate(
                context,
                R.layout.title_button_view_playlist,
                null);
        // 在 View 模式下按钮条目开头添加播放列表按钮
        String playlistTitle = mUiHost != null ? mUiHost.getBackgroundAudioString(R.string.playlist) : context.getString(R.string.playlist);
        // Every call inflates a new button view and inserts it at index zero of the View-mode
        // buttons. setVideoIndex updates only the view inflated most recently.
        TitleBar.TitleButtonInfo playlistButton = new TitleBar.TitleButtonBuilder()
                .name(playlistTitle)
                .view(mPlaylistTitleButtonView)
                .onClick((viewLeft, info, index) -> showPlaylist())
                .create();
        mTitleBar.insertButton(TitleBar.TitleMode.View, playlistButton, 0);
        // 配置 TitleBar：返回键、文字与按钮颜色、右侧按钮数量
        mTitleBar.getConfigure()
                .showBackButton(view -> {
                    // 后台音频模式下的返回：结束 Activity
                    Activity activity = mUiHost != null ? mUiHost.getBackgroundAudioActivity() : null;
                    // The back button only finishes the host Activity; nothing happens when the
                    // host or its Activity is null.
                    if (activity != null) {
                        activity.finish();
                    }
                })
                .setTitleTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white))
                .setTitleButtonColor(androidx.core.content.ContextCompat.getColor(context, R.color.white))
                .setTitleTextTruncateAt(TitleBar.TitleMode.View, TextUtils.TruncateAt.MIDDLE)
                .setRightButtonCount(TitleBar.TitleMode.View, 1)
                .setAutoApplyWindowInsets(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                .apply();

        // 设置 BackgroundAudioView 点击事件
        if (mBackgroundAudioView != null) {
            // Sends the click event, then leaves exiting background playback and showing
            // fullscreen to the host. The disc rotation is started right after the listener is
            // set.
            mBackgroundAudioView.setOnBackToVideoClickListener(() -> {
                // 统计：用户点击返回视频模式
                EasyTracker.getInstance().sendEvent("click_back_to_video", null);
                // 委托宿主退出后台播放并显示全屏
                if (mUiHost != null) {
                    mUiHost.exitBackgroundPlaybackAndShowFullscreen();
                }
            });
            // 启动旋转动画
            mBackgroundAudioView.startDiscRotation();
        }
    }

    /**
     * 设置 TitleBar 标题（歌曲名）。
     */
    public void setTitle(String title) {
        // A null or empty title is ignored, so the previous title stays.
        if (mTitleBar != null && title != null && !title.isEmpty()) {
            mTitleBar.updateTitleText(TitleBar.TitleMode.View, title);
        }
    }

    /**
     * 设置 TitleBar 右侧播放列表按钮的索引文本（显示 "1/10" 格式）。
     */
    public void setVideoIndex(int videoIndex, int totalCount) {
        // Needs both a playback manager and the playlist button from
        // setupTitleBarAndBackgroundView. The index is zero-based: index 0 with 10 items shows
        // "1/10".
        if (mPlaybackManager != null && mPlaylistTitleButtonView != null) {
            String pageText = (videoIndex + 1) + "/" + totalCount;
            android.widget.TextView pageTextView = mPlaylistTitleButtonView.findViewById(R.id.tv_playlist);
            if (pageTextView != null) {
                pageTextView.setText(pageText);
            }
        }
    }

    /**
     * 更新旋转动画状态：pause 为 true 时暂停，否则恢复。
     */
    public void updateRotationAnimation(boolean pause) {
        if (mBackgroundAudioView == null) {
            return;
        }
        // Pausing or restarting the disc is delegated to BackgroundAudioView. Nothing happens when
        // the view is missing from the layout.
        if (pause) {
            mBackgroundAudioView.pauseDiscRotation();
        } else {
            mBackgroundAudioView.startDiscRotation();
        }
    }

    /**
     * 显示播放列表弹窗（复用 PlaylistPopupView）。
     * <p>
     * - 从 mPlaybackManager 获取 VideoPlayAdapter
     * - 创建 PlaylistPopupView 并设置回调
     * - 点击条目后延迟 500ms 播放
     */
    public void showPlaylist() {
        // Needs the manager, the host, an adapter and a host context; if any is missing, no popup
        // is shown.
        if (mPlaybackManager == null || mUiHost == null) {
            return;
        }
        VideoPlayAdapter adapter = mPlaybackManager.getAdapter();
        if (adapter == null) {
            return;
        }
        Context context = mUiHost.getBackgroundAudioContext();
        if (context == null) {
            return;
        }

        // A new popup is built on each call, replacing the field. The callback below clears the
        // field again on dismiss.
        mPlaylistPopupView = new PlaylistPopupView(context);
        mPlaylistPopupView.setPlaylistCallback(new PlaylistPopupView.PlaylistCallback() {
            @Override
            public void onVideoPlayRepeatModeButtonClicked() {
                if (mPlaybackManager != null) {
                    // Changing the repeat mode is left to the manager. The bottom loop icon is not
                    // refreshed here.
                    mPlaybackManager.cycleVideoPlayRepeatMode();
                }
            }

            @Override
            public void onPlaylistItemClicked(int position) {
                if (mPlaybackManager != null) {
                    // The chosen index is played 500 ms later through a new Handler. The popup is
                    // dismissed at once, without waiting for the delay.
                    new Handler().postDelayed(() -> {
                        mPlaybackManager.playVideoAtIndex(position);
                    }, 500);
                }
                if (mPlaylistPopupView != null) {
                    mPlaylistPopupView.dismiss();
                }
            }

            @Override
            public void onPlaylistViewDismissed() {
                // Clearing the field stops refreshLoopIcon from pushing mode changes to a popup
                // that has closed.
                mPlaylistPopupView = null;
            }
        });
        // The popup opens on the manager's current index and repeat mode.
        mPlaylistPopupView.show(adapter,
                mPlaybackManager.getCurrentVideoIndex(),
                mPlaybackManager.getVideoPlayRepeatMode());
    }

    /**
     * 在中部视频区上方显示进度时间文本（带 fade_in 动画）。
     *
     * @param currentMs 当前时间（ms）
     * @param totalMs   总时长（ms）
     */
    public void showProgressText(long currentMs, long totalMs) {
        if (mTvProgressAbove == null) {
            return;
        }
        Context context = mUiHost != null ? mUiHost.getBackgroundAudioContext() : null;
        if (context == null) {
            return;
        }
        // The fade-in runs only when the text goes from hidden to visible. Repeated calls during a
        // drag then change the text without restarting the animation.
        if (mTvProgressAbove.getVisibility() != android.view.View.VISIBLE) {
            mTvProgressAbove.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            mTvProgressAbove.startAnimation(anim);
            mTvProgressAbove.setVisibility(android.view.View.VISIBLE);
        }
        // 使用与底栏一致的时间格式
        long currentSeconds = ThVideoPlayerUtils.milliSecondsToSecondsWithFloor(currentMs);
        long totalSeconds = ThVideoPlayerUtils.milliSecondsToSecondsWithFloor(totalMs);
        String currentTimeStr;
        String totalTimeStr;
        // The hours format is chosen from the total, not the current time, so both strings share
        // one layout. With a total of 3725 s and current 65 s you get "00:01:05" and "01:02:05".
        // Below an hour, formatDuration formats both.
        if (totalSeconds >= 3600L) {
            currentTimeStr = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    currentSeconds / 3600L,
                    (currentSeconds % 3600L) / 60L,
                    currentSeconds % 60L);
            totalTimeStr = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    totalSeconds / 3600L,
                    (totalSeconds % 3600L) / 60L,
                    totalSeconds % 60L);
        } else {
            currentTimeStr = StringUtils.formatDuration(currentSeconds, true);
            totalTimeStr = StringUtils.formatDuration(totalSeconds, true);
        }
        // Both strings are joined through the index_of_total resource format.
        mTvProgressAbove.setText(context.getString(R.string.index_of_total, currentTimeStr, totalTimeStr));
    }

    /**
     * 隐藏中部视频区上方的进度时间文本。
     */
    public void hideProgressText() {
        // GONE rather than INVISIBLE, so the next showProgressText sees a hidden view and plays
        // the fade-in again.
        if (mTvProgressAbove != null && mTvProgressAbove.getVisibility() == android.view.View.VISIBLE) {
            mTvProgressAbove.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * 获取 TitleBar 控件。
     */
    @Nullable
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    // ---- 控件初始化 ----

    private void initViews() {
        // The title bar, disc view and above-progress text are looked up in the whole root, not in
        // the bottom bar, and any of them may be null.
        if (mRootView != null) {
            mTitleBar = mRootView.findViewById(R.id.title_bar);
            mBackgroundAudioView = mRootView.findViewById(R.id.view_background_audio);
            mTvProgressAbove = mRootView.findViewById(R.id.tv_progress_above);
        }

        if (mBottomBarRoot == null) {
            return;
        }
        mBtnPlay = mBottomBarRoot.findViewById(R.id.btn_play);
        mBtnPause = mBottomBarRoot.findViewById(R.id.btn_pause);
        mBtnPrevious = mBottomBarRoot.findViewById(R.id.btn_previous);
        mBtnNext = mBottomBarRoot.findViewById(R.id.btn_next);
        mBtnSpeed = mBottomBarRoot.findViewById(R.id.btn_speed);
        // Shows "1X", which also clears the highlight. refreshSpeedText shows the stored speed
        // later.
        setSpeedButtonText("1X");
        mBtnLoop = mBottomBarRoot.findViewById(R.id.btn_loop);
        mBtnVolume = mBottomBarRoot.findViewById(R.id.btn_volume);
        mBtnFavorite = mBottomBarRoot.findViewById(R.id.btn_favorite);
        // Hidden until initFavoriteState finds a provider that enables favorites for the current
        // item.
        if (mBtnFavorite != null) {
            // 默认隐藏，由 initFavoriteState() 按 Host 配置控制显隐
            mBtnFavorite.setVisibility(android.view.View.GONE);
        }
        mBtnEqualizer = mBottomBarRoot.findViewById(R.id.btn_equalizer);
        mBtnTimer = mBottomBarRoot.findViewById(R.id.btn_timer);
        mSbProgressBookmark = mBottomBarRoot.findViewById(R.id.sb_progress_bookmark);
        // The fw_progress view is the AbLoopSeekBar used in AB mode.
        mSbProgress = mBottomBarRoot.findViewById(R.id.fw_progress);
        mTvCurrentTime = mBottomBarRoot.findViewById(R.id.tv_current_time);
        mTvTotalTime = mBottomBarRoot.findViewById(R.id.tv_total_time);
        // Position and duration start at zero, which blocks seeking until setDuration supplies a
        // positive total.
        mTotalMillis = 0;
        mCurrentMillis = 0;
    }

    private void initActions() {
        if (mBtnPlay != null) {
            // If no controller is available, the click is ignored.
            mBtnPlay.setOnClickListener(v -> {
                VideoPlayerController controller = getController();
                if (controller != null) {
                    if (mPlaybackManager != null) {
                        // Play, previous and next all call
                        // ensureBackgroundPlayAndServiceBeforePlay before starting playback; pause
                        // does not.
                        mPlaybackManager.ensureBackgroundPlayAndServiceBeforePlay();
                    }
                    controller.resume(true, false);
                    controller.notifyPlayerBarUpdate();
                    // Play and pause icons are swapped at once from the controller's reported
                    // state, without waiting for a later refresh.
                    refreshPlayPauseState();
                }
            });
        }

        if (mBtnPause != null) {
            mBtnPause.setOnClickListener(v -> {
                VideoPlayerController controller = getController();
                if (controller != null) {
                    controller.pause(true, false);
                    controller.notifyPlayerBarUpdate();
                    refreshPlayPauseState();
                }
            });
        }

        if (mBtnPrevious != null) {
            mBtnPrevious.setOnClickListener(v -> {
                VideoPlayerController controller = getController();
                if (controller != null) {
                    if (mPlaybackManager != null) {
                        mPlaybackManager.ensureBackgroundPlayAndServiceBeforePlay();
                    }
                    // After moving in the playlist, updatePageNumber enables or greys the arrows
                    // from the index manager.
                    controller.playPrevious();
                    updatePageNumber();
                }
            });
        }

        if (mBtnNext != null) {
            mBtnNext.setOnClickListener(v -> {
                VideoPlayerController controller = getController();
                if (controller != null) {
                    if (mPlaybackManager != null) {
                        mPlaybackManager.ensureBackgroundPlayAndServiceBeforePlay();
                    }
                    controller.playNext();
                    updatePageNumber();
                }
            });
        }

        if (mBtnSpeed != null) {
            mBtnSpeed.setOnClickListener(v -> onPlaySpeedClicked());
        }

        if (mBtnLoop != null) {
            mBtnLoop.setOnClickListener(v -> onLoopClicked());
        }

        if (mBtnVolume != null) {
            mBtnVolume.setOnClickListener(v -> onVolumeClicked());
        }

        if (mBtnFavorite != null) {
            mBtnFavorite.setOnClickListener(v -> onFavoriteClicked());
        }

        if (mBtnEqualizer != null) {
            mBtnEqualizer.setOnClickListener(v -> onEqualizerClicked());
        }

        if (mBtnTimer != null) {
            mBtnTimer.setOnClickListener(v -> onTimerClicked());
        }

        if (mSbProgressBookmark != null) {
            mSbProgressBookmark.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags with a known duration preview the target. The progress value
                    // is turned into milliseconds by progressInSecondsToMillis.
                    if (fromUser && mTotalMillis > 0) {
                        long targetMs = ThVideoPlayerUtils.progressInSecondsToMillis(progress);
                        updateCurrentTimeText(targetMs);
                        showProgressText(targetMs, mTotalMillis);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Every ancestor up to the root is told not to intercept, so a scrolling
                    // parent cannot take over the drag.
                    android.view.ViewParent parent = seekBar.getParent();
                    while (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                        parent = parent.getParent();
                    }
                    // The drag flag is set before the preview text appears, so playback updates
                    // stop moving the thumb from here on.
                    mIsUserDragging = true;
                    if (mTotalMillis > 0) {
                        long targetMs = ThVideoPlayerUtils.progressInSecondsToMillis(seekBar.getProgress());
                        showProgressText(targetMs, mTotalMillis);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    android.view.ViewParent parent = seekBar.getParent();
                    while (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                        parent = parent.getParent();
                    }
                    // The preview is hidden before seeking; a seek is only issued when the
                    // duration is known and a controller exists.
                    hideProgressText();
                    if (mTotalMillis > 0) {
                        long targetMs = ThVideoPlayerUtils.progressInSecondsToMillis(seekBar.getProgress());
                        VideoPlayerController controller = getController();
                        if (controller != null) {
                            // The drag flag is cleared in the callback for both success and
                            // failure, so the thumb stays where it was dropped until the seek
                            // reports back.
                            controller.seekTo(targetMs, success -> {
                                mIsUserDragging = false;
                                if (success) {
                                    gDebug.d("Seek to: " + targetMs + " success");
                                } else {
                                    gDebug.e("Seek to: " + targetMs + " failed");
                                }
                            });
                        } else {
                            // No seek is issued, so the flag is cleared at once or it would freeze
                            // the thumb.
                            mIsUserDragging = false;
                        }
                    } else {
                        mIsUserDragging = false;
                    }
                }
            });
        }

        if (mSbProgress != null) {
            mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && mTotalMillis > 0) {
                        long targetMs = ThVideoPlayerUtils.progressInSecondsToMillis(progress);
                        // 当 AB 循环启用时，用户拖动进度条只能在 A-B 区间内拖动
                        if (mAbLoopPointA >= 0 && mAbLoopPointB >= 0) {
                            if (targetMs < mAbLoopPointA) {
                                targetMs = mAbLoopPointA;
                                seekBar.setProgress(ThVideoPlayerUtils.millisToProgressInSeconds(mAbLoopPointA, mTotalMillis));
                            } else if (targetMs > mAbLoopPointB) {
                                targetMs = mAbLoopPointB;
                                seekBar.setProgress(ThVideoPlayerUtils.millisToProgressInSeconds(mAbLoopPointB, mTotalMillis));
                            }
                        }
                        updateCurrentTimeText(targetMs);
                        showProgressText(targetMs, mTotalMillis);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    android.view.ViewParent parent = seekBar.getParent();
                    while (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                        parent = parent.getParent();
                    }
                    mIsUserDragging = true;
                    if (mTotalMillis > 0) {
                        long targetMs = ThVideoPlayerUtils.progressInSecondsToMillis(seekBar.getProgress());
                        showProgressText(targetMs, mTotalMillis);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    android.view.ViewParent parent = seekBar.getParent();
                    while (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                        parent = parent.getParent();
                    }
                    hideProgressText();
                    if (mTotalMillis > 0) {
                        long targetMs = ThVideoPlayerUtils.progressInSecondsToMillis(seekBar.getProgress());
                        // 当 AB 循环启用时，确保 seek 目标在 A-B 区间内
                        VideoPlayerController controller = getController();
                        if (controller != null) {
                            // The release target is clamped again, because getProgress is re-read
                            // and may lie outside the range. With A=10000, a release at 5 s seeks
                            // to 10000.
                            if (mAbLoopPointA >= 0 && mAbLoopPointB >= 0) {
                                if (targetMs < mAbLoopPointA) {
                                    targetMs = mAbLoopPointA;
                                } else if (targetMs > mAbLoopPointB) {
                                    targetMs = mAbLoopPointB;
                                }
                            }
                            // Final copy so the completion callback logs the clamped target.
                            final long seekTargetMs = targetMs;
                            controller.seekTo(targetMs, success -> {
                                mIsUserDragging = false;
                                if (success) {
                                    gDebug.d("Seek to: " + seekTargetMs + " success");
                                } else {
                                    gDebug.e("Seek to: " + seekTargetMs + " failed");
                                }
                            });
                        } else {
                            mIsUserDragging = false;
                        }
                    } else {
                        mIsUserDragging = false;
                    }
                }
            });
        }
    }

    // ---- Button Handlers ----

    private void onPlaySpeedClicked() {
        // The controller is checked only to decide whether to open the popup. The chosen speed is
        // applied through the VideoPlayerControllerHolder instance.
        VideoPlayerController controller = getController();
        if (controller == null) {
            return;
        }
        Context context = mBottomBarRoot.getContext();
        // The current speed comes from stored config, and its ordinal is the selected row. A
        // clicked position is mapped back with PlaySpeed.values(), so the list order must match
        // the enum order.
        PlaySpeed currentSpeed = ThVideoPlayerConfigHost.getPlaySpeed(context);
        List<PlaySpeed> playSpeedList = Arrays.asList(PlaySpeed.values());
        mPlaySpeedPopupView = new PlaySpeedPopupView(context);
        mPlaySpeedPopupView.show(playSpeedList, currentSpeed.ordinal());
        mPlaySpeedPopupView.setPlaySpeedCallback(new PlaySpeedPopupView.PlaySpeedClickCallback() {
            @Override
            public void onPlaySpeedButtonClick(int position) {
                PlaySpeed speed = PlaySpeed.values()[position];
                VideoPlayerController ctrl = VideoPlayerControllerHolder.getInstance().get();
                if (ctrl != null) {
                    ctrl.setPlaySpeed(speed);
                }
                // The button text changes even when the holder has no controller. Any speed other
                // than "1X" highlights the button.
                setSpeedButtonText(speed.getText());
                EasyTracker.getInstance().sendEvent("click_play_speed", new EasyTracker.EventParamBuilder()
                        .add("result", speed.getText())
                        .build());
            }

            @Override
            public void onPlaySpeedViewDismissed() {
                // Cleared when the popup closes, so the field only refers to a popup while it is
                // shown.
                mPlaySpeedPopupView = null;
            }
        });
    }

    private void onLoopClicked() {
        VideoPlayerController controller = getController();
        if (controller == null) {
            return;
        }
        VideoPlayRepeatMode currentMode = controller.getVideoPlayRepeatMode();
        VideoPlayRepeatMode newMode;
        // The cycle is RepeatList, then RepeatSingle, then RANDOM, then back to RepeatList. Any
        // other mode, InOrder included, goes to RepeatList, so this button never selects InOrder,
        // though refreshLoopIcon can show it.
        if (currentMode == VideoPlayRepeatMode.RepeatList) {
            newMode = VideoPlayRepeatMode.RepeatSingle;
        } else if (currentMode == VideoPlayRepeatMode.RepeatSingle) {
            newMode = VideoPlayRepeatMode.RANDOM;
        } else {
            newMode = VideoPlayRepeatMode.RepeatList;
        }
        controller.setVideoPlayRepeatMode(newMode);
        refreshLoopIcon();
    }

    private void onVolumeClicked() {
        VideoPlayerController controller = getController();
        if (controller == null) {
            return;
        }
        // 根据当前是否静音切换
        boolean isMuted = isMuted();
        // Mute is judged from the system music stream volume, not from the controller. A stream
        // set to zero by other means also counts as muted and leads to unMute.
        if (isMuted) {
            controller.unMute();
        } else {
            controller.mute();
        }
        // The highlight is read from the stream again, not from the toggle just made.
        refreshVolumeIcon();
    }

    /**
     * 判断当前是否处于静音状态（STREAM_MUSIC == 0）。
     */
    private boolean isMuted() {
        Context context = mBottomBarRoot.getContext();
        android.media.AudioManager audioManager =
                (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Returns false when no AudioManager is available, so the button then always calls mute.
        return audioManager != null && audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) == 0;
    }

    private void onFavoriteClicked() {
        VideoPlayerController controller = getController();
        if (controller == null) {
            return;
        }
        VideoPlayAdapter adapter = controller.getAdapter();
        if (adapter == null) {
            return;
        }
        int currentIndex = controller.getCurrentVideoIndex();
        // The item is looked up at the controller's current index and may be null.
        MediaItemData mediaItemData = ThVideoPlayerUtils.getMediaItemData(adapter, currentIndex);
        FavoriteActionProvider favoriteDataProvider = ThVideoPlayer.getInitParam().favoriteDataProvider;

        // 优先使用 mUiHost 获取 Context
        Context context = mUiHost != null ? mUiHost.getBackgroundAudioContext() : mBottomBarRoot.getContext();
        // Uses the same checks as initFavoriteState, so the click does nothing for online items or
        // items the provider does not enable.
        if (favoriteDataProvider != null && mediaItemData != null
                && !mediaItemData.isOnlinePlayback()
                && context != null
                && favoriteDataProvider.shouldEnableFavorite(context, mediaItemData)) {
            // The request flips the cached state. The field and icon change only when the provider
            // calls the completion callback, so a request that never completes leaves both as they
            // were.
            boolean isAdd = !mIsFavorite;
            favoriteDataProvider.setFavorite(mBottomBarRoot.getContext(), mediaItemData, isAdd, () -> {
                mIsFavorite = isAdd;
                setFavIconState(isAdd);
                if (mediaItemData != null) {
                    favoriteDataProvider.onPlayerFavoriteStateChanged(mBottomBarRoot.getContext(), isAdd);
                }
            });

            // The event is sent for each request, whether adding or removing, before the provider
            // reports completion.
            EasyTracker.getInstance().sendEvent("add_video_to_favorites", new EasyTracker.EventParamBuilder()
                    .add("source", "background_audio")
                    .build());
        }
    }

    private void onEqualizerClicked() {
        if (mUiHost == null) {
            return;
        }
        // The equalizer sheet needs the host Activity but no controller.
        Activity activity = mUiHost.getBackgroundAudioActivity();
        if (activity == null) {
            return;
        }
        mEqualizerSheetView = new EqualizerSheetView(activity);
        // On dismiss the field is cleared and the button highlight is read again from stored
        // config, since the sheet may have switched the equalizer.
        mEqualizerSheetView.setEqualizerDismissCallback(() -> {
            mEqualizerSheetView = null;
            // 弹窗关闭后刷新按钮高亮状态（均衡器开关可能被修改）
            refreshEqualizerButtonState();
        });
        mEqualizerSheetView.show();
    }

    private void onTimerClicked() {
        if (mUiHost == null) {
            return;
        }
        Activity activity = mUiHost.getBackgroundAudioActivity();
        if (activity == null) {
            return;
        }
        VideoPlayerController controller = getController();
        if (controller == null) {
            return;
        }
        final TimerSheetView sheetView = new TimerSheetView(activity);
        // The controller also serves as the sleep-timer controller for the sheet.
        sheetView.setSleepTimerController(controller);
        // 设置视频播放信息提供者（当前位置与时长）
        sheetView.setVideoPlayerInfoProvider(new VideoPlayerInfoProvider() {
            @Override
            public long getCurrentPosition() {
                VideoPlayerController ctrl = getController();
                // Position and duration are looked up through getController on each call and are
                // -1 once no controller is left.
                return ctrl != null ? ctrl.getCurrentPlayingPosition() : -1;
            }

            @Override
            public long getDuration() {
                VideoPlayerController ctrl = getController();
                return ctrl != null ? ctrl.getVideoDuration() : -1;
            }
        });
        // Each sheet callback redraws the timer icon and highlight.
        sheetView.setTimerSheetCallback(() -> refreshTimerButtonState());
        sheetView.show();
    }

    // ---- 刷新方法 ----

    /**
     * 刷新定时器按钮状态（定时器激活时图标变为 ic_vector_timer_on，高亮显示）。
     */
    public void refreshTimerButtonState() {
        VideoPlayerController controller = getController();
        if (controller == null) {
            return;
        }
        long triggerAtMillis = controller.getSleepTimerTriggerAtMillis();
        // Active only when a duration is set (not -1) and the trigger time is still in the future.
        // A trigger time in the past shows the button as off.
        boolean isTimerActive = controller.getSleepTimerDuration() != -1
                && triggerAtMillis > System.currentTimeMillis();
        if (mBtnTimer != null) {
            setImageViewResource(mBtnTimer,
                    isTimerActive ? R.drawable.ic_vector_timer_on : R.drawable.ic_vector_action_sleep_timer);
            mBtnTimer.setHighlighted(isTimerActive);
        }
    }

    /**
     * 刷新均衡器按钮状态（均衡器启用/禁用时按钮高亮状态变化）。
     */
    public void refreshEqualizerButtonState() {
        if (mBtnEqualizer == null) {
            return;
        }
        Context context = mUiHost != null ? mUiHost.getBackgroundAudioContext() : mBottomBarRoot.getContext();
        if (context == null) {
            return;
        }
        // The highlight follows the stored equalizer flag, not any live audio effect.
        boolean enabled = ThVideoPlayerConfigHost.getEqualizerEnabled(context);
        mBtnEqualizer.setHighlighted(enabled);
    }

    // ---- Public setters ----

    public void setDuration(long durationMillis) {
        // A negative duration is treated as unknown (zero), which shows "--:--" and disables
        // seeking.
        if (durationMillis < 0) {
            durationMillis = 0;
        }
        mTotalMillis = durationMillis;
        if (mTvTotalTime != null) {
            if (mTotalMillis <= 0) {
                mTvTotalTime.setText("--:--");
            } else {
                // The total label always uses formatDuration, while the current-time label
                // switches to hours once the total reaches 3600 s.
                long totalSeconds = ThVideoPlayerUtils.milliSecondsToSecondsWithFloor(mTotalMillis);
                mTvTotalTime.setText(StringUtils.formatDuration(totalSeconds, true));
            }
        }
        // 同步总时长到两个进度条
        if (mSbProgressBookmark != null) {
            // Both bars get the total even though only one is visible, so changing AB mode needs
            // no new duration push.
            mSbProgressBookmark.setTotalDuration(mTotalMillis);
        }
        if (mSbProgress != null) {
            mSbProgress.setTotalMillis(mTotalMillis);
        }
        // The visible thumb is placed again for the new total. The converted value is capped at
        // the bar's max: a result of 301 with a max of 300 becomes 300, and a max of zero forces
        // zero.
        if (mCurrentMillis >= 0 && mTotalMillis > 0) {
            SeekBar currentSeekBar = getCurrentSeekBar();
            if (currentSeekBar != null) {
                int targetProgress = ThVideoPlayerUtils.millisToProgressInSeconds(mCurrentMillis, mTotalMillis);
                int maxProgress = currentSeekBar.getMax();
                if (maxProgress > 0) {
                    targetProgress = Math.min(targetProgress, maxProgress);
                } else {
                    targetProgress = 0;
                }
                currentSeekBar.setProgress(targetProgress);
            }
        }
    }

    public void setBookmarks(List<com.welvelix.thvideoplayer.model.Bookmark> bookmarks) {
        // A null list just clears the bookmarks.
        mBookmarks.clear();
        if (bookmarks != null) {
            mBookmarks.addAll(bookmarks);
        }
        // 同时设置到视频进度条和 AB 循环进度条
        if (mSbProgressBookmark != null) {
            mSbProgressBookmark.setBookmarks(mBookmarks);
        }
        if (mSbProgress != null) {
            mSbProgress.setBookmarks(mBookmarks);
        }
    }

    /**
     * 设置 AB 循环点，用于进度条限制拖动范围。
     *
     * @param pointA 循环起点（毫秒），-1 表示未设置
     * @param pointB 循环终点（毫秒），-1 表示未设置
     */
    public void setAbLoopRange(long pointA, long pointB) {
        // Only the local copies are stored here; the controller's loop points, used for the B-to-A
        // jump, are set elsewhere.
        mAbLoopPointA = pointA;
        mAbLoopPointB = pointB;
        // AB 循环启用/禁用时需要切换显示的进度条
        boolean abLoopEnabled = pointA >= 0 && pointB >= 0;
        if (abLoopEnabled) {
            // AB 循环启用：显示 AB 循环进度条，隐藏普通进度条
            if (mTotalMillis > 0 && mCurrentMillis >= 0 && mSbProgress != null) {
                int targetProgress = ThVideoPlayerUtils.millisToProgressInSeconds(mCurrentMillis, mTotalMillis);
                int maxProgress = mSbProgress.getMax();
                if (maxProgress > 0) {
                    targetProgress = Math.min(targetProgress, maxProgress);
                } else {
                    targetProgress = 0;
                }
                mSbProgress.setProgress(targetProgress);
            }
            if (mSbProgress != null) {
                mSbProgress.setVisibility(android.view.View.VISIBLE);
            }
            if (mSbProgressBookmark != null) {
                mSbProgressBookmark.setVisibility(android.view.View.GONE);
            }
        } else {
            // AB 循环关闭：显示普通进度条，隐藏 AB 循环进度条
            if (mTotalMillis > 0 && mCurrentMillis >= 0 && mSbProgressBookmark != null) {
                // Same sync in the other direction, so the bookmark bar shows the current position
                // at once after looping ends.
                int targetProgress = ThVideoPlayerUtils.millisToProgressInSeconds(mCurrentMillis, mTotalMillis);
                int maxProgress = mSbProgressBookmark.getMax();
                if (maxProgress > 0) {
                    targetProgress = Math.min(targetProgress, maxProgress);
                } else {
                    targetProgress = 0;
                }
                mSbProgressBookmark.setProgress(targetProgress);
            }
            if (mSbProgress != null) {
                mSbProgress.setVisibility(android.view.View.GONE);
            }
            if (mSbProgressBookmark != null) {
                mSbProgressBookmark.setVisibility(android.view.View.VISIBLE);
            }
        }
        // 同时设置到 AB 循环进度条（用于绘制循环区间标记和书签）
        if (mSbProgress != null) {
            // The AbLoopSeekBar always receives the range and the bookmarks, even when the range
            // has just been cleared or the bar is hidden.
            mSbProgress.setAbLoopRange(pointA, pointB);
            mSbProgress.setBookmarks(mBookmarks);
        }
    }

    public void setCurrentPosition(long positionMillis, boolean fromSeek) {
        // Stored first, even when a jump back to A follows below.
        mCurrentMillis = positionMillis;

        // AB 循环：播放到达 B 点时跳回 A 点
        VideoPlayerController controller = getController();
        // Positions coming from a seek skip the loop check, so reporting a seek result cannot
        // trigger a second jump.
        if (!fromSeek && controller != null) {
            long abLoopA = controller.getAbLoopPointA();
            long abLoopB = controller.getAbLoopPointB();
            // Uses the controller's points and needs A before B. With A=10000 and B=20000,
            // position 20150 seeks to 10000; if A is not less than B, no jump happens.
            if (abLoopA >= 0 && abLoopB >= 0 && abLoopA < abLoopB && positionMillis >= abLoopB) {
                gDebug.d("AB loop: reached point B (" + positionMillis + "ms), jumping to point A (" + abLoopA + "ms)");
                final long pointA = abLoopA;
                // Only a successful seek updates the cached position, the time text and the
                // visible thumb, and hides the preview; a failed seek changes nothing here.
                controller.seekTo(pointA, success -> {
                    if (success) {
                        mCurrentMillis = pointA;
                        updateCurrentTimeText(pointA);
                        if (mTotalMillis > 0) {
                            SeekBar currentSeekBar = getCurrentSeekBar();
                            if (currentSeekBar != null) {
                                int targetProgress = ThVideoPlayerUtils.millisToProgressInSeconds(pointA, mTotalMillis);
                                int maxProgress = currentSeekBar.getMax();
                                if (maxProgress > 0) {
                                    targetProgress = Math.min(targetProgress, maxProgress);
                                } else {
                                    targetProgress = 0;
                                }
                                currentSeekBar.setProgress(targetProgress);
                            }
                        }
                        hideProgressText();
                    }
                });
                // The position at or past B is not drawn; the display jumps straight to A once the
                // seek succeeds.
                return;
            }
        }

        // The time text follows playback even during a drag. Only the thumb is held back by
        // mIsUserDragging.
        updateCurrentTimeText(positionMillis);
        // The thumb moves only for playback updates, outside a drag and with a known duration,
        // capped the same way as setDuration.
        if (!fromSeek && !mIsUserDragging && mTotalMillis > 0) {
            SeekBar currentSeekBar = getCurrentSeekBar();
            if (currentSeekBar != null) {
                int targetProgress = ThVideoPlayerUtils.millisToProgressInSeconds(mCurrentMillis, mTotalMillis);
                int maxProgress = currentSeekBar.getMax();
                if (maxProgress > 0) {
                    targetProgress = Math.min(targetProgress, maxProgress);
                } else {
                    targetProgress = 0;
                }
                currentSeekBar.setProgress(targetProgress);
            }
        }
    }

    /**
     * 默认 fromSeek=false，更新进度条。
     */
    public void setCurrentPosition(long positionMillis) {
        // Treats the position as playback progress, so the AB jump check applies.
        setCurrentPosition(positionMillis, false);
    }

    /**
     * 获取当前显示的进度条（根据 AB 循环状态自动选择）。
     */
    @Nullable
    private SeekBar getCurrentSeekBar() {
        // In AB mode the AbLoopSeekBar is used, or the bookmark bar if the layout lacks it.
        // Outside AB mode it is always the bookmark bar, which may be null.
        if (mAbLoopPointA >= 0 && mAbLoopPointB >= 0) {
            return mSbProgress != null ? mSbProgress : mSbProgressBookmark;
        }
        return mSbProgressBookmark;
    }

    final void updateCurrentTimeText(long timeMs) {
        if (mTvCurrentTime != null) {
            // Despite its name, this local holds the total in whole seconds.
            long totalMillis = ThVideoPlayerUtils.milliSecondsToSecondsWithFloor(mTotalMillis);
            long timeSeconds = ThVideoPlayerUtils.milliSecondsToSecondsWithFloor(timeMs);
            // Uses hours once the total reaches 3600 s, matching showProgressText. With a total of
            // 4000 s, a time of 125 s shows "00:02:05"; below an hour, formatDuration is used.
            if (totalMillis >= 3600) {
                mTvCurrentTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                        timeSeconds / 3600,
                        (timeSeconds % 3600) / 60,
                        timeSeconds % 60));
            } else {
                mTvCurrentTime.setText(StringUtils.formatDuration(timeSeconds, true));
            }
        }
    }

    /** 刷新播放/暂停图标状态。 */
    public void refreshPlayPauseState() {
        VideoPlayerController controller = getController();
        // Only a present controller in the Pause state shows the play button. With no controller,
        // or in any other state, the pause button is shown.
        boolean isPause = controller != null
                && controller.getVideoPlayState() == VideoPlayState.Pause;
        if (mBtnPlay != null) {
            mBtnPlay.setVisibility(isPause ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if (mBtnPause != null) {
            mBtnPause.setVisibility(isPause ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    public void updatePageNumber() {
        VideoPlayerController controller = getController();
        // The controller is fetched first, but nothing changes unless both arrow buttons exist.
        if (mBtnPrevious == null || mBtnNext == null) {
            return;
        }
        boolean hasPrevious = false;
        boolean hasNext = false;
        // With no controller or index manager, both arrows end up disabled and greyed.
        if (controller != null) {
            PlayingIndexManager playingIndexManager = controller.getPlayingIndexManager();
            if (playingIndexManager != null) {
                hasPrevious = playingIndexManager.hasPrevious();
                hasNext = playingIndexManager.hasNext();
            }
        }
        mBtnPrevious.setEnabled(hasPrevious);
        mBtnNext.setEnabled(hasNext);
        // The icon is tinted as well as disabled, so the state shows on the button's own drawable.
        setPrevNextButtonAppearance(mBtnPrevious, hasPrevious);
        setPrevNextButtonAppearance(mBtnNext, hasNext);
    }

    /**
     * 设置上一集/下一集按钮的外观（启用/禁用状态）。
     * 禁用时使用灰色着色，启用时清除着色。
     */
    private void setPrevNextButtonAppearance(ImageButton button, boolean enabled) {
        android.graphics.drawable.Drawable drawable = button != null ? button.getDrawable() : null;
        // A button without a drawable keeps its look; only setEnabled above affects it.
        if (drawable == null) {
            return;
        }
        if (enabled) {
            drawable.clearColorFilter();
        } else {
            // SRC_IN fills the icon's shape with the disabled colour; clearColorFilter restores
            // the original colours.
            drawable.setColorFilter(
                    ContextCompat.getColor(button.getContext(), R.color.th_video_player_button_disabled),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }
        button.setImageDrawable(drawable);
    }

    /**
     * 初始化收藏按钮状态：
     * 收藏按钮默认隐藏，仅当 ThVideoPlayer Host 提供了 FavoriteActionProvider
     * 且该媒体 shouldEnableFavorite 返回 true 时才显示。
     * <p>
     * 同时检查当前媒体的收藏状态并更新心形图标。
     */
    public void initFavoriteState() {
        // Any missing piece (controller, adapter, provider, context, item) leaves the button
        // hidden.
        if (mBtnFavorite == null) {
            return;
        }
        VideoPlayerController controller = getController();
        if (controller == null) {
            mBtnFavorite.setVisibility(android.view.View.GONE);
            return;
        }
        VideoPlayAdapter adapter = controller.getAdapter();
        if (adapter == null) {
            mBtnFavorite.setVisibility(android.view.View.GONE);
            return;
        }
        int index = controller.getCurrentVideoIndex();
        MediaItemData mediaItemData = ThVideoPlayerUtils.getMediaItemData(adapter, index);

        Context context = mUiHost != null ? mUiHost.getBackgroundAudioContext() : mBottomBarRoot.getContext();
        FavoriteActionProvider favoriteDataProvider = ThVideoPlayer.getInitParam().favoriteDataProvider;
        if (favoriteDataProvider != null && context != null
                && mediaItemData != null && !mediaItemData.isOnlinePlayback()
                && favoriteDataProvider.shouldEnableFavorite(context, mediaItemData)) {
            // The button is shown first. The heart icon and mIsFavorite change only when
            // checkFavorite calls back; until then the cached state from the previous item stays.
            mBtnFavorite.setVisibility(android.view.View.VISIBLE);
            // 检查当前媒体是否已收藏，并更新图标状态
            favoriteDataProvider.checkFavorite(mediaItemData, isFavorite -> {
                mIsFavorite = isFavorite;
                setFavIconState(isFavorite);
            });
        } else {
            mBtnFavorite.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * 获取 RippleButtonView 内部的第一个子 View（若为 ImageView）。
     */
    @Nullable
    private static ImageView getImageView(@Nullable RippleButtonView button) {
        // Returns null when the button is missing, has no children or its first child is not an
        // ImageView; setImageViewResource then does nothing.
        if (button == null || button.getChildCount() == 0) {
            return null;
        }
        android.view.View child = button.getChildAt(0);
        if (child instanceof ImageView) {
            return (ImageView) child;
        }
        return null;
    }

    /**
     * 设置 RippleButtonView 内部 ImageView 的图标资源。
     */
    private static void setImageViewResource(@Nullable RippleButtonView button, int resId) {
        ImageView imageView = getImageView(button);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * 设置收藏按钮图标状态。
     * 收藏时使用 {@code ic_vector_action_favorite_selected}，
     * 未收藏时使用 {@code ic_vector_action_favorite}。
     */
    private void setFavIconState(boolean isFavorite) {
        if (mBtnFavorite == null) {
            return;
        }
        setImageViewResource(mBtnFavorite,
                isFavorite ? R.drawable.ic_vector_action_favorite_selected
                        : R.drawable.ic_vector_action_favorite);
    }

    /**
     * 设置倍速按钮内 TextView 的文本。
     * 当倍速不为 1X 时，按钮高亮显示。
     */
    private void setSpeedButtonText(String text) {
        if (mBtnSpeed == null) {
            return;
        }
        // A speed button without children is skipped entirely, including the highlight update.
        if (mBtnSpeed.getChildCount() == 0) {
            return;
        }
        android.view.View child = mBtnSpeed.getChildAt(0);
        if (child instanceof TextView) {
            ((TextView) child).setText(text);
        }
        // The highlight is an exact string match: only "1X" is off, and any other text, such as
        // "1.5X", turns it on.
        mBtnSpeed.setHighlighted(!"1X".equals(text));
    }

    public void refreshLoopIcon() {
        VideoPlayerController controller = getController();
        if (controller == null) {
            return;
        }
        // RepeatSingle, RANDOM and InOrder each have an icon; RepeatList and any other mode show
        // the loop-all icon.
        VideoPlayRepeatMode repeatMode = controller.getVideoPlayRepeatMode();
        int iconRes;
        if (repeatMode == VideoPlayRepeatMode.RepeatSingle) {
            iconRes = R.drawable.ic_vector_action_play_mode_repeat_one;
        } else if (repeatMode == VideoPlayRepeatMode.RANDOM) {
            iconRes = R.drawable.ic_vector_action_play_mode_shuffle;
        } else if (repeatMode == VideoPlayRepeatMode.InOrder) {
            iconRes = R.drawable.ic_vector_action_play_mode_in_order;
        } else {
            iconRes = R.drawable.ic_vector_action_play_mode_loop_all;
        }
        setImageViewResource(mBtnLoop, iconRes);
        // 同步更新播放列表弹窗中的循环模式按钮状态
        if (mPlaylistPopupView != null && mPlaylistPopupView.getVisibility() == android.view.View.VISIBLE) {
            mPlaylistPopupView.setVideoPlayRepeatMode(repeatMode);
            mPlaylistPopupView.refreshPlayModeButton();
        }
    }

    public void refreshVolumeIcon() {
        if (mBtnVolume == null) {
            return;
        }
        boolean isMuted = isMuted();
        // Highlighted while the music stream volume is zero.
        mBtnVolume.setHighlighted(isMuted);
    }

    public void refreshSpeedText() {
        Context context = mBottomBarRoot.getContext();
        // Shows the stored speed from config, not a value read from the controller.
        PlaySpeed speed = ThVideoPlayerConfigHost.getPlaySpeed(context);
        setSpeedButtonText(speed.getText());
    }

}
