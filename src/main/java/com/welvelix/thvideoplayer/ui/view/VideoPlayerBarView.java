/*
 * Drives a compact bottom bar for whatever is playing: title, elapsed/total time, a per-mille
 * progress bar, a thumbnail and play, pause, previous and next buttons. State comes from two
 * singletons, the AudioPlayerHolder manager and the ControllerHolder video controller. The audio
 * path is taken when an audio manager exists and the video controller is absent or not in
 * background mode; otherwise the video controller is used. show() makes the bar visible, refreshes
 * it and posts a ProgressUpdateRunnable to a main-thread handler, and hide() and
 * onDetachedFromWindow() remove that post again. lastThumbnailKey lets repeated audio updates skip
 * reloading the same thumbnail.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvelix.common.ui.view.HorizontalProgressBar;
import com.welvelix.thcommon_newsui.ui.activity.BackClickListener2;
import com.welvelix.thvideoplayer.model.UriData;

import app.cast.MediaItemFactory;
import app.logging.Logger2;
import app.handler.AppInitDelegate;
import app.handler.VideoThumbnailLoader;
import app.listeners.AudioListClickListener;
import app.player.config.AudioSettings;
import app.player.config.RippleStyleable;
import app.player.fullscreen.PlayingIndex;
import app.elletia.ui.ThumbnailLoader;
import app.ui.listeners.DialogClickListener;
import app.ui.listeners.SecurityFeedbackClickListener;
import app.ui2.ActionClickListener;

import floatingwindow.PlayerBarClickListener;
import floatingwindow.ProgressUpdateRunnable;

import java.util.Locale;

import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.VideoPlayState;

import oneplayer.local.web.video.player.downloader.vault.R;

import player.audio.AudioPlayerHolder;
import player.audio.AudioPlayerManager;
import player.audio.MediaKeyHelper;
import player.audio.PlaybackState;

import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

/**
 * 播放器底部栏组件，显示当前播放状态
 */
public class VideoPlayerBarView extends LinearLayout {
    
    public static final Logger2 LOG = new Logger2("VideoPlayerBarView");
    
    public final ImageView thumbnailView;
    public final TextView titleView;
    public final TextView timeView;
    public final ImageView playButton;
    public final ImageView pauseButton;
    public final ImageView previousButton;
    public final ImageView nextButton;
    /**
     * Its max is set to 1000 in the constructor, so progress is always written as thousandths of
     * the duration.
     */
    public final HorizontalProgressBar progressBar;
    
    /**
     * This handler is bound to the main looper, so the runnable posted to it runs on the UI thread
     * and can touch the views.
     */
    public final Handler handler;
    /**
     * Built with this bar. show() posts it, and hide() and onDetachedFromWindow() remove it from
     * the handler.
     */
    public final ProgressUpdateRunnable hideRunnable;
    
    public PlayerBarActionListener playerBarActionListener;
    
    /**
     * 缓存最后加载的缩略图标识，避免频繁重新加载相同缩略图
     */
    @Nullable
    public String lastThumbnailKey;

    /**
     * Zero means no colour was given. The divider is tinted only for a non-zero value, so a colour
     * whose int value is 0 (fully transparent) cannot be applied through the attribute.
     */
    public int dividerColor = 0;

    public VideoPlayerBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        if (attrs != null) {
            // Only index 0 of the styleable array is read. The TypedArray is recycled right after
            // use, as the framework requires.
            TypedArray ta = context.obtainStyledAttributes(attrs, RippleStyleable.sliderAttrs, 0, 0);
            dividerColor = ta.getColor(0, 0);
            ta.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.th_view_video_player_bar, this, true);
        
        int bgColor = AppInitDelegate.getThemedColor(AudioSettings.holder.volumeListener.dispatcher, R.color.primary_bg_color_for_table);
        setBackgroundColor(bgColor);

        View dividerTop = findViewById(R.id.view_divider_top);
        // Every view lookup in this class may return null, and each use is guarded, so the layout
        // can omit any of these ids.
        if (dividerTop != null && dividerColor != 0) {
            dividerTop.setBackgroundColor(dividerColor);
        }
        
        thumbnailView = findViewById(R.id.iv_thumbnail);
        titleView = findViewById(R.id.tv_title);
        timeView = findViewById(R.id.tv_time);
        playButton = findViewById(R.id.iv_play);
        pauseButton = findViewById(R.id.iv_pause);
        previousButton = findViewById(R.id.iv_previous);
        nextButton = findViewById(R.id.iv_next);
        progressBar = findViewById(R.id.hpb_progress);
        if (progressBar != null) {
            // A range of 0 to 1000 gives per-mille resolution. The bar is made non-clickable and
            // non-focusable because it only displays progress.
            progressBar.setMax(1000);
            progressBar.setClickable(false);
            progressBar.setFocusable(false);
        }
        ImageView closeButton = findViewById(R.id.iv_close);
        
        handler = new Handler(Looper.getMainLooper());
        hideRunnable = new ProgressUpdateRunnable(this);
        
        if (closeButton != null) {
            closeButton.setOnClickListener(new SecurityFeedbackClickListener(this, 3));
        }
        
        if (playButton != null) {
            playButton.setOnClickListener(new ActionClickListener(this, 2));
        }
        
        if (pauseButton != null) {
            pauseButton.setOnClickListener(new DialogClickListener(this, 2));
        }
        
        if (previousButton != null) {
            previousButton.setOnClickListener(new AudioListClickListener(this, 1));
        }
        
        if (nextButton != null) {
            nextButton.setOnClickListener(new PlayerBarClickListener(this));
        }
        
        // 点击整个视图的处理
        setOnClickListener(new BackClickListener2(this, 2));
    }
    
    /**
     * 获取当前活动的音频控制器
     */
    @Nullable
    private AudioPlayerManager getActiveAudioController() {
        // May be null when no audio manager is registered, and every caller checks for that.
        return AudioPlayerHolder.getInstance().manager;
    }
    
    @Nullable
    private VideoPlayerController getActiveController() {
        return ControllerHolder.getInstance().controller;
    }
    
    /**
     * A disabled button is also drawn at half opacity, so its state is visible. A null view is
     * ignored.
     */
    public static void setViewEnabled(@Nullable ImageView view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        float alpha = enabled ? 1.0f : 0.5f;
        view.setAlpha(alpha);
    }

    /**
     * 格式化时间
     */
    public static String formatTime(long timeMs) {
        // Integer division truncates, and hours are not wrapped. For example, 3,725,000 ms gives
        // 3725 s, 62 min and 1 h, which prints as "01:02:05"; 65,000 ms prints as "01:05".
        long seconds = timeMs / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;
        
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * 隐藏播放器底部栏
     */
    public final void hide() {
        // Clearing the key forces the next loadThumbnail to reload even for the same track.
        // Removing the runnable stops its pending post while the bar is hidden.
        setVisibility(View.GONE);
        lastThumbnailKey = null; // 清除缓存
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }
    
    /**
     * 加载缩略图
     * @param track 音频数据
     */
    public final void loadThumbnail(@Nullable UriData track) {
        if (thumbnailView == null || track == null) {
            return;
        }
        
        // 检查缓存，如果缩略图已经加载过，跳过加载
        Uri uri = track.uri;
        Bundle extras = track.extras;
        String audioCoverPath = extras != null ? extras.getString("th_audio_cover_path") : null;
        // The key combines the URI string, album and cover-path extra. When it is null, the fixed
        // "audio:none" is used, so tracks without a key also compare equal and are loaded only
        // once in a row.
        String thumbnailKey = MediaKeyHelper.buildMediaKey(0L, uri != null ? uri.toString() : null, track.album, audioCoverPath);
        if (thumbnailKey == null) {
            thumbnailKey = "audio:none";
        }
        
        if (thumbnailKey.equals(lastThumbnailKey)) {
            // 缩略图已经加载过，跳过
            return;
        }
        
        // The key is recorded before the load starts, so a second call with the same track while
        // loading returns early.
        lastThumbnailKey = thumbnailKey;
        
        // 构建 MediaItem
        Bundle itemExtras = track.extras;
        // MediaItemData always receives a Bundle, so a track without extras gets an empty one.
        if (itemExtras == null) {
            itemExtras = new Bundle();
        }
        MediaItemData mediaItem = new MediaItemData(
            0L, // id
            track.uri, // uri
            track.name, // name
            true,
            track.album,
            null,
            itemExtras // extras
        );
        
        // 加载缩略图到 thumbnailView
        ThumbnailLoader.loadThumbnail(getContext(), mediaItem, thumbnailView);
    }
    
    /**
     * Reapplies the same themed colour the constructor sets, looked up again at call time.
     */
    public final void refreshBackground() {
        int bgColor = AppInitDelegate.getThemedColor(AudioSettings.holder.volumeListener.dispatcher, R.color.primary_bg_color_for_table);
        setBackgroundColor(bgColor);
    }
    
    /**
     * 刷新当前播放状态
     */
    public final void refreshState() {
        VideoPlayerController controller = getActiveController();
        // Only acts for a video controller in background mode; otherwise the bar is left
        // unchanged.
        if (controller != null && controller.isBackground) {
            // 从缓存的变量恢复状态
            String title = controller.currentName;
            // Falls back to the adapter's name at currentIndex, but only when that index is within
            // 0 to count-1. If neither source yields a title, it becomes an empty string.
            if (title == null && controller.playlistAdapter != null) {
                int index = controller.currentIndex;
                if (index >= 0 && index < controller.playlistAdapter.getCount()) {
                    title = controller.playlistAdapter.getName(index);
                }
            }
            
            // 获取当前 mediaItem（如果可用）
            MediaItemData mediaItem = null;
            if (controller.playlistAdapter != null) {
                int index = controller.currentIndex;
                if (index >= 0 && index < controller.playlistAdapter.getCount()) {
                    mediaItem = MediaItemFactory.buildItemInfo(controller.playlistAdapter, index);
                }
            }
            
            // 使用控制器的属性
            if (title == null) {
                title = "";
            }
            // Only the Pause state shows the play button; any other state is treated as playing.
            boolean isPaused = controller.playbackState == VideoPlayState.Pause;
            updatePlayInfo(controller.lastDuration, controller.lastPosition, title, isPaused);
            updateButtons();
        }
    }
    
    @Nullable
    public ImageView getThumbnailImageView() {
        return thumbnailView;
    }
    
    /**
     * 显示 VideoPlayerBarView
     */
    public final void show() {
        LOG.debug("VideoPlayerBarView.show() called, current visibility=" + getVisibility());
        // When already visible, the bar is refreshed, and the runnable is restarted only for a
        // background video controller. It is removed before posting, so only one copy stays
        // queued.
        if (getVisibility() == VISIBLE) {
            LOG.debug("VideoPlayerBarView already visible, refreshing view");
            // 即使已经可见，也要刷新内容以确保显示正确
            refreshState();
            VideoPlayerController controller = getActiveController();
            if (handler != null && hideRunnable != null) {
                if (controller != null && controller.isBackground) {
                    handler.removeCallbacks(hideRunnable);
                    handler.post(hideRunnable);
                }
            }
            return;
        }
        
        LOG.debug("VideoPlayerBarView setting visibility to VISIBLE");
        setVisibility(VISIBLE);
        // 立即刷新状态
        refreshState();
        // 显示后重新测量并请求布局
        post(new Runnable() {
            @Override
            public void run() {
                // 检查父容器大小，确保父容器有正确的高度
                ViewParent parent = getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup parentGroup = (ViewGroup) parent;
                    LOG.debug("VideoPlayerBarView parent: " + parentGroup.getClass().getSimpleName() + 
                        ", parentHeight=" + parentGroup.getHeight() + 
                        ", parentMeasuredHeight=" + parentGroup.getMeasuredHeight());
                    
                    // 如果父容器高度为 0，需要先让父容器重新布局
                    if (parentGroup.getHeight() == 0) {
                        LOG.debug("VideoPlayerBarView: Parent height is 0, requesting parent layout");
                        parentGroup.requestLayout();
                    }
                }
                
                // 获取父容器的宽度
                int parentWidth = 0;
                if (parent instanceof View) {
                    parentWidth = ((View) parent).getWidth();
                }

                // 确保宽度有效
                int widthSpec;
                // The width is matched exactly to the parent when the parent has one. Otherwise
                // the content decides it, and height is always left UNSPECIFIED so the measured
                // height is the content's own.
                if (parentWidth > 0) {
                    // 使用父容器的宽度，精确匹配
                    widthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
                } else {
                    // 如果没有父容器宽度，使用 UNSPECIFIED（让系统根据内容决定）
                    widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                }
                
                // 重新测量和布局
                int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                measure(widthSpec, heightSpec);
                requestLayout();
                LOG.debug("VideoPlayerBarView.show() after layout, visibility=" + getVisibility() + 
                    ", height=" + getHeight() + ", measuredHeight=" + getMeasuredHeight() + 
                    ", width=" + getWidth());
                
                // 确保高度大于 0，否则设置最小高度
                if (getHeight() == 0) {
                    int measuredHeight = getMeasuredHeight();
                    if (measuredHeight > 0) {
                        LOG.debug("VideoPlayerBarView: Height is 0 but measuredHeight is " + measuredHeight + ", setting minHeight");
                        setMinimumHeight(measuredHeight);
                        requestLayout();
                    } else {
                        LOG.debug("VideoPlayerBarView: Both height and measuredHeight are 0, using default 58dp");
                        // 设置一个默认的最小高度（58dp）
                        int defaultHeight = (int)(58 * getContext().getResources().getDisplayMetrics().density);
                        setMinimumHeight(defaultHeight);
                        requestLayout();
                    }
                }
            }
        });
        if (handler != null && hideRunnable != null) {
            // 开始更新进度
            handler.post(hideRunnable);
        }
    }
    
    /**
     * 从 PlaybackState 更新视图
     */
    public final void updateFromState(PlaybackState state) {
        // Without a track the method returns before touching any view, so the bar keeps its
        // previous content.
        UriData track = state.track;
        if (track == null) {
            return;
        }
        
        String name = track.name != null ? track.name : "";
        String artist = null;
        if (track.extras != null) {
            artist = track.extras.getString("th_audio_artist");
        }
        
        // 更新标题
        if (titleView != null) {
            titleView.setText(name);
        }
        
        // 更新时间：00:00/00:01 格式
        if (timeView != null) {
            String currentTime = formatTime(state.position);
            String duration = formatTime(state.duration);
            String timeText = currentTime + "/" + duration;
            timeView.setText(timeText);
        }
        
        // 更新播放/暂停按钮
        if (playButton != null && pauseButton != null) {
            if (state.paused) {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            }
        }
        
        // 更新进度条
        if (state.duration > 0) {
            if (progressBar != null) {
                // The product is computed in long before dividing; for example, position 30,000 of
                // 120,000 ms gives 250. A duration of 0 skips this step, which avoids dividing by
                // zero and leaves the bar at its last value.
                int progress = (int) (state.position * 1000 / state.duration);
                progressBar.setProgress(progress);
            }
        }
        
        // 加载缩略图
        loadThumbnail(track);
        
        // 更新按钮状态
        boolean hasPrevious = state.count > 1;
        setViewEnabled(previousButton, hasPrevious);
        boolean hasNext = state.count > 1;
        setViewEnabled(nextButton, hasNext);
    }
    
    /**
     * 更新播放信息
     * @param newDuration 总时长（毫秒）
     * @param newCurrentPosition 当前位置（毫秒）
     * @param musicName 音乐名称
     * @param isPaused 是否暂停
     */
    public final void updatePlayInfo(long newDuration, long newCurrentPosition, String musicName, boolean isPaused) {
        LOG.debug("VideoPlayerBarView.updatePlayInfo: title=" + musicName + 
                ", duration=" + newDuration + ", position=" + newCurrentPosition + 
                ", isPaused=" + isPaused);
        
        // 更新标题
        if (titleView != null && musicName != null) {
            titleView.setText(musicName);
            LOG.debug("VideoPlayerBarView: Title set to " + musicName);
        } else {
            LOG.error("VideoPlayerBarView: Title is null!", null);
        }
        
        // 更新时间：00:00/00:01 格式，在同一行显示，用斜杠分隔
        if (timeView != null) {
            String currentTime = formatTime(newCurrentPosition);
            String duration = formatTime(newDuration);
            String timeText = currentTime + "/" + duration;
            timeView.setText(timeText);
            LOG.debug("VideoPlayerBarView: Time set to " + timeText);
        }
        
        // 更新播放/暂停按钮
        if (playButton != null && pauseButton != null) {
            if (isPaused) {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            }
        }
        
        // 更新进度条
        if (newDuration > 0) {
            if (progressBar != null) {
                int progress = (int) (newCurrentPosition * 1000 / newDuration);
                progressBar.setProgress(progress);
            }
        }
        
        // 加载缩略图
        AudioPlayerManager audioController = getActiveAudioController();
        VideoPlayerController controller = getActiveController();
        // This is the same audio-versus-video choice that updateButtons makes, so the thumbnail
        // and buttons follow one source.
        if (audioController != null && (controller == null || !controller.isBackground)) {
            // 从 PlaybackState 获取当前音频数据
            UriData track = audioController.buildState().track;
            if (track != null) {
                loadThumbnail(track);
            }
        } else if (thumbnailView != null) {
            // 视频播放：从 VideoPlayerController 获取当前 mediaItem 并加载缩略图
            lastThumbnailKey = null;
            VideoPlayerController videoController = getActiveController();
            if (videoController != null) {
                MediaItemData mediaItem = null;
                if (videoController.playlistAdapter != null) {
                    int index = videoController.currentIndex;
                    // The item is built only for an in-range currentIndex; otherwise no thumbnail
                    // is loaded and a debug line is logged.
                    if (index >= 0 && index < videoController.playlistAdapter.getCount()) {
                        mediaItem = MediaItemFactory.buildItemInfo(videoController.playlistAdapter, index);
                    }
                }
                
                if (mediaItem != null) {
                    VideoThumbnailLoader thumbnailProvider = AudioSettings.holder.stateListener;
                    if (thumbnailProvider != null) {
                        thumbnailProvider.loadThumbnail(getContext(), mediaItem, thumbnailView);
                    } else {
                        LOG.debug("videoThumbnailActionProvider is null, skipping thumbnail load");
                    }
                } else {
                    LOG.debug("MediaItemData is null, skipping thumbnail load");
                }
            }
        }
        
        // 更新按钮状态
        updateButtons();
        LOG.debug("VideoPlayerBarView.updatePlayInfo completed");
    }
    
    /**
     * 更新按钮状态：
     * - 有 playlist 时，根据 playlist 判断
     * - 否则根据 playlistAdapter 中的当前索引和总数判断
     */
    public final void updateButtons() {
        // Both buttons must exist, or neither is updated.
        if (previousButton == null || nextButton == null) {
            return;
        }
        
        AudioPlayerManager audioController = getActiveAudioController();
        VideoPlayerController controller = getActiveController();
        
        if (audioController != null && (controller == null || !controller.isBackground)) {
            // 音频播放时：使用 PlaybackState 中的 count
            PlaybackState state = audioController.buildState();
            int count = state.count;
            boolean hasPrevious = count > 1;
            setViewEnabled(previousButton, hasPrevious);
            boolean hasNext = count > 1;
            setViewEnabled(nextButton, hasNext);
        } else {
            // 视频播放时：使用 VideoPlayerController 的 playlist 和 playlistAdapter
            VideoPlayerController videoController = getActiveController();
            if (videoController == null) {
                setViewEnabled(previousButton, false);
                setViewEnabled(nextButton, false);
                return;
            }
            
            // Both buttons stay disabled when the controller has neither a PlayingIndex nor an
            // adapter.
            boolean hasPrevious = false;
            boolean hasNext = false;
            
            // 优先使用 PlayingIndex 检查
            if (videoController.playlist != null) {
                PlayingIndex playingIndex = videoController.playlist;
                hasPrevious = playingIndex.hasPrevious();
                hasNext = playingIndex.hasNext();
            } else {
                // 如果 playlist 为空，使用 playlistAdapter 和 currentIndex
                VideoPlayAdapter videoAdapter = videoController.playlistAdapter;
                if (videoAdapter != null) {
                    int index = videoController.currentIndex;
                    // For example, at index 0 of 3 only next is enabled, at index 2 of 3 only
                    // previous is enabled, and with a count of 1 both are disabled.
                    hasPrevious = index > 0;
                    hasNext = index < videoAdapter.getCount() - 1;
                }
            }
            
            setViewEnabled(previousButton, hasPrevious);
            setViewEnabled(nextButton, hasNext);
        }
    }
    
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending post of the runnable once the bar leaves its window.
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }
    
    public void setOnPlayerBarActionListener(@Nullable PlayerBarActionListener listener) {
        this.playerBarActionListener = listener;
    }
    
    /**
     * 设置图片
     * @param drawable 图片
     */
    public void setThumbnail(@Nullable Drawable drawable) {
        // This does not touch lastThumbnailKey, so a later loadThumbnail with an unchanged key
        // does not replace this drawable.
        if (thumbnailView != null) {
            thumbnailView.setImageDrawable(drawable);
        }
    }
    
    /**
     * Player Bar Action Listener
     */
    public interface PlayerBarActionListener {
        void onPlay();
        void onPause();
        void onNext();
        void onPrevious();
        void onExpand();
        void onClose();
    }
}
