/*
 * Connects one playback engine, a VideoPlayerController that may be shared through the
 * VideoPlayerControllerHolder singleton, to a full-screen control widget and a host callback. User
 * gestures reach the inner VideoWidgetControllerCallback and are forwarded as controller calls.
 * Engine events come back through the UIPageCallback and PlaybackLifecycleCallback methods once
 * registerCallback has added this object to the controller, and they are pushed into the widget,
 * the subtitle controller and the host. The class also drives cast device detection, remote volume
 * and a background audio service. init must run before almost anything else because it assigns the
 * widget and the controller that most methods use, and destroy decides whether the controller is
 * destroyed, left in the holder for background playback, or left untouched after a transfer.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.thinkcast.ThinkCastController;
import com.welvelix.thinkcast.core.CastDevice;
import com.welvelix.thinkcast.core.OnComplete;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerHolder;
import com.welvelix.thvideoplayer.business.subtitle.SubtitleController;
import com.welvelix.thvideoplayer.model.CastDetectState;
import com.welvelix.thvideoplayer.model.CastType;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.TvData;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager;
import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity;
import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;
import com.welvelix.thvideoplayer.ui.view.VideoView;
import com.welvelix.thvideoplayer.utils.CastDeviceDetectManager;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放管理器实现类
 * 负责管理视频播放的生命周期、控制逻辑和状态同步
 */


public class FullScreenVideoPlayManagerImpl implements FullScreenVideoPlayManager,
        VideoPlayerControllerCallbacks.UIPageCallback,
        VideoPlayerControllerCallbacks.PlaybackLifecycleCallback {

    /**
     * Logger shared by all instances; its tag string is not the class name, so log filters must
     * use the tag exactly as written.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger("ActivityVideoPlayManagerImpl");
    /**
     * Minimum gap in milliseconds between two accepted remote volume changes; shouldAdjustVolume
     * checks it for setRemoteVolume and for both volume keys.
     */
    private static final int MIN_INTERVAL_OF_ADJUSTING_VOLUME = 200;

    /**
     * Application context taken in the constructor, so the manager keeps no reference to the
     * Context it was given; it is used for system services, for starting and stopping the
     * background service and for cast device marking.
     */
    protected final Context mAppContext;
    /**
     * Playback engine; null before init and after destroy, and possibly the same instance that is
     * stored in VideoPlayerControllerHolder.
     */
    protected VideoPlayerController mController;
    /**
     * Widget side of the screen, assigned only in init; many methods call it without a null check,
     * so they must not run before init.
     */
    protected VideoPlayController mVideoWidgetController;
    /**
     * Host callback set by setCallback; forceLandscapeMode, cancelForceLandscapeMode and the
     * floating-window, capture and single-tap handlers call it without a null check, so it must be
     * set before any of them can fire.
     */
    protected ActivityVideoPlayManagerCallback mCallback;

    /**
     * Set by markControllerTransferred; when true, destroy neither destroys the controller nor
     * unregisters from it, and only drops the reference.
     */
    private boolean mControllerTransferred;
    /**
     * Rebuilt on every init after the previous instance is released, then released and nulled in
     * destroy.
     */
    private CastDeviceDetectManager mCastDeviceDetectManager;
    private ThinkCastController mThinkCastController;
    /**
     * True from the moment a cast is started or retried until one of these happens: the first
     * duration report (counted as cast success), a detect cancel, a remote play error, or a switch
     * back to local playback.
     */
    private boolean mIsWaitingForCast = false;
    /**
     * Changed only by forceLandscapeMode and cancelForceLandscapeMode; handleBackPressed reads it.
     */
    private boolean mIsInForceLandscapeMode = false;
    /**
     * Wall-clock time in milliseconds of the last accepted volume change; its starting value of 0
     * lets the first request through.
     */
    private long mLastAdjustVolumeTime = 0;
    /**
     * Created on the first init and reused by later init calls, so subtitle state survives a
     * rebind.
     */
    private SubtitleController mSubtitleController;

    public FullScreenVideoPlayManagerImpl(Context context) {
        // Only the application context is kept here; everything else is wired in init.
        mAppContext = context.getApplicationContext();
    }

    /**
     * Controller 层回调到 Activity 层的桥接器
     */
    private final VideoWidgetControllerCallback mVideoControllerActionListener = new VideoWidgetControllerCallback() {

        /**
         * 开始调整音量操作
         */
        @Override
        public void onVolumeTunedStart(float volumePercent) {
            // 标记 Controller 处于音量调节状态
            if (mController != null) {
                // Volume and brightness gestures share the controller's single tuning flag, so the
                // stop of either gesture clears it.
                mController.setTuning(true);
            }
        }

        /**
         * 调整音量中
         */
        @Override
        public void onVolumeTuned(float volumePercent) {
            // Applies the gesture directly to the device music stream through AndroidUtils;
            // nothing is sent to a cast device here.
            AndroidUtils.tuneMusicSound(mAppContext, volumePercent);
        }

        /**
         * 结束调整音量操作
         */
        @Override
        public void onVolumeTunedStop(float volumePercent) {
            // 音量调节结束，取消 Controller 的调节状态
            if (mController != null) {
                mController.setTuning(false);
            }
        }

        /**
         * 开始调整亮度操作
         */
        @Override
        public void onBrightnessTunedStart(float brightnessPercent) {
            // 标记 Controller 处于亮度调节状态
            if (mController != null) {
                mController.setTuning(true);
            }
        }

        /**
         * 调整亮度中
         */
        @Override
        public void onBrightnessTuned(float brightnessPercent) {
            // Reading the field once into a local keeps the null check and the call on the same
            // object, even if setCallback runs in between.
            ActivityVideoPlayManagerCallback callback = mCallback;
            if (callback != null) {
                callback.setBrightness(brightnessPercent);
            }
        }

        /**
         * 结束调整亮度操作
         */
        @Override
        public void onBrightnessTunedStop(float brightnessPercent) {
            // 亮度调节结束，取消 Controller 的调节状态
            if (mController != null) {
                mController.setTuning(false);
            }
        }

        /**
         * 开始调整进度操作
         */
        @Override
        public void onProgressTunedStart(long position) {
            // Seeking runs as a three-step session: startSeeking here, onSeeking for each drag
            // step, then stopSeeking with the final position.
            gDebug.d("==> onProgressTunedStart, millis:" + position);
            if (mController != null) {
                mController.startSeeking();
            }
        }

        /**
         * 调整进度中
         */
        @Override
        public void onProgressTuning(long position) {
            gDebug.d("onProgressTuning, millis: " + position);
            if (mController != null) {
                // The clamp applies only when both loop points are set (not negative) and A is
                // before B; otherwise the drag position passes through unchanged.
                long pointA = mController.getAbLoopPointA();
                long pointB = mController.getAbLoopPointB();
                
                // Keeps the preview inside the AB loop. Example: with A = 10000 and B = 20000, a
                // drag to 25000 becomes 20000, a drag to 4000 becomes 10000, and 15000 is kept.
                if (pointA >= 0 && pointB >= 0 && pointA < pointB) {
                    if (position < pointA) {
                        position = pointA;
                    } else if (position > pointB) {
                        position = pointB;
                    }
                }
            }
            
            // The clamped position goes to the engine and then to the widget preview; the widget
            // call has no engine guard, so it runs even without an engine.
            if (mController != null) {
                mController.onSeeking(position);
            }
            // 预览 UI 位置
            mVideoWidgetController.setCurrentPosition(position, true);
        }

        /**
         * 结束调整进度操作
         */
        @Override
        public void onProgressTunedStop(long position) {
            gDebug.d("==> onProgressTunedStop, millis: " + position);
            
            if (mController != null) {
                // The final position is passed on as received, because the clamp above only
                // affects the drag preview; the success flag is only logged.
                mController.stopSeeking(position, successOrNot -> 
                    gDebug.d("stopSeeking successOrNot: " + successOrNot));
            }
        }

        /**
         * 控制器可见性变更
         * 当控制器显示或隐藏时调用
         */
        @Override
        public void onVisibilityChanged(boolean isVisible) {
            ActivityVideoPlayManagerCallback callback = mCallback;
            if (callback == null) {
                return;
            }

            // Show and hide are forwarded only to the host; if no host is set, nothing happens.
            if (isVisible) {
                callback.onShowControllers();
            } else {
                callback.onHideControllers();
            }
        }

        /**
         * 播放按钮点击
         * 用户点击播放按钮时调用
         */
        @Override
        public void onPlayButtonClicked() {
            // Resumes with autoPlay set and marks the action as coming from the user.
            resume(true, true);

        }

        /**
         * 暂停按钮点击
         * 用户点击暂停按钮时调用
         */
        @Override
        public void onPauseButtonClicked() {
            // Pauses with a hint and marks it as user-driven; the widget is then told separately
            // that the user paused.
            pause(true, true);
            mVideoWidgetController.onVideoPauseByUser();
        }

        /**
         * 扩展按钮点击
         * 用户点击扩展按钮时调用
         */
        @Override
        public void onExpandButtonClicked() {
            // Goes through the manager so that the flag handleBackPressed reads stays in step with
            // the host's orientation.
            forceLandscapeMode();
        }

        /**
         * 收缩按钮点击
         * 用户点击收缩按钮时调用
         */
        @Override
        public void onShrinkButtonClicked() {
            FullScreenVideoPlayManagerImpl.this.cancelForceLandscapeMode();
        }

        /**
         * 上一个按钮点击
         * 用户点击上一个按钮时调用
         */
        @Override
        public void onPreviousButtonClicked() {
            playPrevious();
        }

        /**
         * 下一个按钮点击
         * 用户点击下一个按钮时调用
         */
        @Override
        public void onNextButtonClicked() {
            playNext();
        }

        /**
         * 静音按钮点击
         * 用户点击静音按钮时调用
         */
        @Override
        public void onMutedButtonClick() {
            // Clicking the muted button calls unMute, and clicking the unmuted button below calls
            // mute: each handler inverts the state its name gives.
            unMute();
        }

        @Override
        public void onUnMutedButtonClick() {
            mute();
        }

        /**
         * 悬浮窗按钮点击
         * 用户点击悬浮窗按钮时调用
         */
        @Override
        public void onFloatingWindowButtonClick() {
            // Needs a host callback; there is no null check.
            mCallback.showFloatingWindowView();
        }

        /**
         * 截图按钮点击
         * 用户点击截图按钮时调用
         */
        @Override
        public void onCaptureButtonClick() {
            if (mController == null) {
                return;
            }

            // Returns quietly when there is no engine or no video view, so the host receives no
            // capture.
            VideoView videoView = mController.getVideoView();
            if (videoView == null) {
                return;
            }

            Bitmap picture = videoView.capturePicture();
            // Whatever capturePicture returns is passed on unchanged; the host decides what to do
            // with it.
            mCallback.handleVideoCapture(picture);
        }

        /**
         * 播放列表项点击
         * 用户点击播放列表项时调用
         */
        @Override
        public void onPlaylistItemClicked(int index) {
            // The index manager is updated first, so its bookkeeping already reflects the clicked
            // item when playVideoAtIndex starts it; mController is used here without a null check.
            PlayingIndexManager indexManager = mController.getPlayingIndexManager();
            if (indexManager != null) {
                indexManager.handlePlayListItemClicked(index);
            }
            
            playVideoAtIndex(index);
        }

        /**
         * 单击事件处理
         */
        @Override
        public boolean onSingleTapped() {
            // The host's return value tells the widget whether the tap was consumed; a host must
            // be set.
            return mCallback.onSingleTapped();
        }

        @Override
        public void startScanTvDevices() {
            startScanningCastDevices();
        }

        /**
         * 双击事件处理
         */
        @Override
        public void onDoubleTapped() {
            gDebug.d("==> onDoubleTapped");

            // Only the Pause state resumes; every other state, Unknown included, takes the pause
            // branch. Both engine calls pass isByUser as false, and the tracker records which way
            // the toggle went.
            if (mController != null && mController.getVideoPlayState() == VideoPlayState.Pause) {
                mController.resume(true, false);
                EasyTracker.getInstance().sendEvent("double_click_action", new EasyTracker.EventParamBuilder()
                        .add("result", "resume").build());
            } else {
                if (mController != null) {
                    mController.pause(true, false);
                }
                // The widget is still told about a user pause even when there was no engine to
                // pause.
                mVideoWidgetController.onVideoPauseByUser();
                EasyTracker.getInstance().sendEvent("double_click_action", new EasyTracker.EventParamBuilder()
                        .add("result", "pause").build());
            }
        }

        /**
         * Cast 投屏退出事件
         */
        @Override
        public void onExitCast() {
            // Exiting cast while playing remotely falls back to local playback; in every other
            // case the engine is released outright.
            if (mController != null && mController.getVideoPlayLocation() == VideoPlayLocation.Remote) {
                gDebug.d("==============> FullScreenVideoPlayManagerImpl > onExitCast > switch to local");
                switchMode(VideoPlayLocation.Local);
            } else {
                gDebug.d("==============> FullScreenVideoPlayManagerImpl > onExitCast > release");
                release();
            }
        }

        @Override
        public void onRetryClicked() {
            // Retry needs an engine and a device that the cast controller still holds as playing;
            // without either, the click does nothing.
            if (mThinkCastController != null) {
                CastDevice castDevice = mThinkCastController.getPlayingCastDevice();
                if (castDevice != null && mController != null) {
                    gDebug.d("==============> FullScreenVideoPlayManagerImpl > onRetryClicked > device is not null");
                    // The flag is raised first, so the duration report for the restarted item
                    // counts as cast success in updateVideoDuration.
                    mIsWaitingForCast = true;
                    castDevice.markDeviceSelected(mAppContext, true);
                    // Replays the engine's current index to restart playback on the reselected
                    // device.
                    mController.playVideoAtIndex(mController.getCurrentVideoIndex());
                }
            }
        }

        // ---- Cast Remote Controller Methods ----

        @Override
        public float getLocalVolume() {
            // Device music volume as a percentage, read through AndroidUtils.
            return AndroidUtils.getMusicVolumePercentage(mAppContext);
        }

        @Override
        public void getRemoteVolume(OnComplete<Float> callback) {
            // Reads the volume from the ThinkCastController singleton, the same instance that init
            // stores in mThinkCastController.
            ThinkCastController castController = ThinkCastController.getInstance();
            castController.getVolumePercentage(callback);
        }

        @Override
        public void setRemoteVolume(float volume, OnComplete<Boolean> onComplete) {
            // Throttled by shouldAdjustVolume; when a call is dropped, onComplete is never
            // invoked, so callers must not wait on it.
            if (shouldAdjustVolume()) {
                ThinkCastController castController = ThinkCastController.getInstance();
                castController.setVolume(volume, onComplete);
            }
        }

        /**
         * 获取当前亮度
         */
        @Override
        public float getCurrentBrightness() {
            // Returns 0 when no host is attached.
            if (mCallback != null) {
                return mCallback.getCurrentBrightness();
            }
            return 0;
        }

        /**
         * 获取当前视频位置
         */
        @Override
        public int getCurrentIndex() {
            // With no engine this falls back to index 0, and the next method falls back to
            // RepeatList; these are the same defaults the manager's own getters use.
            return mController != null ? mController.getCurrentVideoIndex() : 0;
        }

        /**
         * 获取当前视频播放重复模式
         */
        @Override
        public VideoPlayRepeatMode getRepeatMode() {
            return mController != null ? mController.getVideoPlayRepeatMode() : VideoPlayRepeatMode.RepeatList;
        }

        /**
         * 播放模式按钮点击
         * 用户点击播放模式按钮时调用
         */
        @Override
        public void onVideoPlayRepeatModeButtonClick() {
            // Modes cycle RepeatList, then RepeatSingle, then RANDOM, then back. The else branch
            // catches RANDOM and any other value, so an unexpected mode resets to RepeatList.
            // Example: RepeatSingle becomes RANDOM and sends the result "shuffle".
            VideoPlayRepeatMode oldMode = mController != null ? mController.getVideoPlayRepeatMode() : VideoPlayRepeatMode.RepeatList;
            // 循环切换播放模式：列表播放 → 单曲循环 → 随机播放 → 列表播放
            VideoPlayRepeatMode newMode;
            if (oldMode == VideoPlayRepeatMode.RepeatList) {
                newMode = VideoPlayRepeatMode.RepeatSingle;
                EasyTracker.getInstance().sendEvent("click_play_order", new EasyTracker.EventParamBuilder()
                        .add("result", "repeat").build());
            } else if (oldMode == VideoPlayRepeatMode.RepeatSingle) {
                newMode = VideoPlayRepeatMode.RANDOM; // 随机播放
                EasyTracker.getInstance().sendEvent("click_play_order", new EasyTracker.EventParamBuilder()
                        .add("result", "shuffle").build());
            } else {
                newMode = VideoPlayRepeatMode.RepeatList;
                EasyTracker.getInstance().sendEvent("click_play_order", new EasyTracker.EventParamBuilder()
                        .add("result", "list").build());
            }

            // 更新控制器模式
            if (mController != null) {
                // The widget is updated even with no engine, so the button can show a mode the
                // engine never received.
                mController.setVideoPlayRepeatMode(newMode);
            }
            // 更新UI显示
            mVideoWidgetController.setVideoPlayRepeatMode(newMode);
            // Both the repeat button and the previous/next buttons are redrawn after the mode
            // change, and the host is notified last.
            mVideoWidgetController.refreshVideoPlayRepeatModeButton();
            mVideoWidgetController.refreshPreviousAndNextButtonView();
            // 通知外部回调
            ActivityVideoPlayManagerCallback callback = mCallback;
            if (callback != null) {
                callback.onVideoPlayRepeatModeChanged(newMode);
            }
        }

        /**
         * 播放速度变更
         * 用户选择新的播放速度时调用
         *
         * @param selectedPlaySpeed 用户选择的速度（为 null 时不做处理）
         * @param autoPlay          为 true 时同步更新控件上的速度显示
         */
        @Override
        @SuppressLint("ObsoleteSdkInt")
        public void onPlaySpeedChanged(PlaySpeed selectedPlaySpeed, boolean autoPlay) {
            // A null speed is ignored entirely. The engine gets a non-null speed regardless of
            // autoPlay, which only gates the widget update.
            if (mController != null && selectedPlaySpeed != null) {
                mController.setPlaySpeed(selectedPlaySpeed);
            }
            
            // 更新 UI 显示
            if (autoPlay && selectedPlaySpeed != null) {
                mVideoWidgetController.setPlaySpeed(selectedPlaySpeed);
            }
        }

        @Override
        public boolean hasNext() {
            // False when there is no engine or no index manager; hasPrevious below follows the
            // same rule.
            PlayingIndexManager indexManager = mController != null ? mController.getPlayingIndexManager() : null;
            return indexManager != null && indexManager.hasNext();
        }

        @Override
        public boolean hasPrevious() {
            PlayingIndexManager indexManager = mController != null ? mController.getPlayingIndexManager() : null;
            return indexManager != null && indexManager.hasPrevious();
        }

        @Override
        public VideoPlayAdapter getVideoAdapter() {
            return mController != null ? mController.getAdapter() : null;
        }

        @Override
        public SubtitleController getSubtitleController() {
            // The same SubtitleController instance that init hands to the engine and to the
            // subtitle view.
            return mSubtitleController;
        }

        /**
         * 投屏设备检测取消
         */
        @Override
        public void onCastDetectCancelled() {
            // Clears the waiting flag, so a later duration report is not counted as cast success.
            mIsWaitingForCast = false;
            if (mCastDeviceDetectManager != null) {
                mCastDeviceDetectManager.stopDetection();
            }
        }

        /**
         * 选中投屏设备
         * @param device 选中的设备数据
         */
        @Override
        public void onCastDetectPicked(TvData device) {
            // Detection stops before the device is applied. Then the loading view shows, the
            // device is set on the cast controller and playback switches to remote.
            // mThinkCastController comes from init and is used without a null check.
            if (mCastDeviceDetectManager != null) {
                mCastDeviceDetectManager.stopDetection();
            }
            EasyTracker.getInstance().sendEvent("detect_cast_device_success", null);
            mVideoWidgetController.showCastLoading();
            mThinkCastController.setPlayingCastDevice(mAppContext, device.details);
            switchMode(VideoPlayLocation.Remote);
            EasyTracker.getInstance().sendEvent("start_cast", null);
            // The waiting flag is raised after the switch; updateVideoDuration clears it and hides
            // the loading view on the first duration.
            mIsWaitingForCast = true;
        }

        @Override
        public void onCastReDetectTriggered() {
            // Clears the error view and device list through the widget when it exists, then starts
            // a fresh scan.
            if (mVideoWidgetController != null) {
                mVideoWidgetController.hideErrorViewAndClearDevices();
            }
            startScanningCastDevices();
        }

        @Override
        public void onCastToBrowser() {
            // mController is used without a null check. The method logs an error and returns early
            // when the adapter is missing, empty or closed; otherwise the cast type is taken from
            // the item's audio flag and the guide activity is started.
            VideoPlayAdapter adapter = mController.getAdapter();
            int index = mController.getCurrentVideoIndex();
            int adapterCount = adapter != null ? adapter.getCount() : 0;

            gDebug.d("onCastToBrowser: index=" + index + ", adapterCount=" + adapterCount);

            if (adapter == null || adapterCount == 0) {
                gDebug.e("onCastToBrowser: adapter unavailable");
                return;
            }

            if (adapter.isClosed()) {
                gDebug.e("onCastToBrowser: adapter closed");
                return;
            }

            // 确定投屏类型（视频或音频）
            CastType castType = adapter.isAudio(index) ?
                    CastType.Audio : CastType.Video;

            // 启动投屏指导 Activity
            CastGuideActivity.start(mAppContext, adapter, index, castType.getValue());

            // The tracker records that browser casting was started from the video screen.
            EasyTracker.getInstance().sendEvent("click_browser_detect", new EasyTracker.EventParamBuilder()
                    .add("source", "video")
                    .build());
        }

    };
    
    // ========= VideoPlayManager interface implementation =============================================================
    // 对特定 View 的操作方法
    
    /**
     * 隐藏控制器
     */
    @Override
    public void hideController(boolean withAnimate) {
        mVideoWidgetController.hide(withAnimate);
    }

    /**
     * 显示控制器
     */
    @Override
    public void showController(boolean withAnimate) {

        mVideoWidgetController.show(withAnimate);
    }

    /**
     * 切换本地/投屏播放
     */
    @Override
    public void switchMode(VideoPlayLocation location) {
        // Does nothing without an engine. The device name is looked up first so the widget label
        // can show the current cast device; it stays null when no device is set.
        if (mController == null) {
            return;
        }
        String deviceName = null;
        if (mThinkCastController != null && mThinkCastController.getPlayingCastDevice() != null) {
            deviceName = mThinkCastController.getPlayingCastDevice().getDisplayName();
        }
        // Only Remote and Local refresh the widget label; the engine switch below runs for any
        // location value.
        if (location == VideoPlayLocation.Remote || location == VideoPlayLocation.Local) {
            updatePlayMode(location, deviceName);
        }
        mController.switchMode(location);
    }

    /**
     * 显示加载进度
     */
    @Override
    public void showLoadingProgress() {
        mVideoWidgetController.showLoadingProgress();
    }

    /**
     * 更新播放位置（本地/投屏）显示
     */
    @Override
    public void updatePlayMode(VideoPlayLocation location, String deviceName) {
        mVideoWidgetController.updatePlayLocation(location, deviceName);
    }

    // 播放控制方法

    /**
     * 暂停视频播放
     */
    @Override
    public void pause(boolean showHint, boolean isByUser) {
        if (mController != null) {
            mController.pause(showHint, isByUser);
        }
    }

    /**
     * 恢复视频播放
     */
    @Override
    public void resume(boolean autoPlay, boolean isByUser) {
        if (mController != null) {
            mController.resume(autoPlay, isByUser);
        }
    }

    private int checkCastDetectNetworkState() {
        // Returns a reason code, checked in order with the first failure winning: 1 when Wi-Fi is
        // off, 2 when Wi-Fi is on but has no IP address, 3 when the active network uses a VPN
        // transport, 0 otherwise. Example: Wi-Fi enabled but not joined to a network reports IP 0
        // and gives 2.
        WifiManager wifiManager = (WifiManager) mAppContext.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            return 1;
        }
        if (wifiManager.getConnectionInfo().getIpAddress() == 0) {
            return 2;
        }
        if (isConnectedToVPN()) {
            return 3;
        }
        return 0;
    }

    private boolean isConnectedToVPN() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only the active network is inspected; with no active network or no capabilities the
        // result is false.
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
            NetworkCapabilities networkCapabilities =
                    connectivityManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities != null) {
                return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
        }
        return false;
    }

    /**
     * 启动投屏设备扫描
     */
    @Override
    public void startScanningCastDevices() {
        gDebug.d("==> startTvDetection");

        // Without a detect manager, which is the case before init and after destroy, the scan is
        // refused and only logged.
        if (mCastDeviceDetectManager == null) {
            gDebug.e("CastDeviceDetectManager is null, cannot start detection");
            return;
        }

        // A scan already in progress is not restarted; the detect view is shown again in the
        // Detecting state, so the running scan is visible.
        if (mCastDeviceDetectManager.isDetecting()) {
            gDebug.d("Is detecting cast device, just show detect view, cancel current detect.");
            mVideoWidgetController.showCastDetectView();
            mVideoWidgetController.updateCastDetectStatus(CastDetectState.Detecting);
            return;
        }

        // 显示扫描设备对话框和Loading
        mVideoWidgetController.showCastDetectView();
        // The detect view is put up in the Detecting state before startDetection is called.
        mVideoWidgetController.updateCastDetectStatus(CastDetectState.Detecting);

        // 开始检测
        mCastDeviceDetectManager.startDetection();
    }

    private boolean shouldAdjustVolume() {
        // Example: the last change was accepted at 1000 ms. A call at 1150 sees 150, which is not
        // above 200, so it is rejected and the timestamp stays. A call at 1201 sees 201, so it is
        // accepted and becomes the new reference. A steady stream of key repeats therefore passes
        // at most one change per 200 ms.
        long currentTimeMillis = System.currentTimeMillis();
        long timeInterval = currentTimeMillis - mLastAdjustVolumeTime;
        if (timeInterval > MIN_INTERVAL_OF_ADJUSTING_VOLUME) {
            mLastAdjustVolumeTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    @Override
    public void onVolumeUpKeyPressed() {
        // Read-modify-write against the cast device: the remote volume is fetched asynchronously,
        // and the new value is set from inside that callback.
        if (shouldAdjustVolume()) {
            gDebug.d("==============> FullScreenVideoPlayManagerImpl > onVolumeUpKeyPressed > up start");
            ThinkCastController castController = ThinkCastController.getInstance();
            castController.getVolumePercentage(currentVolume -> {
                // Raises the volume by a step of 0.07, capped at 1. Example: 0.95 becomes min(1,
                // 1.02) = 1.0.
                castController.setVolume(Math.min(1f, currentVolume + 0.07f), success -> {
                    gDebug.d("==============> FullScreenVideoPlayManagerImpl > onVolumeUpKeyPressed > up complete");
                });
            });
        }
    }

    @Override
    public void onVolumeDownKeyPressed() {
        if (shouldAdjustVolume()) {
            gDebug.d("==============> FullScreenVideoPlayManagerImpl > onVolumeDownKeyPressed > down start");
            ThinkCastController castController = ThinkCastController.getInstance();
            castController.getVolumePercentage(currentVolume -> {
                // Lowers the volume by the same step, floored at 0. Example: 0.05 becomes max(0,
                // -0.02) = 0.
                castController.setVolume(Math.max(0f, currentVolume - 0.07f), success -> {
                    gDebug.d("==============> FullScreenVideoPlayManagerImpl > onVolumeDownKeyPressed > down complete");
                });
            });
        }
    }

    /**
     * 播放下一个视频
     */
    @Override
    public void playNext() {
        if (mController != null) {
            mController.playNext();
        }
    }

    /**
     * 播放上一个视频
     */
    @Override
    public void playPrevious() {
        if (mController != null) {
            mController.playPrevious();
        }
    }

    /**
     * 播放指定索引的视频
     */
    @Override
    public void playVideoAtIndex(int index) {
        if (mController == null) {
            return;
        }

        // The check for another background session runs only with the full-screen widget, and only
        // when the index really changes from a valid one.
        if (mVideoWidgetController instanceof FullScreenVideoWidgets) {
            int oldIndex = mController.getCurrentVideoIndex();
            if (oldIndex >= 0 && oldIndex != index) {
                gDebug.d("Video switched from index " + oldIndex + " to " + index + " (AB save/restore in Controller)");
                
                VideoPlayerController backgroundController = VideoPlayerControllerHolder.getInstance().get();
                // If the holder has a different engine still in background mode, that session is
                // ended (flag cleared, service stopped, engine paused), so it does not keep
                // playing alongside the new item.
                if (backgroundController != null && backgroundController.isBackgroundPlayEnabled()
                        && backgroundController != mController) {
                    gDebug.d("playVideoAtIndex: Different Controller in Holder, stopping old background playback");
                    backgroundController.setBackgroundPlayEnabled(false);
                    if (mAppContext != null) {
                        mAppContext.stopService(new Intent(mAppContext, VideoBackgroundPlayService.class));
                    }
                    backgroundController.pause(true, false);
                }
            }
        }

        // Playback always proceeds on this manager's engine, whether or not a background session
        // was stopped.
        mController.playVideoAtIndex(index);
    }

    /**
     * 检查是否在强制横屏模式
     */
    @Override
    public boolean isInForceLandscapeMode() {
        return mIsInForceLandscapeMode;
    }

    /**
     * 释放控制器占用的资源
     */
    @Override
    public void release() {
        // Unlike destroy, this keeps the manager's references, and the engine stays assigned.
        if (mController != null) {
            mController.release();
        }
    }

    /**
     * 获取播放适配器
     */
    @Override
    public VideoPlayAdapter getAdapter() {
        if (mController != null) {
            return mController.getAdapter();
        }
        return null;
    }

    /**
     * 获取视频播放位置
     */
    @Override
    public VideoPlayLocation getVideoPlayLocation() {
        // Each getter here falls back to a fixed default when there is no engine: null for the
        // adapter, Local for location, Unknown for state, 0 for the index and RepeatList for
        // repeat mode.
        if (mController != null) {
            return mController.getVideoPlayLocation();
        }
        return VideoPlayLocation.Local;
    }

    /**
     * 获取视频播放状态
     */
    @Override
    public VideoPlayState getVideoPlayState() {
        if (mController != null) {
            return mController.getVideoPlayState();
        }
        return VideoPlayState.Unknown;
    }

    /**
     * 获取当前视频索引
     */
    @Override
    public int getCurrentVideoIndex() {
        if (mController != null) {
            return mController.getCurrentVideoIndex();
        }
        return 0;
    }

    /**
     * 获取视频播放重复模式
     */
    @Override
    public VideoPlayRepeatMode getVideoPlayRepeatMode() {
        if (mController != null) {
            return mController.getVideoPlayRepeatMode();
        }
        return VideoPlayRepeatMode.RepeatList;
    }

    /**
     * 重置当前视频索引
     */
    @Override
    public void resetCurrentVideoIndex() {
        if (mController != null) {
            mController.resetCurrentVideoIndex();
        }
    }

    /**
     * 静音
     */
    @Override
    public void mute() {
        if (mController != null) {
            mController.mute();
        }
    }

    /**
     * 取消静音
     */
    @Override
    public void unMute() {
        if (mController != null) {
            mController.unMute();
        }
    }

    /**
     * 检查是否正在调整状态
     */
    @Override
    public boolean isTuning() {
        // Both flag getters report false when there is no engine.
        return mController != null && mController.isTuning();
    }

    /**
     * 检查视频是否被用户暂停
     */
    @Override
    public boolean isLastPausedByUser() {
        return mController != null && mController.isLastPausedByUser();
    }

    /**
     * 获取视频视图
     */
    @Override
    public @Nullable
    VideoView getVideoView() {
        if (mController != null) {
            return mController.getVideoView();
        }
        return null;
    }

    /**
     * 获取视频播放器
     */
    @Override
    public VideoPlayerContracts.VideoPlayer getVideoPlayer() {
        if (mController != null) {
            return mController.getVideoPlayer();
        }
        return null;
    }

    /**
     * 设置回调接口
     */
    @Override
    public void setCallback(ActivityVideoPlayManagerCallback callback) {
        mCallback = callback;
    }

    /**
     * 显示功能菜单
     */
    @Override
    public void showMoreMenuSheet() {
        // Only the full-screen widget has a more-menu sheet; with any other widget this call does
        // nothing.
        if (mVideoWidgetController instanceof FullScreenVideoWidgets) {
            ((FullScreenVideoWidgets) mVideoWidgetController).showMoreMenuSheet();
        }
    }

    /**
     * 设置标题
     */
    @Override
    public void setTitle(String title) {
        mVideoWidgetController.setTitle(title);
    }

    /**
     * 设置当前视频索引和总数
     */
    @Override
    public void setVideoIndex(int index, int count) {
        // The engine and the widget both get the index and count; the widget is updated even
        // without an engine.
        if (mController != null) {
            mController.setVideoIndex(index, count);
        }
        mVideoWidgetController.setVideoIndex(index, count);
    }

    /**
     * 设置播放适配器
     */
    @Override
    public void setAdapter(VideoPlayAdapter adapter) {
        // The widget is told the adapter changed even when there is no engine to receive it.
        if (mController != null) {
            mController.setAdapter(adapter);
        }
        mVideoWidgetController.onVideoPlayAdapterChanged();
    }

    /**
     * 设置或取消睡眠定时器
     */
    @Override
    public void setCloseTimer(int duration, long triggerAtMillis, boolean enabled) {
        if (mController == null) {
            return;
        }
        // Disabling cancels the timer and ignores both other arguments.
        if (!enabled) {
            mController.cancelSleepTimer();
            return;
        }
        // The duration is set before the trigger time, and both are forwarded unchanged.
        mController.setSleepTimerDuration(duration);
        mController.setSleepTimerTriggerAtMillis(triggerAtMillis);
    }

    /**
     * 设置视频播放重复模式
     */
    @Override
    public void setVideoPlayRepeatMode(VideoPlayRepeatMode mode) {
        if (mController != null) {
            mController.setVideoPlayRepeatMode(mode);
        }
        mVideoWidgetController.setVideoPlayRepeatMode(mode);
    }

    /**
     * 更新播放类型
     */
    @Override
    public void updatePlayType(MediaItemData mediaItemData) {
        // Logs only whether the item is null and, if not, its audio flag; the engine and the
        // widget then receive the same object.
        gDebug.d("FullScreenVideoPlayManagerImpl.updatePlayType: called, mediaItemData=" + (mediaItemData != null ? "not null, isAudio=" + mediaItemData.isAudio() : "null"));
        if (mController != null) {
            mController.updatePlayType(mediaItemData);
        }
        mVideoWidgetController.updatePlayType(mediaItemData);
    }

    /**
     * 从MediaItemData中提取视频路径，并构建JSON格式给字幕系统使用
     * JSON格式：{"groupId": "群组ID", "videoPath": "视频路径"}
     * 如果groupId不存在，直接返回视频路径字符串
     *
     * @param mediaItemData MediaItemData对象
     * @return JSON格式字符串或简单的视频路径字符串，如果提取失败返回null
     */
    @Nullable
    private String extractVideoPath(MediaItemData mediaItemData) {
        String groupId = null;
        if (mediaItemData != null && mediaItemData.getExtraBundle() != null) {
            groupId = mediaItemData.getExtraBundle().getString("groupId");
        }
        
        String videoPath = null;
        if (mediaItemData != null && mediaItemData.getUri() != null) {
            Uri uri = mediaItemData.getUri();
            String scheme = uri.getScheme();
            // Only the file scheme is reduced to its path; every other scheme, including a missing
            // one, uses the whole URI string.
            if ("file".equals(scheme)) {
                videoPath = uri.getPath();
            } else {
                videoPath = uri.toString();
            }
        }
        
        // With a groupId but no URI, the JSON holds only groupId; a null item yields null.
        if (groupId != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("groupId", groupId);
                if (videoPath != null) {
                    jsonObject.put("videoPath", videoPath);
                }
            } catch (JSONException e) {
                // If building the JSON fails, the plain path is returned instead, which may be
                // null.
                return videoPath;
            }
            gDebug.d("extractVideoPath: jsonObject = " + jsonObject);
            return  jsonObject.toString();
        }
        return videoPath;
        
    }

    /**
     * 刷新视图
     */
    @Override
    public void refreshView() {
        // Subtitles are refreshed only when all of these hold: the engine and subtitle controller
        // exist, the index is inside the adapter, the item is not audio, and extractVideoPath
        // yields a non-empty key. The result of getMediaItemData is used without a null check.
        if (mController != null && mSubtitleController != null) {
            VideoPlayAdapter adapter = mController.getAdapter();
            int currentIndex = mController.getCurrentVideoIndex();
            
            if (adapter != null && currentIndex >= 0 && currentIndex < adapter.getCount()) {
                MediaItemData mediaItemData =
                        ThVideoPlayerUtils.getMediaItemData(adapter, currentIndex);
                if (!mediaItemData.isAudio()) {
                    String videoPath = extractVideoPath(mediaItemData);
                    if (videoPath != null && !videoPath.isEmpty()) {
                        mSubtitleController.updateSubtitleForVideo(videoPath);
                    }
                }
            }
        }
        // The widget refresh runs in every case, whether or not subtitles were refreshed.
        mVideoWidgetController.refreshView();
    }
    
    /**
     * 从 Provider/DB 刷新当前视频的收藏状态。
     */
    @Override
    public void refreshFavoriteFromProvider() {
        // Null-safe, so this can run before init.
        VideoPlayController widget = mVideoWidgetController;
        if (widget != null) {
            widget.refreshFavoriteFromProvider();
        }
    }

    /**
     * 启用触摸控制
     */
    @Override
    public void enableTouchControl() {
        mVideoWidgetController.enableTouchControl();
    }

    /**
     * 禁用触摸控制
     */
    @Override
    public void disableTouchControl() {
        mVideoWidgetController.disableTouchControl();
    }

    /**
     * 更新视频时长，投屏等待中时标记投屏成功
     */
    public void updateVideoDuration(Long duration) {
        // The duration goes to the widget first. If a cast is pending, the first duration counts
        // as cast success: it sends the event, clears the flag and hides the cast loading view, so
        // this fires once per cast start.
        mVideoWidgetController.setDuration(duration);
        if (mIsWaitingForCast) {
            EasyTracker.getInstance().sendEvent("cast_success", null);
            mIsWaitingForCast = false;
            mVideoWidgetController.hideCastLoading();
        }
    }

    /**
     * 更新当前播放位置并同步字幕
     */
    public void updateCurrentPosition(Long position, boolean isFromIjkPlayer) {
        // Subtitles follow every position update the engine reports.
        mVideoWidgetController.setCurrentPosition(position, isFromIjkPlayer);
        if (mSubtitleController != null) {
            mSubtitleController.updateSubtitle(position);
        }
    }

    /**
     * 更新缓冲位置
     */
    public void updateBufferedPosition(Integer percent, boolean isFromIjkPlayer) {
        // percent is unboxed, so it must not be null.
        mVideoWidgetController.setBufferedPosition(percent.intValue(), isFromIjkPlayer);
    }

    /**
     * 更新播放状态
     */
    public void updatePlayState(VideoPlayState playState, boolean showHint) {
        mVideoWidgetController.updatePlayState(playState, showHint);
    }

    // 事件处理方法

    /**
     * 处理返回键按下
     */
    @Override
    public boolean handleBackPressed() {
        // Back is consumed by the first layer that handles it, in this order: the more menu, the
        // subtitle sheet, the pause ad view, then forced landscape. Returning false lets the host
        // handle it.
        if (mVideoWidgetController != null && mVideoWidgetController.dismissMoreMenuIfShowing()) {
            return true;
        }

        // 1 优先处理字幕底部表面的返回（如果字幕表面正在显示）
        if (mAppContext != null) {
            // The subtitle sheet manager is obtained as a singleton from the application context.
            SubtitleSheetViewManager sheetViewManager =
                    SubtitleSheetViewManager.getInstance(mAppContext);
            if (sheetViewManager != null && sheetViewManager.handleBackPress()) {
                return true;
            }
        }

        // 2. 检查 VideoPauseAdView 是否正在显示
        if (mVideoWidgetController.isVideoPauseAdViewShowing()) {
            mVideoWidgetController.hideVideoPauseAdView();
            return true;
        }
        
        // 3. 处理强制横屏模式，延迟取消
        if (isInForceLandscapeMode()) {
            // Back is reported as handled at once, but leaving forced landscape is delayed 200 ms
            // on the calling thread's looper. The cancel is skipped if no host is attached by
            // then, and new Handler() without an argument needs a looper on the calling thread.
            new Handler().postDelayed(() -> {
                if (mCallback != null) {
                    cancelForceLandscapeMode();
                }
            }, 200);
            return true;
        }
        
        return false;
    }

    /**
     * 清理视频错误状态
     */
    @Override
    public void clearVideoError() {
        if (mController != null) {
            mController.resetVideoError();
        }
    }

    /**
     * 初始化管理器
     */
    @Override
    public void init(LocalVideoPlayer localVideoPlayer, RemoteVideoPlayer remoteVideoPlayer, VideoPlayController videoController) {
        // 尝试从 Holder 获取已存在的 Controller
        mController = VideoPlayerControllerHolder.getInstance().get();
        
        // A controller already in the holder is reused; it can have been put there by an earlier
        // init, by destroy or by enableBackgroundAudio. Only when the holder is empty is a new one
        // created and stored there.
        if (mController == null) {
            gDebug.d("init: Creating new Controller");
            mController = new VideoPlayerController(mAppContext);
            mController.init(localVideoPlayer, remoteVideoPlayer);
            VideoPlayerControllerHolder.getInstance().put(mController);
        } else {
            gDebug.d("init: Found Controller in Holder, reusing it");
            // Reparenting happens only when all of these hold: background play is on, the old
            // player still has a video view, and the new container exists and differs from the old
            // one. In that case the old player keeps its decoder and the localVideoPlayer passed
            // in is not used.
            LocalVideoPlayer currentPlayer = mController.getLocalVideoPlayer();
            ViewGroup currentContainer = localVideoPlayer.getVideoViewContainer();
            // 后台会话：只更换容器并复用解码器，不 release
            if (currentPlayer != null && mController.isBackgroundPlayEnabled()
                    && currentPlayer.getVideoView() != null
                    && currentContainer != null
                    && currentContainer != currentPlayer.getVideoViewContainer()) {
                gDebug.d("init: Background session \u2014 reparent LocalVideoPlayer (keep decoder), no release");
                currentPlayer.updateVideoViewContainer(currentContainer);
                mController.init(currentPlayer, remoteVideoPlayer);
            } else {
                // In every other reuse case, the old local player is released with a null argument
                // before the engine is initialised with the new one.
                if (currentPlayer != null) {
                    gDebug.d("init: Releasing old LocalVideoPlayer before creating new one for fullscreen");
                    currentPlayer.release(null);
                }
                mController.init(localVideoPlayer, remoteVideoPlayer);
            }
        }

        mVideoWidgetController = videoController;
        // The fetcher reads mController at call time, so after destroy it returns null rather than
        // a stale view.
        mVideoWidgetController.setVideoViewFetcher(() -> mController == null ? null : mController.getVideoView());

        // The initial speed comes from the stored config, not from the engine.
        mVideoWidgetController.setPlaySpeed(ThVideoPlayerConfigHost.getPlaySpeed(mAppContext));
        mVideoWidgetController.setCallback(mVideoControllerActionListener);

        // Also used by switchMode, onCastDetectPicked, onRetryClicked and the location-change
        // callback.
        mThinkCastController = ThinkCastController.getInstance();

        if (mSubtitleController == null) {
            mSubtitleController = new SubtitleController();
        }
        
        // The engine gets the subtitle controller on every init, including when the engine is
        // reused.
        if (mController != null) {
            mController.setSubtitleController(mSubtitleController);
        }
        
        // Only the full-screen widget provides a subtitle view. For it, the subtitle controller is
        // pointed at the new view and, when a player exists, rebound and restarted, so a reused
        // engine keeps showing subtitles.
        if (mVideoWidgetController instanceof FullScreenVideoWidgets) {
            FullScreenVideoWidgets fullScreenWidgets = (FullScreenVideoWidgets) mVideoWidgetController;
            SubtitleTextView subtitleView = fullScreenWidgets.getSubtitleView();
            if (subtitleView != null && mSubtitleController != null) {
                mSubtitleController.setSubtitleView(subtitleView);
                
                if (mController != null) {
                    VideoPlayerContracts.VideoPlayer videoPlayer = mController.getVideoPlayer();
                    if (videoPlayer != null) {
                        mSubtitleController.bindToVideoPlayer(videoPlayer);
                        mSubtitleController.startSubtitleDisplay();
                        gDebug.i("SubtitleController rebound to player, subtitle display restarted");
                    }
                }
            }
        }

        // The previous detect manager is released before its replacement is created.
        if (mCastDeviceDetectManager != null) {
            mCastDeviceDetectManager.release();
        }
        mCastDeviceDetectManager = new CastDeviceDetectManager(mAppContext);
        // Google Cast devices are not filtered out of the results.
        mCastDeviceDetectManager.setFilterGoogleCast(false);

        mCastDeviceDetectManager.setOnDetectStartCallback(() -> {
            EasyTracker.getInstance().sendEvent("start_detecting_cast_device", null);
            // The pause is posted to the main looper rather than run inside the start callback. It
            // passes no hint and counts as a user pause, and mController is read only when the
            // post runs.
            new Handler(Looper.getMainLooper()).post(() -> {
                mController.pause(false, true);
            });
        });

        // Sends the same event name that onCastDetectPicked sends.
        mCastDeviceDetectManager.setOnDetectSuccessCallback(() -> {
            EasyTracker.getInstance().sendEvent("detect_cast_device_success", null);
        });

        // Device list and state changes go straight to the widget; the success and cancel hooks do
        // nothing here.
        mCastDeviceDetectManager.setListener(new CastDeviceDetectManager.CastDetectListener() {
            @Override
            public void onDeviceListUpdated(List<TvData> devices) {
                mVideoWidgetController.updateCastDetectData(devices);
            }

            @Override
            public void onDetectStateChanged(CastDetectState state) {
                mVideoWidgetController.updateCastDetectStatus(state);
            }

            @Override
            public void onDetectSuccess() {

            }

            @Override
            public void onDetectError(int errorType) {
                // An error ends the Detecting state before the error dialog opens with the
                // manager's error type.
                mVideoWidgetController.updateCastDetectStatus(CastDetectState.DetectDone);
                mVideoWidgetController.showDetectErrorDialog(errorType);
            }

            @Override
            public void onDetectCancelled() {

            }
        });

        // A final refresh brings the subtitles and the widget into line with the engine that was
        // just wired.
        refreshView();
    }

    /**
     * 强制横屏模式
     */
    @Override
    public void forceLandscapeMode() {
        // The flag is set before the host call, so it is already true if the host reacts
        // synchronously; cancelForceLandscapeMode clears it the same way.
        mIsInForceLandscapeMode = true;
        mCallback.forceLandscapeMode();
    }

    /**
     * 取消强制横屏模式
     */
    @Override
    public void cancelForceLandscapeMode() {
        mIsInForceLandscapeMode = false;
        mCallback.cancelForceLandscapeMode();
    }

    /**
     * 清理资源
     */
    @Override
    public void destroy() {
        // Detection and subtitles are released and the widget is destroyed in every case;
        // mVideoWidgetController must have been set by init.
        if (mCastDeviceDetectManager != null) {
            mCastDeviceDetectManager.release();
            mCastDeviceDetectManager = null;
        }
        if (mSubtitleController != null) {
            mSubtitleController.release();
        }
        mVideoWidgetController.destroy();
        
        if (mController != null) {
            // A transferred engine is left fully alone, including its callbacks to this manager.
            if (mControllerTransferred) {
                gDebug.d("destroy: Controller transferred to another Manager, skip destroy");
            } else if (mController.isBackgroundPlayEnabled()) {
                mController.removeUIPageCallback(this);
                mController.removePlaybackLifecycleCallback(this);
                VideoPlayerControllerHolder.getInstance().put(mController);
                gDebug.d("destroy: Background play enabled, unregister only (Controller put into Holder)");
            } else {
                // Otherwise the engine is paused, with any exception logged so destroy still
                // completes, and is then destroyed and removed from the holder.
                try {
                    mController.pause(true, false);
                } catch (Exception e) {
                    gDebug.e("destroy: Error pausing controller", e);
                }
                mController.destroy();
                VideoPlayerControllerHolder.getInstance().take();
                gDebug.d("destroy: Background play not enabled, Controller destroyed and taken from Holder");
            }
            // The reference is dropped in all three cases, so later calls see no engine.
            mController = null;
        }
    }

    /**
     * 获取控制器实例（供外部访问）
     */
    @Override
    public @Nullable VideoPlayerController getController() {
        return mController;
    }

    /**
     * Takes effect only if called before destroy.
     */
    public void markControllerTransferred() {
        mControllerTransferred = true;
    }

    /**
     * 注册回调到 Controller
     */
    @Override
    public void registerCallback() {
        if (mController == null) {
            gDebug.e("registerCallback: Controller is null");
            return;
        }
        // Adds this object as both UI-page listener and lifecycle listener; without this call, no
        // engine events reach the widget or the host.
        mController.addUIPageCallback(this);
        mController.addPlaybackLifecycleCallback(this);
        gDebug.d("registerCallback: Callbacks added to Controller");
    }

    /**
     * 取消注册回调
     */
    @Override
    public void unregisterCallback() {
        if (mController == null) {
            gDebug.e("unregisterCallback: Controller is null");
            return;
        }
        // Removes the same two listeners that registerCallback adds; it only logs when there is no
        // engine.
        mController.removeUIPageCallback(this);
        mController.removePlaybackLifecycleCallback(this);
        gDebug.d("unregisterCallback: Callbacks removed from Controller");
    }

    /**
     * 同步当前视频状态到 WidgetController
     */
    @Override
    public void syncCurrentVideoState() {
        if (mController == null || mVideoWidgetController == null) {
            gDebug.d("syncCurrentVideoState: Controller or WidgetController is null");
            return;
        }

        // When no duration is known yet but an adapter is present, the engine is asked to push its
        // current state to the UI immediately.
        if (mController.getVideoDuration() <= 0 && mController.getAdapter() != null) {
            mController.flushPlayerStateToUiNow();
        }

        String title = mController.getCurrentVideoTitle();
        // An empty engine title falls back to the adapter's name for an in-range index; if both
        // are empty, the widget title is left as it was.
        if (title == null || title.isEmpty()) {
            VideoPlayAdapter adapter = mController.getAdapter();
            if (adapter != null) {
                int index = mController.getCurrentVideoIndex();
                if (index >= 0 && index < adapter.getCount()) {
                    title = adapter.getName(index);
                }
            }
        }
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        }

        VideoPlayAdapter adapter = mController.getAdapter();
        if (adapter != null) {
            int currentIndex = mController.getCurrentVideoIndex();
            // A negative index leaves the widget's index and count untouched.
            if (currentIndex >= 0) {
                setVideoIndex(currentIndex, adapter.getCount());
            }
        }
        
        // The audio-or-video UI is rebuilt last, from the current item.
        dispatchUpdatePlayTypeForCurrentMedia();

        gDebug.d("syncCurrentVideoState: State synced - title=" + title + ", index=" + mController.getCurrentVideoIndex());
    }

    /**
     * 从当前播放来源重新同步播放类型（是否音频）相关 UI。
     */
    private void dispatchUpdatePlayTypeForCurrentMedia() {
        if (mController == null) {
            return;
        }
        VideoPlayAdapter adapter = mController.getAdapter();
        int idx = mController.getCurrentVideoIndex();
        if (adapter == null || idx < 0 || idx >= adapter.getCount()) {
            return;
        }
        // The engine's current URI takes priority over the adapter's, so the item is described by
        // the URI the engine is actually playing.
        Uri uri = mController.getCurrentVideoUri();
        if (uri == null) {
            uri = adapter.getUri(idx);
        }
        // A new MediaItemData goes through updatePlayType, which passes it to both the engine and
        // the widget.
        updatePlayType(new MediaItemData(adapter.getId(idx),
                uri,
                adapter.getName(idx),
                adapter.isAudio(idx),
                adapter.getThumbnailUrl(idx),
                adapter.getHeaderJson(idx),
                adapter.getExtraBundle(idx)));
    }

    // ========= PlaybackLifecycleCallback implementation =============================================================

    /**
     * 视频加载完成回调
     * 当视频准备就绪并可以开始播放时触发
     */
    @Override
    public void onVideoLoaded(boolean autoPlay) {
        // Subtitles are bound to the player on each load, before the loading view hides and the
        // host is told.
        if (mSubtitleController != null && mController != null) {
            VideoPlayerContracts.VideoPlayer videoPlayer = mController.getVideoPlayer();
            if (videoPlayer != null) {
                mSubtitleController.bindToVideoPlayer(videoPlayer);
                mSubtitleController.startSubtitleDisplay();
                gDebug.i("VideoPlayer bound to SubtitleController, started subtitle display");
            }
        }
        
        mVideoWidgetController.hideLoadingProgress();
        ActivityVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onVideoLoaded(autoPlay);
        }

        // 通知控件视频开始播放
        mVideoWidgetController.onVideoStartPlaying();
    }

    /**
     * 视频打开回调
     */
    @Override
    public void onVideoOpened(int position) {
        // The host hears first; the widget index is updated only when an adapter is available.
        if (mCallback != null) {
            mCallback.onVideoOpened(position);
        }

        VideoPlayAdapter adapter = mController != null ? mController.getAdapter() : null;
        
        if (adapter != null) {
            mVideoWidgetController.setVideoIndex(position, adapter.getCount());
        }
    }

    /**
     * 字幕加载完成回调
     */
    @Override
    public void onSubtitleLoaded(boolean success, @Nullable String subtitlePath) {
        gDebug.d("onSubtitleLoaded: success=" + success + ", subtitlePath=" + subtitlePath);
        // The subtitle button reflects the load result even when no subtitle text will be shown.
        if (mVideoWidgetController instanceof FullScreenVideoWidgets) {
            ((FullScreenVideoWidgets) mVideoWidgetController).updateSubtitleButtonState(success);
        }
        // Subtitles are bound only for a successful load with a path and an existing player.
        if (success && mSubtitleController != null && subtitlePath != null) {
            VideoPlayerContracts.VideoPlayer videoPlayer = mController != null ? mController.getVideoPlayer() : null;
            if (videoPlayer != null) {
                mSubtitleController.bindToVideoPlayer(videoPlayer);
                mSubtitleController.startSubtitleDisplay();
            }
        }
    }

    /**
     * 视频关闭回调
     */
    @Override
    public void onVideoClosed(int position) {
        if (mCallback != null) {
            mCallback.onVideoClosed(position);
        }
    }

    /**
     * 获取视频时长回调
     */
    @Override
    public void onGetDuration(long duration) {
        // The host hears first, then the widget is updated through updateVideoDuration, which can
        // also mark cast success.
        if (mCallback != null) {
            mCallback.onGetDuration(duration);
        }
        updateVideoDuration(duration);
    }

    /**
     * 当前播放位置变化回调
     */
    @Override
    public void onCurrentPosition(long position, boolean isFromIjkPlayer) {
        updateCurrentPosition(position, isFromIjkPlayer);
    }

    /**
     * 缓冲位置变化回调
     */
    @Override
    public void onBufferedPosition(int percent) {
        // Buffered updates from this path always pass false as the player flag.
        updateBufferedPosition(percent, false);
    }

    /**
     * 显示控制栏回调
     */
    @Override
    public void onShowControllers() {
        ActivityVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onShowControllers();
        }
    }

    /**
     * 隐藏控制栏回调
     */
    @Override
    public void onHideControllers() {
        ActivityVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onHideControllers();
        }
    }

    /**
     * 视频播放状态变化回调
     */
    @Override
    public void onVideoPlayStateChanged(VideoPlayState playState, boolean showHint) {
        updatePlayState(playState, showHint);
    }

    /**
     * 视频播放错误回调
     */
    @Override
    public void onVideoPlayError(int what, int extra) {
        ActivityVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onVideoPlayError(what, extra);
        }
    }

    /**
     * 视频播放重复模式变化回调
     */
    @Override
    public void onVideoPlayRepeatModeChanged(VideoPlayRepeatMode playRepeatMode) {
        ActivityVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onVideoPlayRepeatModeChanged(playRepeatMode);
        }
    }

    /**
     * 标题变化回调
     */
    @Override
    public void onTitleChanged(String title) {
        // Engine title changes go straight to the widget.
        setTitle(title);
    }

    /**
     * 播放速度变化回调
     */
    @Override
    public void onPlaySpeedChanged(PlaySpeed playSpeed) {
        // A null speed is logged and otherwise ignored.
        gDebug.d("onPlaySpeedChanged: playSpeed=" + (playSpeed != null ? playSpeed.getText() : "null"));
        
        if (mVideoWidgetController != null && playSpeed != null) {
            mVideoWidgetController.setPlaySpeed(playSpeed);
        }
    }

    /**
     * 播放位置变化回调
     */
    @Override
    public void onVideoPlayLocationChanged(VideoPlayLocation location) {
        if (mVideoWidgetController instanceof FullScreenVideoWidgets) {
            FullScreenVideoWidgets fullScreenWidgets = (FullScreenVideoWidgets) mVideoWidgetController;
            VideoPlayLocation currentLocation = fullScreenWidgets.getPlayLocation();
            // For the full-screen widget, the label is rewritten only when the location it shows
            // differs; any other widget is always updated.
            if (currentLocation != location) {
                String deviceName = null;
                if (mThinkCastController != null && mThinkCastController.getPlayingCastDevice() != null) {
                    deviceName = mThinkCastController.getPlayingCastDevice().getDisplayName();
                }
                updatePlayMode(location, deviceName);
            }
        } else {
            String deviceName = null;
            if (mThinkCastController != null && mThinkCastController.getPlayingCastDevice() != null) {
                deviceName = mThinkCastController.getPlayingCastDevice().getDisplayName();
            }
            updatePlayMode(location, deviceName);
        }
        
        // Returning to local playback stops any running detection and drops a pending cast wait.
        if (location == VideoPlayLocation.Local) {
            if (mCastDeviceDetectManager != null && mCastDeviceDetectManager.isDetecting()) {
                mCastDeviceDetectManager.stopDetection();
            }
            mIsWaitingForCast = false;
        }

        // 用播放器当前状态立即刷新 UI
        VideoPlayerController controller = mController;
        // The engine then pushes its state, so the UI reflects the new location at once.
        if (controller != null) {
            controller.flushPlayerStateToUiNow();
        }
    }

    /**
     * 音量状态变化回调
     */
    @Override
    public void onVolumeChanged(boolean isMuted) {
        // Mute changes are only logged; the widget is not updated here.
        gDebug.d("onVolumeChanged: isMuted=" + isMuted);
    }

    /**
     * 定时器状态变化回调
     */
    @Override
    public void onSleepTimerStateChanged() {
        // Only the full-screen widget has a timer button to refresh.
        if (mVideoWidgetController instanceof FullScreenVideoWidgets) {
            ((FullScreenVideoWidgets) mVideoWidgetController).refreshTimerButtonState();
        }
    }

    /**
     * 播放前准备回调
     */
    @Override
    public boolean beforePlayFromFirst() {
        ActivityVideoPlayManagerCallback callback = mCallback;
        // Reports false when there is no host; isPaused below follows the same rule.
        return callback != null && callback.beforePlayFromFirst();
    }

    /**
     * 播放下一个视频前准备回调
     */
    @Override
    public void actionBeforeOpenNextVideo(int preIndex, int nextIndex) {
        ActivityVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            callback.actionBeforeOpenNextVideo(preIndex, nextIndex);
        }
    }

    /**
     * 检查是否已暂停
     */
    @Override
    public boolean isPaused() {
        ActivityVideoPlayManagerCallback callback = mCallback;
        return callback != null && callback.isPaused();
    }

    /**
     * 投屏设备播放错误回调
     */
    @Override
    public boolean onRemotePlayError(int errorCode) {
        // A remote error ends the cast wait before the host decides. The return value says whether
        // the host handled it, and it is false when there is no host.
        mIsWaitingForCast = false;
        ActivityVideoPlayManagerCallback callback = mCallback;
        return callback != null && callback.onRemotePlayError(errorCode);
    }

    /**
     * 睡眠定时器到期回调
     */
    @Override
    public void onSleepTimerFired() {
        if (mCallback != null) {
            mCallback.onSleepTimerFired();
        }
    }

    // ========== Background Play Callback Implementation ==========

    @Override
    public void setLocalPlayerAudioAndBackground(boolean isAudio, boolean isInBackground) {
        // The audio flag is set before the background state; both are skipped when there is no
        // engine.
        if (mController != null) {
            mController.setLocalPlayerAudio(isAudio);
            mController.setLocalPlayerBackgroundState(isInBackground);
        }
    }

    /**
     * 启用后台音频播放
     */
    @Override
    public void enableBackgroundAudio() {
        gDebug.d("enableBackgroundAudio() called");
        
        if (mController == null) {
            gDebug.e("enableBackgroundAudio: Controller is null");
            return;
        }

        // Only one background session is kept. A different engine in the holder that is in
        // background mode gets stopped (flag cleared, service stopped, paused), while this same
        // engine already in background mode ends the call early.
        VideoPlayerController existingController = VideoPlayerControllerHolder.getInstance().get();
        if (existingController != null && existingController.isBackgroundPlayEnabled()) {
            if (existingController != mController) {
                gDebug.d("enableBackgroundAudio: Different Controller detected, stopping old playback");
                existingController.setBackgroundPlayEnabled(false);
                if (mAppContext != null) {
                    mAppContext.stopService(new Intent(mAppContext, VideoBackgroundPlayService.class));
                }
                existingController.pause(true, false);
            } else {
                if (existingController == mController) {
                    gDebug.d("enableBackgroundAudio: Same Controller, already in background mode");
                    return;
                }
            }
        }

        // This engine replaces whatever the holder held, together with the host's playback
        // activity class, which may be null.
        VideoPlayerControllerHolder.getInstance().put(mController);
        Class<?> playbackActivityClass =
                mCallback != null ? mCallback.getPlaybackActivityClass() : null;
        VideoPlayerControllerHolder.getInstance().setPlaybackActivityClass(playbackActivityClass);
        gDebug.d("enableBackgroundAudio: Controller put into Holder, playbackActivityClass="
                + (playbackActivityClass != null ? playbackActivityClass.getName() : "null"));

        // 标记Controller进入后台模式
        mController.setBackgroundPlayEnabled(true);
        // The engine and its local player are both flagged for background before the service
        // starts.
        gDebug.d("enableBackgroundAudio: Background play enabled on Controller");

        // 标记 LocalVideoPlayer 为后台状态
        mController.setLocalPlayerBackgroundState(true);
        gDebug.d("enableBackgroundAudio: LocalVideoPlayer set to background mode");

        // 启动后台音频服务
        startBackgroundAudioService();

        // 通知 Controller 更新播放栏
        if (mController != null) {
            // The player bar refresh and the host's UI switch come last.
            mController.notifyPlayerBarUpdate();
        }

        ActivityVideoPlayManagerCallback callbackUi = mCallback;
        if (callbackUi != null) {
            callbackUi.switchToBackgroundPlaybackUi();
        }
    }

    /**
     * 销毁旧的 Controller 实例
     */
    private void destroyOldController(VideoPlayerController oldController) {
        // Background state is torn down first (flag, service, pause), then the engine is released
        // and destroyed; any exception is logged and swallowed.
        if (oldController == null) {
            return;
        }
        
        try {
            if (oldController.isBackgroundPlayEnabled()) {
                oldController.setBackgroundPlayEnabled(false);
                if (mAppContext != null) {
                    Intent serviceIntent = new Intent(mAppContext, VideoBackgroundPlayService.class);
                    mAppContext.stopService(serviceIntent);
                }
                oldController.pause(true, false);
            }
            
            oldController.release();
            oldController.destroy();
        } catch (Exception e) {
            gDebug.e("destroyOldController: Error", e);
        }
    }

    /**
     * 启动后台音频服务
     */
    private void startBackgroundAudioService() {
        if (mController == null || mAppContext == null) {
            gDebug.e("startBackgroundAudioService: Controller or Context is null");
            return;
        }

        Intent serviceIntent = new Intent(mAppContext, VideoBackgroundPlayService.class);
        
        // 获取音频信息
        VideoPlayAdapter adapter = mController.getAdapter();
        // The name, info and path default to empty strings when there is no adapter or the index
        // is out of range.
        int currentIndex = mController.getCurrentVideoIndex();
        String videoName = "";
        String audioInfo = "";
        String path = "";
        
        if (adapter != null && currentIndex >= 0 && currentIndex < adapter.getCount()) {
            videoName = adapter.getName(currentIndex);
            
            // 从MediaItemData获取更详细的信息
            MediaItemData mediaItemData = ThVideoPlayerUtils.getMediaItemData(adapter, currentIndex);
            // Info is the MediaItemData name and stays empty when that name is null.
            if (mediaItemData != null && mediaItemData.getName() != null) {
                audioInfo = mediaItemData.getName();
            }
            
            // 获取路径
            Uri uri = adapter.getUri(currentIndex);
            // A file URI is sent as its path and anything else as the full URI string, the same
            // rule extractVideoPath uses.
            if (uri != null) {
                String scheme = uri.getScheme();
                if ("file".equals(scheme)) {
                    path = uri.getPath();
                } else {
                    path = uri.toString();
                }
            }
        }

        long currentPosition = mController.getCurrentPlayingPosition();
        // The duration is always sent as 0; the position and paused state come from the engine.
        long duration = 0; // 时长固定传 0
        boolean isPaused = mController.getVideoPlayState() == VideoPlayState.Pause;

        // 传递参数给Service
        serviceIntent.putExtra("key_name", videoName);
        // All six extras are put on the intent before the service is started.
        serviceIntent.putExtra("key_info", audioInfo);
        serviceIntent.putExtra("key_duration", duration);
        serviceIntent.putExtra("key_curr_position", currentPosition);
        serviceIntent.putExtra("key_is_paused", isPaused);
        serviceIntent.putExtra("key_path", path);

        try {
            // Android 8.0+ 需要使用 startForegroundService
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later the service is started with startForegroundService; any
                // exception from either start call is logged and not rethrown.
                mAppContext.startForegroundService(serviceIntent);
            } else {
                mAppContext.startService(serviceIntent);
            }
            gDebug.d("startBackgroundAudioService: Service started");
        } catch (Exception e) {
            gDebug.e("startBackgroundAudioService: Failed to start service", e);
        }
    }

    /**
     * 停止后台音频服务
     */
    private void stopBackgroundAudioService() {
        if (mAppContext == null) {
            gDebug.e("stopBackgroundAudioService: Context is null");
            return;
        }

        Intent serviceIntent = new Intent(mAppContext, VideoBackgroundPlayService.class);
        try {
            // Stop failures are logged and not rethrown.
            mAppContext.stopService(serviceIntent);
            gDebug.d("stopBackgroundAudioService: Service stopped");
        } catch (Exception e) {
            gDebug.e("stopBackgroundAudioService: Failed to stop service", e);
        }
    }
}
