/*
 * Connects an audio-only background playback session to a set of UI widgets. It takes the shared
 * controller from the holder and switches the local player to background mode. It keeps the
 * widgets in step in two ways: controller callbacks push single changes, and sync methods pull a
 * full snapshot on demand. The controller is kept only if background play was already enabled when
 * the manager was built; otherwise the reference is null and most methods return early or give
 * defaults. Callers bind widgets with setWidgets, call registerCallback to get events, and call
 * syncCurrentVideoState to fill the widgets at once; unregisterCallback has to run before destroy,
 * which drops the controller reference that unregistering needs.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerHolder;
import com.welvelix.thvideoplayer.db.BookmarkDao;
import com.welvelix.thvideoplayer.model.Bookmark;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

import java.util.List;

/**
 * BackgroundAudioPlayManagerImpl —— 共享管理器实现
 *
 * <p>持有 {@link VideoPlayerController} 引用（来自 Holder），实现 Callback 监听以同步状态到 Widgets，
 * 提供委托方法供 Fragment 调用。</p>
 */
public class BackgroundAudioPlayManagerImpl
        implements BackgroundAudioPlayManager,
                   VideoPlayerControllerCallbacks.UIPageCallback,
                   VideoPlayerControllerCallbacks.PlaybackLifecycleCallback {

    private static final ThLog gDebug = ThLog.createCommonLogger(
            BackgroundAudioPlayManagerImpl.class.getSimpleName());

    /** 播放控制器引用（来自 Holder 持有） */
    @Nullable
    private VideoPlayerController mController;

    /** 文本绑定目标 */
    @Nullable
    private BackgroundAudioWidgets mWidgets;

    /**
     * 应用级 Context，用于启停后台音频服务。
     */
    @Nullable
    private final Context mAppContext;

    // ========== 构造器 ==========

    public BackgroundAudioPlayManagerImpl(@Nullable Context context) {
        // Keeps the application context instead of the caller's context, so holding it does not
        // pin an activity or fragment; a null input makes service start and stop into logged
        // no-ops.
        mAppContext = context != null ? context.getApplicationContext() : null;

        VideoPlayerController controller =
                VideoPlayerControllerHolder.getInstance().get();
        mController = controller;

        // Accepts the controller only when the holder already has background play on, and then
        // moves the local player to audio-only mode at once. Otherwise the reference is cleared,
        // so every later method that checks mController returns early or gives its default.
        if (mController != null && mController.isBackgroundPlayEnabled()) {
            mController.setLocalPlayerBackgroundState(true);
            gDebug.d("BackgroundAudioPlayManagerImpl: LocalPlayer set to background (audio-only) mode");
        } else {
            gDebug.e("BackgroundAudioPlayManagerImpl: Controller is null or background play not enabled in Holder");
            mController = null;
        }
    }

    // ========== 状态查询 ==========

    @Override
    public boolean isBackgroundPlayEnabled() {
        return mController != null && mController.isBackgroundPlayEnabled();
    }

    @Nullable
    @Override
    public String getCurrentVideoTitleForDisplay() {
        // Tries the controller's title first and falls back to the adapter's name for the current
        // index. For example, an empty title with index 2 in a 5-item adapter returns
        // adapter.getName(2), while index -1 or 5 returns null.
        if (mController == null) {
            return null;
        }
        String title = mController.getCurrentVideoTitle();
        if (title != null && !title.isEmpty()) {
            return title;
        }
        VideoPlayAdapter adapter = mController.getAdapter();
        if (adapter == null) {
            return null;
        }
        int index = mController.getCurrentVideoIndex();
        if (index < 0 || index >= adapter.getCount()) {
            return null;
        }
        return adapter.getName(index);
    }

    @Nullable
    @Override
    public String getPlaylistText() {
        if (mController == null) {
            return null;
        }

        VideoPlayAdapter adapter = mController.getAdapter();
        if (adapter == null) {
            return null;
        }

        int index = mController.getCurrentVideoIndex();
        // Turns the zero-based index into a one-based position, so index 0 of 3 items gives "1/3".
        // The index is not range-checked here, so an index of -1 gives "0/3".
        return (index + 1) + "/" + adapter.getCount();
    }

    /**
     * 将底部栏数据(倍速/书签/AB列表等)从 Controller 同步到 Widgets
     */
    @Override
    public void syncToBottomBar(@Nullable BackgroundAudioWidgets widgets) {
        // Pushes a full snapshot of controller state into the given widgets, which need not be the
        // bound mWidgets. It returns without touching anything when either side is null. The
        // position passes false for the isMainThread flag that onCurrentPosition otherwise
        // forwards from the controller.
        if (widgets == null || mController == null) {
            return;
        }

        // 1) 同步duration给BottomSheet
        widgets.setDuration(mController.getVideoDuration());

        // 2) 同步当前播放位置
        widgets.setCurrentPosition(mController.getCurrentPlayingPosition(), false);

        // 3) 同步播放暂停状态
        widgets.refreshPlayPauseState();

        // 4) 同步倍速当前文本
        widgets.refreshSpeedText();

        // 5) 同步循环模式图标
        widgets.refreshLoopIcon();

        // 6) 同步静音状态图标
        widgets.refreshVolumeIcon();

        // 7) 同步页码文本
        widgets.updatePageNumber();

        // 8) 同步定时功能当前状态
        widgets.refreshTimerButtonState();

        // 9) 同步均衡功能当前状态
        widgets.refreshEqualizerButtonState();

        // 10) 从数据库加载书签列表(按书签时间升序排列)
        loadAndSyncBookmarks(widgets);

        // 11) 同步AB循环到BottomSheet
        widgets.setAbLoopRange(mController.getAbLoopPointA(), mController.getAbLoopPointB());

    }

    /**
     * 从数据库加载当前视频的书签列表，按书签时间升序排列并同步到 Widgets
     */
    private void loadAndSyncBookmarks(BackgroundAudioWidgets widgets) {
        // Runs a database query on every call, so each bottom-bar sync and each onVideoLoaded
        // reloads the bookmarks.
        if (widgets == null || mController == null) {
            return;
        }

        VideoPlayAdapter adapter = mController.getAdapter();
        if (adapter == null) {
            return;
        }

        int currentIndex = mController.getCurrentVideoIndex();
        // Any index outside 0 to count-1 means there is no current video to look up, so the
        // widgets' bookmark list is left as it was.
        if (currentIndex < 0 || currentIndex >= adapter.getCount()) {
            return;
        }

        Uri videoUri = adapter.getUri(currentIndex);
        if (videoUri == null) {
            return;
        }

        // Builds the bookmark lookup key. A file URI uses its plain path, and any other scheme
        // uses the full URI string, so one video reached through two URI forms is looked up under
        // two keys.
        String videoPath;
        if ("file".equals(videoUri.getScheme())) {
            videoPath = videoUri.getPath();
        } else {
            videoPath = videoUri.toString();
        }
        if (videoPath == null) {
            return;
        }

        try {
            // Builds a new DAO from the application context each time. If the lookup or the sort
            // throws, the error is logged and setBookmarks is not called.
            BookmarkDao dao = new BookmarkDao(mAppContext);
            List<Bookmark> bookmarks = dao.getBookmarksByVideoPath(videoPath);

            // 按书签时间升序排列
            if (bookmarks != null) {
                // Copies into a new list before sorting, so the list returned by the DAO is not
                // reordered in place.
                bookmarks = new java.util.ArrayList<>(bookmarks);
                java.util.Collections.sort(bookmarks, (a, b) -> {
                    // Null entries sort as position 0. For example, positions 5000, null and 1200
                    // sort to null, 1200, 5000.
                    long timeA = a != null ? a.getMarkPosition() : 0;
                    long timeB = b != null ? b.getMarkPosition() : 0;
                    return Long.compare(timeA, timeB);
                });
            }

            // Turns a null result into an empty list, so the widgets always receive a non-null
            // list and can clear what they showed.
            widgets.setBookmarks(bookmarks != null ? bookmarks : new java.util.ArrayList<>());
        } catch (Exception e) {
            gDebug.e("loadAndSyncBookmarks error", e);
        }
    }

    // ========== 判断当前是否处于暂停状态 ==========
    @Override
    public boolean isPaused() {
        // Reports paused only while background play is enabled and the state is exactly Pause.
        // Playing, Buffering and every other state count as not paused, and so does background
        // play being turned off.
        if (mController == null) return false;
        if (!mController.isBackgroundPlayEnabled()) return false;
        return mController.getVideoPlayState() == VideoPlayState.Pause;
    }

    // ========== 播放列表 ==========

    @Nullable
    @Override
    public VideoPlayAdapter getAdapter() {
        return mController != null ? mController.getAdapter() : null;
    }

    @Override
    public int getCurrentVideoIndex() {
        // Returns -1 when there is no controller, which the index checks elsewhere treat as no
        // current video.
        return mController != null ? mController.getCurrentVideoIndex() : -1;
    }

    // ========== 控制操作 ==========
    @Override
    public VideoPlayRepeatMode getVideoPlayRepeatMode() {
        // Falls back to RepeatList when there is no controller, which is also the mode that
        // cycleVideoPlayRepeatMode treats as the start of its cycle.
        return  mController != null ? mController.getVideoPlayRepeatMode() : VideoPlayRepeatMode.RepeatList;
    }

    @Override
    public void cycleVideoPlayRepeatMode() {
        if (mController == null) {
            return;
        }
        VideoPlayRepeatMode currentMode =
                mController.getVideoPlayRepeatMode();
        VideoPlayRepeatMode nextMode;

        // Cycles RepeatList, then RepeatSingle, then RANDOM, then back to RepeatList; any other
        // mode also goes to RepeatList. The widget icon changes later, through
        // onVideoPlayRepeatModeChanged, and not here.
        if (currentMode == VideoPlayRepeatMode.RepeatList) {
            nextMode = VideoPlayRepeatMode.RepeatSingle;
        } else if (currentMode == VideoPlayRepeatMode.RepeatSingle) {
            nextMode = VideoPlayRepeatMode.RANDOM;
        } else {
            nextMode = VideoPlayRepeatMode.RepeatList;
        }
        mController.setVideoPlayRepeatMode(nextMode);
    }

    @Override
    public void playVideoAtIndex(int index) {
        if (mController == null) {
            return;
        }
        // Turns background play and the service back on first, so a track picked after
        // disableBackgroundAudio still plays in audio-only background mode.
        ensureBackgroundPlayAndServiceBeforePlay();
        mController.playVideoAtIndex(index);
    }

    // ========== 生命周期 ==========
    @Override
    public void destroy() {
        // Only drops references; it neither removes callbacks nor stops the service. Once
        // mController is null, unregisterCallback returns early, so callbacks are removed only if
        // unregisterCallback runs before this.
        if (mController != null) {
            mController = null;
        }
        mWidgets = null;
    }

    @Override
    public void disableBackgroundAudio() {
        gDebug.d("disableBackgroundAudio() called");

        // With no controller this method returns before stopBackgroundAudioService, so it does not
        // stop the service either.
        if (mController == null) {
            gDebug.e("disableBackgroundAudio: Controller is null");
            return;
        }

        // 关闭 Controller 标志
        mController.setBackgroundPlayEnabled(false);
        gDebug.d("disableBackgroundAudio: Background play disabled on Controller");

        // LocalVideoPlayer 切回前台模式
        mController.setLocalPlayerBackgroundState(false);
        gDebug.d("disableBackgroundAudio: LocalVideoPlayer set to foreground mode");

        // 停止 Service
        stopBackgroundAudioService();
    }

    // ========== 获取 Controller 引用 ==========

    @Nullable
    @Override
    public VideoPlayerController getController() {
        return mController;
    }

    // ========== Widgets 绑定方法 ==========

    @Override
    public void setWidgets(@Nullable BackgroundAudioWidgets widgets) {
        // Also hands this manager to the widgets so they can call back into it. Passing null only
        // clears this side of the binding, and the old widgets keep their reference to the
        // manager.
        this.mWidgets = widgets;
        if (widgets != null) {
            widgets.setPlaybackManager(this);
        }
    }

    @Override
    public void onFragmentDestroyView() {
        // 仅在后台播放开启时把 LocalPlayer 切到后台（仅音频）模式
        if (mController != null && mController.isBackgroundPlayEnabled()) {
            gDebug.d("onFragmentDestroyView: Setting LocalPlayer to background (audio-only)");
            mController.setLocalPlayerBackgroundState(true);
        }
    }

    @Override
    public void onFragmentPause() {
        // 仅在后台播放开启时把 LocalPlayer 切到后台（仅音频）模式
        if (mController != null && mController.isBackgroundPlayEnabled()) {
            gDebug.d("onFragmentPause: Setting LocalPlayer to background (audio-only)");
            mController.setLocalPlayerBackgroundState(true);
        }
    }

    // ========== 注册/注销回调 ==========

    @Override
    public void registerCallback() {
        // A manager built while background play was off has no controller, so it never registers
        // and never receives any events below.
        if (mController == null) {
            gDebug.e("registerCallback: Controller is null");
            return;
        }
        mController.addUIPageCallback(this);
        mController.addPlaybackLifecycleCallback(this);
        gDebug.d("registerCallback: Callbacks added to Controller");
    }

    @Override
    public void unregisterCallback() {
        // Removes the same two registrations that registerCallback adds; this needs the controller
        // reference, so it must run before destroy.
        if (mController == null) {
            gDebug.e("unregisterCallback: Controller is null");
            return;
        }
        mController.removeUIPageCallback(this);
        mController.removePlaybackLifecycleCallback(this);
        gDebug.d("unregisterCallback: Callbacks removed from Controller");
    }

    // ========== 状态同步 ==========

    @Override
    public void syncCurrentVideoState() {
        // Needs both the controller and the bound widgets, so setWidgets has to be called first or
        // nothing is synced.
        if (mController == null || mWidgets == null) {
            gDebug.d("syncCurrentVideoState: Controller or Widgets is null");
            return;
        }

        // 时长尚未就绪时主动刷新播放器状态到 UI，使底部栏进度条能拿到时长
        if (mController.getVideoDuration() <= 0 && mController.getAdapter() != null) {
            mController.flushPlayerStateToUiNow();
        }

        // ========== 音频信息 ==========

        // 1. 同步标题
        String title = mController.getCurrentVideoTitle();
        // Uses the same title fallback as getCurrentVideoTitleForDisplay: first the controller's
        // title, then the adapter's name for an in-range index.
        if (title == null || title.isEmpty()) {
            VideoPlayAdapter adapter = mController.getAdapter();
            if (adapter != null) {
                int index = mController.getCurrentVideoIndex();
                if (index >= 0 && index < adapter.getCount()) {
                    title = adapter.getName(index);
                }
            }
        }
        // An empty or missing title leaves the widget's current title as it was instead of
        // blanking it.
        if (title != null && !title.isEmpty()) {
            mWidgets.setTitle(title);
        }

        // 2. 同步视频序号
        VideoPlayAdapter adapter = mController.getAdapter();
        if (adapter != null) {
            int index = mController.getCurrentVideoIndex();
            // Only a negative index skips the update. Unlike getPlaylistText, the index goes to
            // the widgets zero-based along with the item count.
            if (index >= 0) {
                mWidgets.setVideoIndex(index, adapter.getCount());
            }
        }

        // 3. 同步 BottomSheet 内的所有数据（duration、倍速、书签、AB 等）
        syncToBottomBar(mWidgets);

        // 4. 同步播放状态（影响封面旋转动画）
        boolean paused = mController.getVideoPlayState() == VideoPlayState.Pause;
        // Reads the state straight from the controller and not through isPaused, so the
        // background-play flag does not affect the animation here.
        mWidgets.updateRotationAnimation(paused);

        // 5. 初始化收藏状态
        mWidgets.initFavoriteState();

        gDebug.d("syncCurrentVideoState: State synced - title=" + title + ", index=" + mController.getCurrentVideoIndex());
    }

    /**
     * 播放中（或缓冲中）时主动把当前进度同步到 Widgets。
     */
    @Override
    public void triggerPositionUpdateIfPlaying() {
        if (mWidgets == null || mController == null) {
            return;
        }
        VideoPlayState playState = mController.getVideoPlayState();
        // Only Playing and Buffering push a position; when paused or stopped, the widgets keep the
        // last position they were given.
        if (playState != VideoPlayState.Playing && playState != VideoPlayState.Buffering) {
            return;
        }
        long currentPos = mController.getCurrentPlayingPosition();
        long duration = mController.getVideoDuration();
        // A duration of 0 or less means the length is not known yet, so no position is pushed
        // until onGetDuration or a later sync supplies it.
        if (duration > 0 && currentPos >= 0) {
            mWidgets.setCurrentPosition(currentPos, false);
            gDebug.d("triggerPositionUpdateIfPlaying: Manually triggered position update, "
                    + "pos=" + currentPos + ", duration=" + duration);
        }
    }


    // ========== 确保播放前进入后台播放并启动 Service ==========
    @Override
    public void ensureBackgroundPlayAndServiceBeforePlay() {
        if (mController == null || mAppContext == null) {
            return;
        }
        // Does nothing when background play is already on, so repeated play requests do not start
        // the service again. When it was off, the flag, the audio-only player state and the
        // service are all turned back on together.
        if (!mController.isBackgroundPlayEnabled()) {
            gDebug.d("ensureBackgroundPlayAndServiceBeforePlay: re-enabling background and starting service");
            mController.setBackgroundPlayEnabled(true);
            mController.setLocalPlayerBackgroundState(true);
            startBackgroundAudioService();
        }
    }


    // ========== Service 管理 ==========

    private void startBackgroundAudioService() {
        // Needs the controller only as a guard, so a manager without one never starts the service.
        if (mController == null || mAppContext == null) {
            gDebug.e("startBackgroundAudioService: Controller or Context is null");
            return;
        }
        Intent intent = new Intent(mAppContext, VideoBackgroundPlayService.class);
        mAppContext.startService(intent);
        gDebug.d("startBackgroundAudioService: Service started");
    }

    private void stopBackgroundAudioService() {
        if (mAppContext == null) {
            gDebug.e("stopBackgroundAudioService: Context is null");
            return;
        }
        // Both start and stop address the service by class through an explicit Intent, so this
        // stops the same service that startBackgroundAudioService started.
        Intent intent = new Intent(mAppContext, VideoBackgroundPlayService.class);
        mAppContext.stopService(intent);
        gDebug.d("stopBackgroundAudioService: Service stopped");
    }

    // ========== UIPageCallback 实现 ==========

    @Override
    public void onVideoOpened(int index) {
        gDebug.d("onVideoOpened: index=" + index);
        // Updates only the index display; the title, duration and bookmarks reach the widgets
        // through onTitleChanged, onGetDuration and onVideoLoaded.
        if (mWidgets != null && mController != null) {
            VideoPlayAdapter adapter = mController.getAdapter();
            if (adapter != null) {
                mWidgets.setVideoIndex(index, adapter.getCount());
            }
        }
    }

    @Override
    public void onVideoClosed(int index) {
        gDebug.d("onVideoClosed: index=" + index);
    }

    @Override
    public void onGetDuration(long duration) {
        gDebug.d("onGetDuration: duration=" + duration);
        // Forwards the duration to the widgets as given, including 0 or negative values.
        if (mWidgets != null) {
            mWidgets.setDuration(duration);
        }
    }

    @Override
    public void onCurrentPosition(long position, boolean isMainThread) {
        // Passes the position and the thread flag through unchanged, so the widgets decide how to
        // get onto the UI thread.
        if (mWidgets != null) {
            mWidgets.setCurrentPosition(position, isMainThread);
        }
    }

    @Override
    public void onBufferedPosition(int position) {
    }

    @Override
    public void onVideoPlayStateChanged(VideoPlayState state, boolean fromUser) {
        gDebug.d("onVideoPlayStateChanged: state=" + state + ", fromUser=" + fromUser);
        if (mWidgets != null) {
            // Treats only Pause as paused for the cover animation; Buffering and the other states
            // keep it turning.
            boolean paused = state == VideoPlayState.Pause;
            mWidgets.updateRotationAnimation(paused);
            mWidgets.refreshPlayPauseState();
        }
    }

    @Override
    public void onVideoPlayError(int videoIndex, int errorCode) {
        gDebug.e("onVideoPlayError: videoIndex=" + videoIndex + ", errorCode=" + errorCode);
    }

    /**
     * Returning false reports the remote error as not handled by this listener.
     */
    @Override
    public boolean onRemotePlayError(int errorCode) {
        // 后台音频播放器不处理远程播放错误
        return false;
    }

    @Override
    public void onVideoPlayRepeatModeChanged(VideoPlayRepeatMode repeatMode) {
        gDebug.d("onVideoPlayRepeatModeChanged: mode=" + repeatMode);
        if (mWidgets != null) {
            // Refreshes the icon from the widgets' own read of the mode; the repeatMode argument
            // is only logged.
            mWidgets.refreshLoopIcon();
        }
    }

    @Override
    public void onVideoPlayLocationChanged(VideoPlayLocation location) {
        // 后台音频不处理播放位置变化
    }

    @Override
    public void onVideoLoaded(boolean playFromLastPosition) {
        gDebug.d("onVideoLoaded: playFromLastPosition=" + playFromLastPosition);
        if (mWidgets != null) {
            // 直接读Controller的状态同步视频duration和进度数据给底部栏
            syncToBottomBar(mWidgets);
        }
    }

    @Override
    public void onSubtitleLoaded(boolean success, @Nullable String message) {
        // 后台音频不处理字幕加载
    }

    @Override
    public void onShowControllers() {
        // 后台音频不需要控制条
    }

    @Override
    public void onHideControllers() {
        // 后台音频不需要控制条
    }

    @Override
    public void onTitleChanged(String title) {
        gDebug.d("onTitleChanged: title=" + title);
        // Passes the title through without the empty check that syncCurrentVideoState uses, so an
        // empty or null title does reach the widgets here.
        if (mWidgets != null) {
            mWidgets.setTitle(title);
        }
    }

    @Override
    public void onPlaySpeedChanged(PlaySpeed playSpeed) {
        gDebug.d("onPlaySpeedChanged: playSpeed=" + (playSpeed != null ? playSpeed.getText() : "null"));
        if (mWidgets != null) {
            // Like the loop icon, the speed text is re-read by the widgets, and playSpeed is used
            // only for the log.
            mWidgets.refreshSpeedText();
        }
    }

    @Override
    public void onSleepTimerFired() {
    }

    @Override
    public void onSleepTimerStateChanged() {
        // 定时状态变化时刷新定时按钮
        if (mWidgets != null) {
            // Handles only state changes. When the timer fires, onSleepTimerFired does nothing
            // here, and the play state reaches the widgets through onVideoPlayStateChanged.
            mWidgets.refreshTimerButtonState();
        }
    }

    @Override
    public void onVolumeChanged(boolean isMuted) {
        gDebug.d("onVolumeChanged: isMuted=" + isMuted);
        if (mWidgets != null) {
            // 统一委托给 Widget 刷新静音图标状态
            mWidgets.refreshVolumeIcon();
        }
    }

    // ========== PlaybackLifecycleCallback 实现 ==========

    @Override
    public boolean beforePlayFromFirst() {
        return false;
    }

    @Override
    public void actionBeforeOpenNextVideo(int currentIndex, int requestIndex) {
        gDebug.d("actionBeforeOpenNextVideo: closed=" + currentIndex + ", next=" + requestIndex);
    }
}
