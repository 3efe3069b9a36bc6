/*
 * Connects a VideoPlayerController to the full-screen player widget and its host fragment during
 * local and remote playback. After registerCallbacks adds this object as the controller's UI-page
 * and playback-lifecycle callback, controller events such as duration, position, state, errors,
 * subtitles, repeat mode and sleep timer are passed on to the widget in view, the
 * forceLandscapeController host and the subtitle controller. In the other direction, the widget
 * calls PlaybackActions and the public methods to seek, change speed or repeat mode, switch items
 * and start casting. The collaborators are public fields wired from outside. Many callbacks use
 * view without a null check, so view must be set before the controller starts reporting.
 */
package app.player.fullscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import androidx.media3.exoplayer.ExoPlayer;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

import analytics.EventTracker;
import app.callbacks.TaggedTask;
import app.media.helper.CastCapability;
import app.music.ui.MusicAnalytics;
import app.player2.CastRequest;
import app.player2.CastSessionFactory;
import app.tasks.SubtitleController;
import app.tasks.SubtitleRenderer;
import cast.controller.CastController;
import com.welvelix.thinkcast.core.CastDevice;
import floatingwindow.PlayerListenerHolder;
import app.cast.CastDeviceDetectManager;
import app.cast.MediaItemFactory;
import app.cast.Preconditions;
import com.welvelix.thvideoplayer.model.CastDetectState;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import app.download.list.MediaCursor;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.player.config.AudioSettings;
import app.util2.AppUtils;
import videoplayer.ControllerHolder;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks.PlaybackLifecycleCallback;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks.UIPageCallback;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import videoplayer.VideoPlayerController;
import videoplayer.ui.OverlayPermissionClickListener;
import videoplayer.ui.VideoViewFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全屏视频播放的播放管理器实现。
 * <p>
 * 实现 {@link UiPageCallback} 和 {@link PlaybackLifecycleCallback}：<br>
 * 1. 将来自控制器 {@code controller} 的回调转发给播放界面<br>
 * 2. 处理来自播放界面的用户操作请求
 */
public final class VideoPlayManagerImpl implements UIPageCallback, PlaybackLifecycleCallback {
    /**
     * Logger shared by the manager and its inner PlaybackActions, so both write under one tag.
     */
    public static final Logger2 LOG = new Logger2("ActivityVideoPlayManagerImpl");

    /**
     * The application context is kept instead of the caller's context, so the manager does not
     * hold an Activity. It is used for the cast readiness check, cast error display and stopping
     * the background play service.
     */
    public final Context appContext;

    // 宿主 Fragment 的回调。
    public VideoViewFragment.ForceLandscapeController forceLandscapeController;

    // 播放会话管理器。
    public VideoPlayerController controller;

    /**
     * The full-screen widget that receives every UI update; most callbacks dereference it
     * directly.
     */
    public FullScreenVideoWidgetController view;
    public CastController castSession;
    public SubtitleController subtitleController;

    public CastDeviceDetectManager castDeviceDetectManager;

    public boolean initialized;
    public boolean castStarted = false;
    public boolean loaded = false;

    public boolean dirty = false;

    /**
     * Time in milliseconds of the last click accepted by isThrottled; it starts at 0, so the first
     * click always passes.
     */
    public long lastClickTime = 0;

    // 供播放界面调用的播放操作
    public final PlaybackActions actions = new PlaybackActions();

    /**
     * Only the application context is set here; controller, view and the other collaborators are
     * assigned later, and registerCallbacks needs controller to be set first.
     */
    public VideoPlayManagerImpl(final Context context) {
        appContext = context.getApplicationContext();
    }


    /**
     * Opens the cast device picker in the Detecting state and starts a device search. If a search
     * is already running, it shows the picker again without starting another search. Without a
     * detect manager it logs an error and shows nothing.
     */
    public void startTvDetection() {
        LOG.debug("==> startTvDetection");

        if (castDeviceDetectManager == null) {
            LOG.error("CastDeviceDetectManager is null, cannot start detection", null);
            return;
        }
        if (castDeviceDetectManager.detecting) {
            LOG.debug( "Is detecting cast device, just show detect view, cancel current detect.");
            FullScreenVideoWidgetController VideoWidget = this.view;
            VideoWidget.showCastDevicePicker();
            VideoWidget.updateCastDevices(CastDetectState.Detecting);
            return;
        }

        // 显示检测中的选择器，然后开始搜索设备
        final FullScreenVideoWidgetController VideoWidget = this.view;
        VideoWidget.showCastDevicePicker();
        VideoWidget.updateCastDevices(CastDetectState.Detecting);
        // The picker is shown in the Detecting state before the search starts, so the user sees
        // the search in progress while devices are found.
        castDeviceDetectManager.startDetection();
    }

    /**
     * 从当前控制器状态同步播放器 UI 状态。
     */
    public void syncCurrentVideoState() {
        // Both fields are read once into locals, so the null check below covers every later use in
        // this method.
        final VideoPlayerController ctrl = controller;
        final FullScreenVideoWidgetController VideoWidget = view;

        if (ctrl == null || VideoWidget == null) {
            LOG.debug( "syncCurrentVideoState: Controller or WidgetController is null");
            return;
        }

        // 同步持续时间和状态
        if (ctrl.lastDuration <= 0 && ctrl.playlist != null) {
            ctrl.updateState();
        }

        // 更新标题
        String videoName = ctrl.currentName;
        if (videoName == null || videoName.isEmpty()) {
            final VideoPlayAdapter playlist = ctrl.playlistAdapter;
            if (playlist != null && ctrl.currentIndex >= 0 && ctrl.currentIndex < playlist.getCount()) {
                videoName = playlist.getName(ctrl.currentIndex);
            }
        }
        if (videoName != null) {
            if (!videoName.isEmpty()) {
                setTitle(videoName);
            }
        }

        // 同步播放顺序索引
        final VideoPlayAdapter playlist = ctrl.playlistAdapter;
        final int index = ctrl.currentIndex;
        if (playlist != null && index >= 0) {
            final int itemCount = playlist.getCount();
            if (ctrl != null) {
                ctrl.setCurrentIndex(index, itemCount);
            }
            VideoWidget.setVideoIndex(index, itemCount);
        }

        // 为音频切换视图可见性
        if (ctrl != null) {
            final VideoPlayAdapter items = ctrl.playlistAdapter;
            final int current = ctrl.currentIndex;
            if (items != null && current >= 0 && current < items.getCount()) {
                final Uri currentUri = ctrl.currentUri;
                final Uri uri = currentUri == null ? items.getUri(current) : currentUri;
                updatePlayType(new MediaItemData(items.getId(current), uri, items.getName(current), items.isAudio(current),
                    items.getThumbnailUrl(current), items.getHeaderJson(current), items.getExtraBundle(current)));
            }
        }

        LOG.debug("syncCurrentVideoState: State synced - title=" + videoName + ", index=" + ctrl.currentIndex);
    }

    /**
     * 尝试使用记住的设备自动重新连接。
     * 成功返回 true。
     */
    public boolean tryStartRememberedCast() {
        if (AudioSettings.holder.castModule == null) {
            return false;
        }

        // 如果有活动会话则跳过（已经投射）
        final boolean hasActiveSession = castSession != null
            && castSession.playingDevice != null;

        final CastCapability capability = CastCapability.INSTANCE;
        final boolean hasRememberedDevice = CastCapability.canAutoStart();
        // For example, with an active session the action becomes SHOW_DEVICE_PICKER even if a
        // device is remembered, and the method returns false on the next line.
        final CastAction action = !hasActiveSession && hasRememberedDevice
            ? CastAction.START_CAST_WITH_REMEMBERED_DEVICE : CastAction.SHOW_DEVICE_PICKER;

        if (action != CastAction.START_CAST_WITH_REMEMBERED_DEVICE) {
            return false;
        }

        if (!CastCapability.checkReady(appContext)) {
            return false;
        }

        // The device is the TV remembered from the last pick; without one there is nothing to
        // reconnect to.
        final CastDevice remembered = capability.selectedTv != null ? capability.selectedTv.details : null;
        if (remembered == null) {
            return false;
        }

        // 使用记住的设备开始投射而无需选择器
        final FullScreenVideoWidgetController VideoWidget = view;
        // The cast icon is refreshed before the cast starts, so the widget reflects the new target
        // while the request is being set up.
        VideoWidget.refreshCastIcon();
        startRemoteCastOnDevice(remembered);
        return true;
    }

    /**
     * 更新播放类型，根据媒体项是音频还是视频切换 UI。
     */
    public void updatePlayType(final MediaItemData mediaItem) {
        final String dataStr = "not null, isAudio=" + mediaItem.isAudio();
        LOG.debug( "FullScreenVideoPlayManagerImpl.updatePlayType: called, mediaItemData=" + dataStr);

        // 更新 VideoPlayerController 状态
        final VideoPlayerController ctrl = controller;
        if (ctrl != null) {
            ctrl.isAudio = mediaItem.isAudio();
            final LocalVideoPlayer engine = ctrl.videoEngine;
            if (engine != null) {
                engine.setAudioMode(mediaItem.isAudio());
                engine.updateBackgroundMode(ctrl.isBackground);
            }
        }

        final FullScreenVideoWidgetController VideoWidget = view;
        VideoWidget.updatePlaybackMode(mediaItem);
    }

    @Override
    public void onSubtitleLoaded(final boolean success, @Nullable final String videoPath) {
        // The subtitle button highlight follows the load result. On failure the method stops
        // there. On success, with a path and an existing engine, the subtitle controller is bound
        // to that engine and display starts.
        LOG.debug( "onSubtitleLoaded: success=" + success + ", subtitlePath=" + videoPath);
        if (view instanceof FullScreenVideoWidgetController) {
            view.setSubtitleHighlighted(success);
        }

        if (!success) {
            return;
        }

        // 绑定到 SubtitleController 以在视频播放期间显示字幕
        if (subtitleController != null && videoPath != null) {
            final VideoPlayerController ctrl = controller;
            final LocalVideoPlayer engine = ctrl != null ? ctrl.videoEngine : null;
            if (engine != null) {
                subtitleController.bindVideoPlayer(engine);
                subtitleController.startSubtitleDisplay();
            }
        }
    }

    @Override
    public void onTitleChanged(final String subtitlePath) {
        // The received string is passed straight to setTitle, so it follows the same title bar and
        // background notification path.
        setTitle(subtitlePath);
    }

    @Override
    public void onVideoPlayStateChanged(final VideoPlayState status, final boolean showToast) {
        view.onPlaybackStateChanged(status, showToast);
    }

    @Override
    public void onGetDuration(final long positionMs) {
        // Each duration report tells the host that background playback is starting and updates the
        // widget's duration. While castStarted is set, it also records a single cast_success
        // event.
        if (forceLandscapeController != null) {
            forceLandscapeController.onBackgroundPlaybackStart();
        }
        final FullScreenVideoWidgetController VideoWidget = view;
        VideoWidget.updateDuration(positionMs);
        // The flag is cleared right after tracking, so later duration reports for the same cast do
        // not record the event again.
        if (castStarted) {
            EventTracker.getInstance().trackEvent("cast_success", null);
            castStarted = false;
        }
    }

    @Override
    public void onCurrentPosition(final long timeTempo, final boolean isDragging) {
        // The widget and the subtitle renderer get the same position, so subtitles follow
        // playback. When no renderer exists yet, only the widget moves.
        view.updatePlaybackPosition(timeTempo, isDragging);
        if (subtitleController != null) {
            final SubtitleRenderer renderer = subtitleController.renderer;
            if (renderer != null) {
                renderer.updateForPosition(timeTempo);
            }
        }
    }

    @Override
    public void onVideoPlayError(final int what, final int extra) {
        // Errors go only to the host fragment's controller; without a host they are dropped.
        final VideoViewFragment.ForceLandscapeController ctrl = forceLandscapeController;
        if (ctrl != null) {
            ctrl.handlePlaybackError(what, extra);
        }
    }


    @Override
    public void onVideoClosed(final int videoIndex) {
        final VideoViewFragment.ForceLandscapeController ctrl = forceLandscapeController;
        if (ctrl != null) {
            ctrl.onVideoClosed(videoIndex);
        }
    }

    /**
     * The full-screen widget manages its own controls, so this callback has nothing to do.
     */
    @Override
    public void onShowControllers() {
    }

    @Override
    public void onVideoLoaded(final boolean shouldAutoPlay) {
        // 绑定 SubtitleController 到新的 VideoEngine 并启动显示。
        if (subtitleController != null) {
            final VideoPlayerController ctrl = controller;
            final LocalVideoPlayer engine = ctrl != null ? ctrl.videoEngine : null;
            if (engine != null) {
                subtitleController.bindVideoPlayer(engine);
                subtitleController.startSubtitleDisplay();
                LOG.info("VideoPlayer bound to SubtitleController, started subtitle display");
            }
        }
        view.loadingBar.setVisibility(View.GONE);
        final VideoViewFragment.ForceLandscapeController ctrl = forceLandscapeController;
        if (ctrl != null) {
            ctrl.onVideoLoaded(shouldAutoPlay);
        }
        view.restoreState();
    }

    @Override
    public void onVideoOpened(final int videoIndex) {
        // The host is notified first. The widget's index display then uses the controller
        // playlist's count, and is skipped when there is no playlist.
        final VideoViewFragment.ForceLandscapeController ctrl = forceLandscapeController;
        if (ctrl != null) {
            ctrl.onVideoOpened(videoIndex);
        }
        if (controller != null && controller.playlist != null) {
            final FullScreenVideoWidgetController VideoWidget = view;
            VideoWidget.setVideoIndex(videoIndex, controller.playlist.count);
        }
    }

    @Override
    public void actionBeforeOpenNextVideo(final int width, final int height) {
        // The new video's width and height are passed to the host fragment, which prepares its
        // layout between closing one video and opening the next.
        final VideoViewFragment.ForceLandscapeController ctrl = forceLandscapeController;
        if (ctrl != null) {
            ctrl.fragment.actionAfterCloseVideoAndBeforeOpenNextVideo(width, height);
        }
    }

    @Override
    public boolean isPaused() {
        // 由宿主页面判断是否处于后台
        final VideoViewFragment.ForceLandscapeController ctrl = forceLandscapeController;
        // Returns true only when a host exists and reports its activity in the background; without
        // a host the player counts as not paused.
        return ctrl != null && ctrl.isActivityInBackground();
    }

    @Override
    public void onBufferedPosition(final int position) {
        view.setBufferedPosition(position);
    }

    @Override
    public void onPlaySpeedChanged(final PlaySpeed speed) {
        // A null speed is logged as "null" and leaves the widget unchanged.
        LOG.debug("onPlaySpeedChanged: playSpeed=" + (speed != null ? speed.getText() : "null"));
        if (view != null && speed != null) {
            final FullScreenVideoWidgetController VideoWidget = view;
            VideoWidget.updatePlaybackSpeed(speed);
        }
    }

    @Override
    public void onVideoPlayRepeatModeChanged(final VideoPlayRepeatMode repeatMode) {
        // The new mode's int value is stored in the player's private preferences, and a short
        // toast names the mode. Both happen only while the host fragment is attached to an
        // activity. A mode other than the three listed saves its value but shows no toast.
        final VideoViewFragment.ForceLandscapeController ctrl = forceLandscapeController;
        if (ctrl != null) {
            final Context activity = ctrl.fragment.getActivity();
            if (activity != null) {
                final Context context = activity.getApplicationContext();
                final int repeat = repeatMode.getValue();
                final SharedPreferences pref = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                if (pref != null) {
                    final SharedPreferences.Editor editor = pref.edit();
                    if (editor != null) {
                        editor.putInt("video_play_repeat_mode", repeat);
                        editor.apply();
                    }
                }

                String toastText = null;
                if (repeatMode == VideoPlayRepeatMode.RepeatList) {
                    toastText = activity.getString(R.string.msg_repeat_list);
                } else if (repeatMode == VideoPlayRepeatMode.RepeatSingle) {
                    toastText = activity.getString(R.string.th_video_player_repeat_one);
                } else if (repeatMode == VideoPlayRepeatMode.RANDOM) {
                    toastText = activity.getString(R.string.msg_random);
                }
                if (toastText != null) {
                    Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onHideControllers() {
    }

    @Override
    public void onVideoPlayLocationChanged(final VideoPlayLocation location) {
    }

    /** The full-screen player never stops the move back to the first item. */
    @Override
    public boolean beforePlayFromFirst() {
        return false;
    }

    /** Remote play errors are not handled here. */
    @Override
    public boolean onRemotePlayError(final int errorCode) {
        return false;
    }

    @Override
    public void onVolumeChanged(final boolean isMuted) {
        // Mute changes are only logged; the widget is not updated from here.
        LOG.debug( "onVolumeChanged: isMuted=" + isMuted);
    }

    @Override
    public void onSleepTimerFired() {
        // 播放器已关闭，退出播放器页面
        final VideoViewFragment.ForceLandscapeController ctrl = forceLandscapeController;
        if (ctrl != null) {
            final Activity activity = ctrl.fragment.getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onSleepTimerStateChanged() {
        // The sleep timer button is refreshed whenever the timer is set, changed or cleared.
        if (view instanceof FullScreenVideoWidgetController) {
            final FullScreenVideoWidgetController VideoWidget = view;
            VideoWidget.updateTimerButton();
        }
    }

    /** 暂停或继续播放。 */
    public void pausePlayback(final boolean fromUserRestart) {
        if (controller != null) {
            controller.play(fromUserRestart, true, null);
        }
    }

    /**
     * 在指定索引播放视频。
     */
    public void playVideoAtIndex(final int index) {
        if (controller == null) {
            return;
        }
        if (view instanceof FullScreenVideoWidgetController) {
            final int oldIndex = controller.currentIndex;
            if (oldIndex >= 0 && oldIndex != index) {
                LOG.debug("Video switched from index " + oldIndex + " to " + index + " (AB save/restore in Controller)");

                // Holder 中若有另一个仍在后台播放的 Controller，先停止其后台播放
                final VideoPlayerController bgCtrl = ControllerHolder.getInstance().controller;
                if (bgCtrl != null && bgCtrl.isBackground && bgCtrl != controller) {
                    LOG.debug("playVideoAtIndex: Different Controller in Holder, stopping old background playback");
                    bgCtrl.isBackground = false;
                    if (appContext != null) {
                        appContext.stopService(new Intent(appContext, VideoBackgroundPlayService.class));
                    }
                    bgCtrl.play(true, false, null);
                }
            }
        }

        // 在当前 Controller 中播放新索引
        controller.playAt(index);
    }


    /**
     * Asks the widget to show its paused-state dialog when its own conditions allow; nothing
     * happens without a widget.
     */
    public void loadNativeAdIfNeeded() {
        if (view != null) {
            view.maybeShowPausedDialog();
        }
    }

    /**
     * 将当前视频路径（有 groupId 时为包含 groupId 的 JSON）传给字幕控制器，并刷新播放列表面板。
     */
    public void sendVideoPathToGroup() {
        if (controller != null && subtitleController != null) {
            final VideoPlayAdapter playlist = controller.playlistAdapter;
            final int index = controller.currentIndex;
            if (playlist != null && index >= 0 && index < playlist.getCount()) {
                final MediaItemData item = MediaItemFactory.buildItemInfo(playlist, index);
                if (!item.isAudio()) {
                    final BaseBundle extras = item.getExtraBundle();
                    final String groupId = extras != null ? extras.getString("groupId") : null;
                    final Uri local_uri = item.getUri();
                    String videoPath = local_uri != null
                        ? ("file".equals(local_uri.getScheme()) ? local_uri.getPath() : local_uri.toString())
                        : null;
                    if (groupId != null) {
                        try {
                            final JSONObject jsonObject = new JSONObject();
                            jsonObject.put("groupId", groupId);
                            if (videoPath != null) {
                                jsonObject.put("videoPath", videoPath);
                            }
                            LOG.debug( "extractVideoPath: jsonObject = " + jsonObject);
                            videoPath = jsonObject.toString();
                        } catch (final JSONException e) {
                            // 构建失败时仍使用原始路径
                        }
                    }
                    if (videoPath != null && !videoPath.isEmpty()) {
                        subtitleController.updateSubtitleForVideo(videoPath);
                    }
                }
            }
        }
        // This runs even when there is no controller or item, so view must be set before this
        // method is called.
        view.resetPlaylistSheet();
    }

    /**
     * 向当前 Controller 注册 UI 回调。
     */
    public void registerCallbacks() {
        // Must run after controller is assigned; without one the manager receives no playback
        // events and the error is only logged.
        if (controller != null) {
            controller.addUIPageCallback(this);
            controller.addPlaybackLifecycleCallback(this);
            LOG.debug( "registerCallback: Callbacks added to Controller");
        } else {
            LOG.error(
                "registerCallback: Controller is null", null);
        }
    }

    /**
     * 设置新的视频播放列表，并在播放列表面板可见时刷新。
     */
    public void updatePlaylist(final VideoPlayAdapter playlist) {
        // The adapter is handed to the controller. The playlist sheet is shown again only if it is
        // already visible, keeping its own current index and repeat mode, so a hidden sheet is
        // never opened from here.
        if (controller != null) {
            controller.setAdapter(playlist);
        }

        final FullScreenVideoWidgetController VideoWidget = view;
        if (VideoWidget.playlistSheet != null && VideoWidget.playlistSheet.getVisibility() == View.VISIBLE) {
            VideoWidget.playlistSheet.show(
                VideoWidget.playerCallbacks.getPlaylist(),
                VideoWidget.playlistSheet.currentIndex, VideoWidget.playlistSheet.repeatMode);
        }
    }

    public void setTitle(final String name) {
        // The title bar is updated at once. During background playback, a TaggedTask for the
        // widget with tag 1 is also posted with a 200 ms delay.
        view.titleBar.updateTitleText(TitleBar.TitleMode.View, name);
        // 后台播放时延迟更新通知中的标题
        final FullScreenVideoWidgetController VideoWidget = view;
        final VideoPlayerController playbackController = VideoWidget.getPlaybackController();
        if (playbackController != null && playbackController.isBackground) {
            FullScreenVideoWidgetController.logger.debug(
                "setTitle: Background playback enabled, updating notification with new title: " + name);
            AppContext.postDelayed(new TaggedTask(VideoWidget, 1), 200);
        }
    }

    /**
     * 距上次点击超过 200ms 时返回 true 并记录本次时间，用于防止快速连续点击。
     */
    public boolean isThrottled() {
        // Returns true and records the time when more than 200 ms have passed since the last
        // accepted click; otherwise it returns false and leaves the time unchanged. For example,
        // with the last click at 1000 ms, a click at 1150 is rejected and one at 1250 is accepted,
        // which sets the stored time to 1250.
        final long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime <= 200) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 开始投射到用户选择的设备。
     */
    public void startRemoteCastOnDevice(final CastDevice device) {
        // Needs a cast session and a controller. It builds the cast request, stops a different
        // device that is still playing, points the session at the new device, closes the picker,
        // and finally hands a CastStartTask to controller.play and records start_cast.
        final Context context = appContext;
        if (castSession == null || controller == null) {
            return;
        }

        final VideoPlayAdapter playlist = controller.playlistAdapter;
        final int idx = controller.currentIndex;
        // The audio check needs a valid index; an adapter that is missing or out of range counts
        // as not audio.
        final boolean audio = playlist != null && idx >= 0 && idx < playlist.getCount() && playlist.isAudio(idx);
        // The media type code is 2 for audio and 1 for everything else, including an out-of-range
        // index. Casting resumes from controller.lastPosition.
        final CastRequest request = CastSessionFactory.create(playlist, idx, audio ? 2 : 1, controller.lastPosition);
        // A missing request ends the method before any device or session state changes, so the
        // current cast keeps running.
        if (request == null) {
            LOG.error("startRemoteCastOnPickedDevice: invalid playback session", null);
            return;
        }

        final CastDevice currentDevice = castSession.playingDevice;
        if (currentDevice != null) {
            boolean sameDevice = false;
            // Two devices are the same if they are one object or equals says so. An exception from
            // equals counts as a different device, and so does a null device, so in those cases
            // the playing device is stopped.
            if (currentDevice == device) {
                sameDevice = true;
            } else if (device != null) {
                try {
                    sameDevice = currentDevice.equals(device);
                } catch (final RuntimeException ignored) {
                }
            }
            if (!sameDevice) {
                LOG.debug("startRemoteCastOnPickedDevice: stop previous device before switching");
                currentDevice.stop(new NewsSourceCallback());
            }
        }

        if (castSession.playingDevice != device) {
            castSession.playingDevice = device;
        }
        // castStarted is cleared here, so a duration report that comes before the new cast starts
        // cannot count as a cast_success.
        castStarted = false;
        if (view != null) {
            view.dismissCastDevicePicker();
            view.refreshCastIcon();
        }

        // 验证所需控制器存在
        if (forceLandscapeController == null) {
            Preconditions.showCastError(context);
            return;
        }

        // device must not be null here, because its display name is read for the start task.
        final String deviceName = device.getDisplayName();
        // The controller gets no resume flag, and the CastStartTask carries this manager, the
        // request and the device name as the callback to run.
        controller.play(false, false, new CastStartTask(
            this,
            request,
            deviceName));
        EventTracker.getInstance().trackEvent("start_cast", null);
    }

    /**
     * 供播放界面调用的播放操作。
     */
    public final class PlaybackActions {
        // The manager these actions drive, for callers holding only the actions.
        public final VideoPlayManagerImpl manager = VideoPlayManagerImpl.this;

        /**
         * Returns 0 when there is no controller, so callers always get a usable index.
         */
        public final int getCurrentIndex() {
            return controller != null ? controller.currentIndex : 0;
        }

        /** 获取当前播放列表游标。 */
        public final VideoPlayAdapter getPlaylist() {
            return controller != null ? controller.playlistAdapter : null;
        }

        /**
         * Requires a host controller, and the fragment's context must be an Activity because it is
         * cast to set the dialog's owner. If overlay permission is already granted, the floating
         * player opens directly. Otherwise a guidance event is tracked and a dialog with no title
         * is shown, where OK goes to OverlayPermissionClickListener and Cancel just closes the
         * dialog.
         */
        public final void showOverlayPermissionDialog() {
            final VideoViewFragment fragment = forceLandscapeController.fragment;
            // 如果已授予悬浮窗权限则直接打开
            if (Settings.canDrawOverlays(fragment.requireContext())) {
                fragment.openFloatingPlayer();
                return;
            }

            final String msg = fragment.requireContext().getResources().getString(R.string.msg_grant_permission);
            EventTracker.getInstance().trackEvent("float_permission_guidance", null);
            final ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(fragment.requireContext());
            // 8 is View.GONE, which hides the dialog's title.
            builder.setTitleVisibility(8);
            builder.setMessage(msg);
            builder.setPositiveButton(com.ironsource.adqualitysdk.sdk.R.string.ok, new OverlayPermissionClickListener(fragment));
            builder.setNegativeButton(com.ironsource.adqualitysdk.sdk.R.string.cancel, null);
            final Dialog dialog = builder.create();
            dialog.setOwnerActivity((Activity) fragment.requireContext());
            dialog.show();
        }

        @SuppressLint("ObsoleteSdkInt")
        public final void onPlaySpeedSelected(final PlaySpeed speed, final boolean updateWidget) {
            if (controller != null && speed != null) {
                controller.setPlaybackSpeed(speed);
            }
            if (updateWidget && speed != null) {
                final FullScreenVideoWidgetController VideoWidget = view;
                VideoWidget.updatePlaybackSpeed(speed);
            }
        }

        /**
         * Begins a progress drag. If the engine has no player, or is not active, it only logs.
         * Otherwise it remembers whether playback was running and pauses it, saves the media
         * volume, mutes, sets seeking and enables Media3 scrubbing. In every case where an engine
         * exists, the controller is then marked ready and paused, without a toast.
         */
        public final void onProgressTunedStart(final long tempo) {
            LOG.debug("==> onProgressTunedStart, millis:" + tempo);
            final VideoPlayerController ctrl = controller;
            if (ctrl != null) {
                final LocalVideoPlayer engine = ctrl.videoEngine;
                if (engine != null) {
                    final Context engineContext = engine.context;
                    final Logger2 engineLog = LocalVideoPlayer.log;
                    engineLog.debug("startSeeking");
                    if (engine.exoPlayer == null && engine.mediaPlayer == null && engine.videoView == null) {
                        engineLog.debug("VideoView and Engine not created");
                    } else if (!engine.isActive()) {
                        engineLog.debug("VideoPlayer is in " + engine.state + ", cancel startSeeking");
                    } else {
                        // 记录拖动前是否在播放，播放中则先暂停
                        final ExoPlayer exo = engine.exoPlayer;
                        if (exo != null) {
                            // ExoPlayer states 1 and 4 are STATE_IDLE and STATE_ENDED, so playback
                            // counts as running only when playWhenReady is set and the player is
                            // neither idle nor ended.
                            final boolean playing = exo.getPlayWhenReady()
                                && engine.exoPlayer.getPlaybackState() != 1
                                && engine.exoPlayer.getPlaybackState() != 4;
                            engine.resumeAfterSeek = playing;
                            if (playing) {
                                engine.pause2(null);
                            }
                        } else if (engine.state == VideoPlayState.Playing) {
                            engine.resumeAfterSeek = true;
                            engine.pause2(null);
                        } else {
                            engine.resumeAfterSeek = false;
                        }

                        float volume = 0f;
                        // 通过 AudioManager 保存当前媒体音量
                        final AudioManager audioManager = (AudioManager) engineContext.getSystemService("audio");
                        if (audioManager != null) {
                            final int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            final int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            // The volume is saved as a fraction of the music stream's maximum; for
                            // example, 6 of 15 gives 0.4.
                            volume = (streamVolume * 1.0F) / streamMaxVolume;
                        }
                        // The saved volume fraction is kept in engine.playbackSpeed, and
                        // onProgressTunedStop reads it back to restore the volume.
                        engine.playbackSpeed = volume;

                        // 拖动期间静音
                        AppUtils.setMusicVolume(0f, engineContext);
                        engine.seeking = true;

                        // 开启 Media3 的拖动模式
                        final ExoPlayer scrubbingPlayer = engine.exoPlayer;
                        if (scrubbingPlayer != null) {
                            scrubbingPlayer.setScrubbingModeEnabled(true);
                        }
                    }
                    // These controller flags are set even when the engine skipped the drag setup,
                    // so the UI treats the drag as a pause either way.
                    ctrl.isReady = true;
                    ctrl.pauseNotified = false;
                    ctrl.setPlaybackState(VideoPlayState.Pause, false);
                }
            }
        }

        /**
         * Ends a progress drag at the given position. Each path reports success or failure through
         * the acknowledgement callback. Success is reported only after an active engine seeks,
         * playback is paused or resumed as it was before the drag, the saved volume is restored,
         * and a controller that is not destroyed records the new position and refreshes.
         */
        public final void onProgressTunedStop(final long aNs) {
            LOG.debug("==> onProgressTunedStop, millis: " + aNs);
            final VideoPlayerController ctrl = controller;
            if (ctrl != null) {
                // The acknowledgement only logs whether the drag ended with a completed seek.
                final SeekResultCallback2 ackCallback = successOrNot ->
                    LOG.debug("stopSeeking successOrNot: " + successOrNot);
                final LocalVideoPlayer engine = ctrl.videoEngine;
                if (engine != null) {
                    final Logger2 engineLog = LocalVideoPlayer.log;
                    if (engine.exoPlayer == null && engine.mediaPlayer == null && engine.videoView == null) {
                        engineLog.debug("VideoView and Engine not created");
                        ctrl.isReady = false;
                        ctrl.pauseNotified = false;
                        ackCallback.onSeekResult(false);
                        return;
                    }
                    engineLog.debug("stopSeeking, millis: " + aNs);
                    // When the engine is no longer active, the drag-time state is undone and the
                    // drag is acknowledged as failed without seeking.
                    if (!engine.isActive()) {
                        engineLog.debug("VideoPlayer is in " + engine.state + ", cancel stopSeeking");
                        if (engine.seeking) {
                            AppUtils.setMusicVolume(engine.playbackSpeed, engine.context);
                            engine.playbackSpeed = 0.0F;
                            if (engine.exoPlayer != null) {
                                engine.exoPlayer.setScrubbingModeEnabled(false);
                            }
                            engine.seeking = false;
                        }
                        ctrl.isReady = false;
                        ctrl.pauseNotified = false;
                        ackCallback.onSeekResult(false);
                        return;
                    }
                    // The engine's last position is set before seeking, so it already holds the
                    // dropped position while the seek runs.
                    engine.lastPosition = aNs;
                    engine.seekTo2(aNs);
                    engine.prepareExoAfterError();
                    final ExoPlayer exo = engine.exoPlayer;
                    if (exo != null) {
                        exo.setScrubbingModeEnabled(false);
                    }
                    // When the drag started from a paused or ended player, the player is paused
                    // explicitly and marked paused (as the branch below marks it playing), so the
                    // seek's buffering end does not start playback.
                    if (!engine.resumeAfterSeek) {
                        final ExoPlayer pausedPlayer = engine.exoPlayer;
                        if (pausedPlayer != null) {
                            pausedPlayer.pause();
                        }
                        engine.setState(VideoPlayState.Pause);
                        engine.previousState = VideoPlayState.Pause;
                    }
                    if (engine.resumeAfterSeek) {
                        engineLog.debug("Resume after stopSeeking");
                        engine.resume(null);
                        engine.resumeAfterSeek = false;
                        engine.previousState = VideoPlayState.Playing;
                    }
                    // 恢复拖动前保存的媒体音量
                    AppUtils.setMusicVolume(engine.playbackSpeed, engine.context);
                    // The saved volume is reset to 0 after being restored, so a later drag starts
                    // from a fresh value.
                    engine.playbackSpeed = 0.0F;
                    if (ctrl.destroyed) {
                        ctrl.isReady = false;
                        ctrl.pauseNotified = false;
                        ackCallback.onSeekResult(false);
                    } else {
                        ctrl.isReady = false;
                        ctrl.pauseNotified = false;
                        // The new start position is recorded before updateState, so the
                        // refresh (and any later cast request built from startPosition) uses the
                        // dropped position.
                        ctrl.lastPosition = aNs;
                        ctrl.updateState();
                        ackCallback.onSeekResult(true);
                    }
                    // seeking is cleared last, after the volume is restored and the controller is
                    // updated, so the drag counts as in progress until all of this is done.
                    engine.seeking = false;
                    return;
                }
                // With no engine, the drag is acknowledged as failed and the controller is marked
                // not ready.
                ctrl.isReady = false;
                ackCallback.onSeekResult(false);
            }
        }

        /**
         * Limits the dragged position to the A-B range when both ends are set, not negative, and
         * start is before end. For example, with a range of 10000 to 20000, 5000 becomes 10000,
         * 25000 becomes 20000 and 15000 stays as it is. The controller and the widget both get the
         * limited value, and the widget shows it as a drag.
         */
        public final void onProgressTuning(final long seek) {
            LOG.debug("onProgressTuning, millis: " + seek);
            final VideoPlayerController ctrl = controller;
            long clampedSeek = seek;
            if (ctrl != null) {
                // 约束调整进度到 AB 循环范围
                final long start = ctrl.pendingSeekFrom;
                final long end = ctrl.pendingSeekTo;
                if (start >= 0 && end >= 0 && start < end) {
                    if (seek < start) {
                        clampedSeek = start;
                    } else if (seek > end) {
                        clampedSeek = end;
                    }
                }
            }
            if (ctrl != null) {
                ctrl.onSeeking(clampedSeek);
            }
            final FullScreenVideoWidgetController VideoWidget = view;
            VideoWidget.updatePlaybackPosition(clampedSeek, true);
        }

        /**
         * Cycles RepeatList to RepeatSingle to RANDOM and back to RepeatList; any other mode also
         * goes to RepeatList. Without a controller the current mode counts as RepeatList, so the
         * next one is RepeatSingle. Each step records an analytics event naming the new mode,
         * before the controller and every repeat-mode view are updated.
         */
        public final void toggleRepeatMode() {
            final VideoPlayerController ctrl = controller;
            final VideoPlayRepeatMode current = ctrl != null ? ctrl.playMode : VideoPlayRepeatMode.RepeatList;
            VideoPlayRepeatMode next;
            if (current == VideoPlayRepeatMode.RepeatList) {
                next = VideoPlayRepeatMode.RepeatSingle;
                MusicAnalytics.logEvent("result", "repeat", EventTracker.getInstance(), "click_play_order");
            } else if (current == VideoPlayRepeatMode.RepeatSingle) {
                next = VideoPlayRepeatMode.RANDOM;
                MusicAnalytics.logEvent("result", "shuffle", EventTracker.getInstance(), "click_play_order");
            } else {
                next = VideoPlayRepeatMode.RepeatList;
                MusicAnalytics.logEvent("result", "list", EventTracker.getInstance(), "click_play_order");
            }
            if (controller != null) {
                controller.setPlayMode(next);
            }
            final FullScreenVideoWidgetController VideoWidget = view;
            // The new mode is stored in the widget's field and in a local, and that local is used
            // by the bottom bar lambda.
            final VideoPlayRepeatMode repeatMode = VideoWidget.repeatMode = next;
            VideoWidget.withBottomBar(bar -> bar.setVideoPlayRepeatMode(repeatMode));
            final VideoActionBarView actionBar = VideoWidget.actionBar;
            if (actionBar != null) {
                actionBar.setVideoPlayRepeatMode(repeatMode);
            }
            final PlayerListenerHolder playlistSheet = VideoWidget.playlistSheet;
            if (playlistSheet != null) {
                playlistSheet.setVideoPlayRepeatMode(repeatMode);
            }
            // The background notification and the bottom bar's view state are refreshed last,
            // after every repeat-mode holder has the new value.
            view.updateBackgroundNotification();
            view.withBottomBar(com.welvelix.thvideoplayer.ui.view.VideoBottomBarView::refreshViewState);
        }
    }
}
