/*
 * Hosts a single video fragment tagged "VIDEO_FRAGMENT" and decides at creation whether to reuse
 * or tear down the process-wide VideoPlayerController kept in ControllerHolder. Launch intent
 * extras are copied into fragment arguments by buildFragmentArguments. The "open_as_background"
 * flag together with the controller's isBackground state chooses between restoring the background
 * playback UI and starting fresh after destroyOldController. Most public methods look up the
 * tagged fragment and forward to it, returning null or -1, or doing nothing, when it is absent.
 * The nested VideoFragment routes its hooks back through the activity, while onPause, onDestroy
 * and onKeyDown handle background hand-off, callback cleanup and remote volume.
 */
package com.welvelix.thvideoplayer.ui.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.mvp.base.Presenter;

import app.player.config.AudioSettings;
import app.player.fullscreen.DockLayoutState;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import background.BackgroundIntentFactory;
import app.iptv.ui.DispatchRunnable;
import app.util2.AppUtils;
import app.logging.Logger2;


import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;
import com.welvelix.thvideoplayer.model.UriData;

import org.greenrobot.eventbus.EventBus;

import floatingwindow.FloatingWindowView;

import java.util.ArrayList;
import java.util.List;

import floatingwindow.FloatingWindowArgs;

import app.download.list.MediaCursor;

import oneplayer.local.web.video.player.downloader.vault.R;

import androidx.core.view.WindowCompat;

import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

import com.welvelix.thvideoplayer.ui.fragment.ThVideoViewFragment;
import videoplayer.ui.VideoViewFragment;

public class ThVideoViewActivity<P extends Presenter> extends ThemedBaseActivity<P> {

    public static final Logger2 LOG5 = new Logger2("ThVideoViewActivity");

    /**
     * Set to true in onCreate only when a fresh, non-background launch replaces a controller that
     * was playing in background and no auto remote cast is requested. Within this class it is
     * never reset; it is read through getShowBackgroundFragmentWhenReady.
     */
    public boolean switchToBackgroundAfterInit = false;

    public boolean getShowBackgroundFragmentWhenReady() {
        return switchToBackgroundAfterInit;
    }

    public void setShowBackgroundFragmentWhenReady(boolean show) {
        switchToBackgroundAfterInit = show;
    }

    /**
     * Guards onPause so the finishing-time background hand-off runs at most once per activity
     * instance. It is set only on a pause that happens while finishing and not during a
     * configuration change.
     */
    public boolean pauseHandled;

    @Nullable
    public FloatingWindowView createPlaybackHelper(Context context) {
        // The fragment is only checked for presence: when it exists a new FloatingWindowView is
        // built for the given context, otherwise null is returned.
        VideoFragment videoFragment = (VideoFragment) this.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        return videoFragment == null ? null : new FloatingWindowView(context);
    }

    @NonNull
    public final Bundle buildFragmentArguments() {
        // Translates launch intent extras into fragment argument keys. A missing boolean extra
        // becomes false, a missing index -1 and a missing id -1L, and a missing parcelable or list
        // becomes a null entry.
        Intent intent = getIntent();
        ArrayList<UriData> uriDataList = intent.getParcelableArrayListExtra("url_data_list");
        UriData uriData = (UriData) intent.getParcelableExtra("url_data");
        boolean secure = intent.getBooleanExtra("secure", false);
        boolean skipSlideTipShow = intent.getBooleanExtra("skip_slide_tip_show", false);
        boolean hidePlaylist = intent.getBooleanExtra("hide_playlist", false);
        int currentIndex = intent.getIntExtra("current_index", -1);
        long currentId = intent.getLongExtra("current_id", -1L);
        boolean showControllerWhenOpen = intent.getBooleanExtra("show_controller_when_open", false);
        boolean showCastDetectionWhenOpen = intent.getBooleanExtra("show_cast_detection_when_open", false);
        boolean autoRemoteCast = intent.getBooleanExtra("auto_remote_cast_if_device_bound", false);
        boolean openAsBackground = intent.getBooleanExtra("open_as_background", false);
        Bundle extras = intent.getExtras();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("argument_key_uri_data_list", uriDataList);
        bundle.putParcelable("argument_key_uri_data", uriData);
        bundle.putBoolean("argument_key_is_secure", secure);
        // Always true, whatever the intent carries.
        bundle.putBoolean("argument_use_exo_player", true);
        bundle.putBoolean("argument_key_skip_guide", skipSlideTipShow);
        bundle.putBoolean("argument_key_hide_playlist", hidePlaylist);
        bundle.putBoolean("argument_show_controller_when_open", showControllerWhenOpen);
        bundle.putBoolean("argument_show_cast_detection_when_open", showCastDetectionWhenOpen);
        bundle.putBoolean("argument_auto_remote_cast_if_device_bound", autoRemoteCast);
        bundle.putBoolean("argument_open_as_background", openAsBackground);
        bundle.putInt("argument_key_initial_video_index", currentIndex);
        bundle.putLong("argument_key_current_id", currentId);
        // The whole extras bundle is also nested, so keys not mapped above still reach the
        // fragment; if the intent has no extras, null is stored.
        bundle.putBundle("argument_intent_extras_bundle", extras);
        return bundle;
    }

    /**
     * 销毁旧 Controller 和释放后台服务
     */
    public final void destroyOldController(@Nullable VideoPlayerController controller, String reason) {
        // With a null controller this only logs and returns. Otherwise a background controller
        // first has its flag cleared, the background service stopped and play(true, false, null)
        // called; then every controller has its engine released, is destroyed, and is finally
        // taken out of ControllerHolder.
        if (controller == null) {
            LOG5.debug("destroyOldControllerAndService: Controller is null, nothing to destroy, reason=" + reason);
            return;
        }

        LOG5.debug("destroyOldControllerAndService: reason=" + reason);

        try {
            // Only a background controller goes through the service stop and play call; a
            // foreground one goes straight to release.
            if (controller.isBackground) {
                LOG5.debug("destroyOldControllerAndService: Stopping background playback");
                controller.isBackground = false;

                // 停止后台服务
                Context appContext = getApplicationContext();
                if (appContext != null) {
                    appContext.stopService(new Intent(appContext, VideoBackgroundPlayService.class));
                    LOG5.debug("destroyOldControllerAndService: Background service stopped");
                }

                // 停止播放
                controller.play(true, false, null);
            }

            // 释放播放器资源
            LOG5.debug("destroyOldControllerAndService: Releasing controller");
            controller.releaseVideoEngine();

            // 销毁 Controller
            LOG5.debug("destroyOldControllerAndService: Destroying controller");
            controller.destroy();

            // 从 Holder 中移除
            VideoPlayerController takenController = ControllerHolder.getInstance().takeController();
            // The controller taken from the holder is compared by identity. Whatever the holder
            // held has been removed either way, and a mismatch is only logged.
            if (takenController != null && takenController == controller) {
                LOG5.debug("destroyOldControllerAndService: Controller removed from Holder");
            } else {
                LOG5.warnWithException("destroyOldControllerAndService: Controller not found in Holder or mismatch", null);
            }
        } catch (Exception e) {
            LOG5.error("destroyOldControllerAndService: Error destroying controller", e);
            // 即使出错也尝试从 Holder 中移除
            try {
                // On any failure the holder is still emptied, so a half-destroyed controller is
                // not found by the next onCreate reading
                // ControllerHolder.getInstance().controller.
                ControllerHolder.getInstance().takeController();
            } catch (Exception removeError) {
                LOG5.error("destroyOldControllerAndService: Error removing controller from Holder", removeError);
            }
        }
    }

    @Override
    public final int getDecorFlags() {
        return 0;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window is set to draw edge to edge, with dark-background system bar styling and a
        // black window background, before the layout is inflated.
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
        AppUtils.setNavigationBarLight(this.getWindow(), false);
        AppUtils.setLightStatusBar(this.getWindow(), false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        setContentView(R.layout.th_activity_video_view);
        // Only a fresh launch adds a fragment. After recreation the fragment manager restores the
        // tagged fragment itself, and adding another would leave two fragments in the container.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            boolean fromPlayerBar = intent.getBooleanExtra("open_as_background", false);

            VideoPlayerController controller = ControllerHolder.getInstance().controller;

            // A fresh launch takes one of three paths. A background entry with a live background
            // controller reuses it. A background entry without one destroys it and starts
            // normally. Any other entry destroys an existing controller but first remembers
            // whether it was in background.
            if (fromPlayerBar) {
                // PlayerBar 入口的处理：恢复后台播放状态
                if (controller != null && controller.isBackground) {
                    // Controller 存在，恢复 UI 状态
                    LOG5.debug("onCreate: PlayerBar/Notification entry, single video fragment with background UI");

                    // On this path the controller is left untouched in ControllerHolder, unlike
                    // the two other fresh-launch paths.
                    Fragment fragment = new VideoFragment();
                    fragment.setArguments(buildFragmentArguments());
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "VIDEO_FRAGMENT");
                    transaction.commit();
                    AppUtils.setDepthFunc(this);
                    return;


                } else {
                    // PlayerBar/Notification 入口但 Controller 失效，处理异常情况：
                    LOG5.debug("onCreate: PlayerBar/Notification entry, but Controller is null or background not enabled, destroying old and normal init");
                    // destroyOldController also accepts null, so this path works whether the
                    // controller is missing or merely not in background.
                    destroyOldController(controller, "PlayerBar/Notification entry but Controller invalid");

                    Fragment fragment = new VideoFragment();
                    fragment.setArguments(buildFragmentArguments());
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "VIDEO_FRAGMENT");
                    transaction.commit();
                    return;
                }
            } else {
                // 其他入口的处理
                boolean wasBackgroundPlayEnabled = false;

                if (controller != null) {
                    // This is read before destroyOldController, because that method sets
                    // isBackground to false.
                    wasBackgroundPlayEnabled = controller.isBackground;
                    LOG5.debug("onCreate: Other entry with existing Controller, wasBackgroundPlayEnabled=" + wasBackgroundPlayEnabled);
                    destroyOldController(controller,  "Other entry (new video/playlist)");
                }

                boolean autoRemoteCast = getIntent().getBooleanExtra("auto_remote_cast_if_device_bound", false);
                // For example, a previous controller in background plus an intent without
                // auto_remote_cast_if_device_bound sets the flag to true; with that extra true,
                // the flag stays false.
                if (wasBackgroundPlayEnabled && !autoRemoteCast) {
                    // 如果之前有后台播放状态，在初始化完成后需要切换到后台播放 UI 显示，以保持关闭前的状态
                    LOG5.debug("onCreate: Previous state was background play, will switch to background playback UI after init");
                    switchToBackgroundAfterInit = true;
                }

                LOG5.debug("onCreate: Other entry, normal init with new Controller");

                Fragment fragment = new VideoFragment();
                fragment.setArguments(buildFragmentArguments());
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(R.id.fragment_container, fragment, "VIDEO_FRAGMENT");
                transaction.commit();
            }
        } else {
            // The recreation path only restores the background UI; the fragment itself comes back
            // through the fragment manager.
            VideoPlayerController controller = ControllerHolder.getInstance().controller;

            if (controller != null && controller.isBackground) {
                LOG5.debug("restoreBackgroundPlaybackUiState: Controller exists and background enabled, restoring UI");
                controller.setIsBackground(true);

                Fragment fragment = getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
                // instanceof is false for null, so a fragment that is not present skips the UI
                // restore and the setDepthFunc call.
                if (fragment instanceof ThVideoViewFragment) {
                    ((ThVideoViewFragment) fragment).showBackgroundPlaybackUi();
                    AppUtils.setDepthFunc(this);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // This runs before super.onDestroy, so the controller is switched to background and its
        // callback lists are emptied while the fragment is still attached. The controller is not
        // destroyed here and stays in ControllerHolder, where a later onCreate or onPause can find
        // it.
        VideoPlayerController controller = ControllerHolder.getInstance().controller;
        if (controller != null) {
            if (controller.isBackground) {
                LOG5.debug("onDestroy: Background play enabled, setting LocalPlayer to background (audio-only) before fragment destruction");
                controller.setIsBackground(true);
            }
            // Both callback lists are cleared for any controller, whether or not it is in
            // background.
            controller.uiCallbacks.clear();
            controller.lifecycleCallbacks.clear();
            VideoPlayerController.LOG.debug("unregisterAllCallback:removed from Controller");
        }
        super.onDestroy();
    }

    @Nullable
    public List<TitleBar.TitleButtonInfo> getToolbarActions() {
        // Only the fragment's presence matters: an empty list when it exists, null otherwise.
        VideoFragment videoFragment = (VideoFragment) this.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        return videoFragment == null ? null : new ArrayList<>();
    }

    @Nullable
    public final TitleBar getTitleBar() {
        // Returns null when no fragment is attached, otherwise the fragment's own title bar.
        ThVideoViewFragment videoFragment = (VideoFragment) this.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (videoFragment == null) {
            return null;
        } else {
            return videoFragment.getTitleBar();
        }
    }

    @Nullable
    public final MediaCursor getPlayerState() {
        ThVideoViewFragment videoFragment = (VideoFragment) this.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (videoFragment == null) {
            return null;
        } else {
            VideoPlayAdapter adapter = videoFragment.getAdapter();
            // Returns null if no adapter is set yet or it is not a media cursor.
            return adapter instanceof MediaCursor ? (MediaCursor) adapter : null;
        }
    }

    /**
     * Nothing happens when no fragment is attached; otherwise the adapter, arguments and start
     * index are handed to the fragment.
     */
    public final void playVideoInFragment(@NonNull VideoPlayAdapter mediaFilesAdapter, Bundle arguments, int playIndex) {
        ThVideoViewFragment videoFragment = (VideoFragment) this.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (videoFragment == null) {
        } else {
            videoFragment.setVideoAdapter(mediaFilesAdapter, arguments, playIndex, true);
        }
    }

    public void setFragmentCallback(@NonNull FloatingWindowArgs args) {
        // Forwards to VideoFragment.setPlayerCallback, which runs the base openVideoFromArgs on
        // the fragment found by tag.
        VideoFragment videoFragment = (VideoFragment) this.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (videoFragment == null) {
        } else {
            videoFragment.setPlayerCallback(args);
        }
    }

    public final void requestVideoFragmentRefresh() {
        // The fragment resumes only if its last pause was not made by the user; nothing happens
        // without a fragment.
        ThVideoViewFragment videoFragment = (VideoFragment) this.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (videoFragment == null) {
        } else {
            videoFragment.resumeVideoIfLastPauseNotByUser();
        }
    }

    public final void resumeVideoFragment() {
        // Forwards pauseVideo(false) to the fragment and does nothing when there is none.
        ThVideoViewFragment videoFragment = (VideoFragment) this.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (videoFragment == null) {
        } else {
            videoFragment.pauseVideo(false);
        }
    }

    public final int getCurrentVideoIndex() {
        ThVideoViewFragment videoFragment = (VideoFragment) this.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        // Gives -1 without a fragment, the same value buildFragmentArguments uses when no start
        // index was passed.
        return videoFragment == null ? -1 : videoFragment.getCurrentIndex();
    }

    public void onVideoIndexChanged(int playIndex) {
        // Receives the new index from VideoFragment.onVideoOpened.
        VideoFragment videoFragment = (VideoFragment) this.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls, such as buildFragmentArguments, see
        // its extras. Only a background entry with a live background controller changes the UI;
        // any other new intent just replaces the stored one and does not reload the fragment.
        this.setIntent(intent);

        // 检查是否是从PlayerBar跳转过来的（通过open_as_background参数）
        if (intent != null && intent.getBooleanExtra("open_as_background", false)) {
            // 检查是否有后台播放的Controller
            VideoPlayerController controller = ControllerHolder.getInstance().controller;
            if (controller != null && controller.isBackground) {
                // 恢复后台播放UI
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
                if (fragment instanceof ThVideoViewFragment) {
                    ((ThVideoViewFragment) fragment).showBackgroundPlaybackUi();
                    AppUtils.setDepthFunc(this);
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // While the background playback UI is visible, back finishes the activity directly instead
        // of going through the default back handling.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (fragment instanceof ThVideoViewFragment && ((ThVideoViewFragment) fragment).isBackgroundPlaybackUiVisible()) {
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    public void onDismissed() {
        // Dismissal goes through requestVideoFragmentRefresh, so playback resumes only if the last
        // pause was not the user's.
        requestVideoFragmentRefresh();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        ThVideoViewFragment videoFragment = (ThVideoViewFragment) this.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        if (videoFragment == null) {
            return super.onKeyDown(keyCode, event);
        } else {
            // Volume keys are intercepted only while playing remotely; the fragment forwards them
            // to the cast device. Otherwise they reach the default handling.
            if (videoFragment.isRemotePlaying()) {
                // KeyEvent.KEYCODE_VOLUME_UP. The key is consumed either way, so the device volume
                // does not change.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    videoFragment.onVolumeUp();
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    videoFragment.onVolumeDown();
                    return true;
                }
            }

            // Other keys, and volume keys during local playback, get the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onPause() {
        // The hand-off below runs only on the first pause while finishing and outside a
        // configuration change; pauseHandled blocks any repeat.
        if (!pauseHandled && isFinishing() && !isChangingConfigurations()) {
            if (isFinishing()) {
                if (!isChangingConfigurations()) {
                    Context app = this.getApplicationContext();
                    VideoPlayerController controller = ControllerHolder.getInstance().controller;
                    // Only a controller still in background triggers the hand-off.
                    if (controller != null && controller.isBackground) {
                        BackgroundIntentFactory dispatcher = AudioSettings.holder.repeatController;
                        boolean noDispatcharIsSet = dispatcher == null;
                        boolean dispatcharIsEnable = dispatcher != null;
                        // With no repeatController set, DockLayoutState is installed under its own
                        // lock. Lifecycle callbacks are registered on the Application, EventBus
                        // registration is skipped if already done, and enabled is set so later
                        // finishes do not register again.
                        if (noDispatcharIsSet) {
                            // 只注册一次 Activity 生命周期回调和 EventBus 订阅
                            DockLayoutState monitor = DockLayoutState.instance;
                            synchronized (monitor) {
                                Context appContext = app.getApplicationContext();
                                // If the application context is not an Application, nothing is
                                // registered and enabled stays false, so a later finishing pause
                                // can try again.
                                if (appContext instanceof Application && !monitor.enabled) {
                                    ((Application) appContext).registerActivityLifecycleCallbacks(monitor.lifecycleCallbacks);
                                    if (!EventBus.getDefault().isRegistered(monitor)) {
                                        EventBus.getDefault().register(monitor);
                                    }
                                    monitor.enabled = true;
                                    DockLayoutState.logger.debug("install: registered lifecycle + EventBus");
                                }
                            }
                        }
                        // One of the two flags is always true, so postPlaybackEvent is posted for
                        // every background controller that reaches this point.
                        if (dispatcharIsEnable || noDispatcharIsSet) {
                            VideoPlayerController.postPlaybackEvent();
                        }
                    }
                }
            }

            pauseHandled = true;
        }
        super.onPause();
    }

    @Override
    public final void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View mainLayout = findViewById(R.id.fragment_container);
        if (mainLayout != null) {
            // The DispatchRunnable is posted through the container view, so it runs on the UI
            // thread after the current message. This happens only when the container was found.
            mainLayout.post(new DispatchRunnable(mainLayout, 0));
        }
    }

    /**
     * Each hook fetches the host activity and returns quietly when the fragment is detached, since
     * getActivity is then null.
     */
    public static class VideoFragment extends VideoViewFragment<Presenter> {
        public final void onPlaybackPrepared() {
            ThVideoViewActivity<?> activity = (ThVideoViewActivity<?>) this.getActivity();
            if (activity == null) {
            } else {
                VideoFragment fragment = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            }
        }

        @Override
        @Nullable
        public final FloatingWindowView createFloatingView(Context context) {
            ThVideoViewActivity<?> activity = (ThVideoViewActivity<?>) this.getActivity();
            // Returns null when detached, otherwise whatever the activity builds.
            return activity == null ? null : activity.createPlaybackHelper(context);
        }

        @Override
        @Nullable
        public final List<TitleBar.TitleButtonInfo> getTitleButtonList() {
            ThVideoViewActivity<?> activity = (ThVideoViewActivity<?>) this.getActivity();
            return activity == null ? null : activity.getToolbarActions();
        }

        @Override
        public final void openVideoFromArgs(@NonNull FloatingWindowArgs args) {
            ThVideoViewActivity<?> activity = (ThVideoViewActivity<?>) this.getActivity();
            if (activity == null) {
            } else {
                // The base behaviour is reached through a round trip: activity.setFragmentCallback
                // finds the tagged fragment and calls its setPlayerCallback, which invokes
                // super.openVideoFromArgs on the fragment registered under the tag.
                activity.setFragmentCallback(args);
            }
        }

        public final void onPlaybackStopped() {
            ThVideoViewActivity<?> activity = (ThVideoViewActivity<?>) this.getActivity();
            if (activity == null) {
            } else {
                VideoFragment fragment = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            }
        }

        public final void onCaptureUnavailable() {
            ThVideoViewActivity<?> activity = (ThVideoViewActivity<?>) this.getActivity();
            if (activity == null) {
            } else {
                VideoFragment fragment = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            }
        }

        public final void onBackgroundPlaybackStart() {
            ThVideoViewActivity<?> activity = (ThVideoViewActivity<?>) this.getActivity();
            if (activity == null) {
            } else {
                VideoFragment fragment = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            }
        }

        @Override
        public final void onVideoOpened(int index) {
            ThVideoViewActivity<?> activity = (ThVideoViewActivity<?>) this.getActivity();
            if (activity == null) {
            } else {
                activity.onVideoIndexChanged(index);
            }
        }

        @Override
        public final void saveVideoCapture(Bitmap bitmap) {
            ThVideoViewActivity<?> activity = (ThVideoViewActivity<?>) this.getActivity();
            if (activity == null) {
            } else {
                VideoFragment fragment = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
                if (fragment == null) {
                } else {
                    // 交给当前挂载的 Fragment 执行父类的截图保存
                    fragment.saveVideoCaptureInSuper(bitmap);
                }
            }
        }

        public final void setPlayerCallback(@NonNull FloatingWindowArgs args) {
            // This calls the base class directly; calling openVideoFromArgs here would go back
            // through the activity and return to this method again.
            super.openVideoFromArgs(args);
        }

        private void saveVideoCaptureInSuper(Bitmap bitmap) {
            // This bypasses the override above and calls the base capture-saving code.
            super.saveVideoCapture(bitmap);
        }
    }
}
