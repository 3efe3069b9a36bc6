/*
 * Shows a background-audio layout inside a container that the host owns, and keeps the activity in
 * portrait while that layout is visible. When the panel is hidden or paused, it restores the
 * orientation recorded at first show. The host fragment drives it through the onHost* lifecycle
 * calls and onPanelShown/onPanelHidden. The layout is inflated lazily on the first show, and
 * widgets are built on it. A BackgroundAudioPlayManager is kept only when background play reports
 * enabled, so start, resume and show retry creating it. EventBus stays registered from start to
 * stop, and each update event resyncs video state. onHostDestroyView drops views, widgets and
 * manager, so the next show starts over.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.business.videoplayer.BackgroundAudioPlayInfoUpdateEvent;
import com.welvelix.thvideoplayer.business.videoplayer.BackgroundAudioPlayManager;
import com.welvelix.thvideoplayer.business.videoplayer.BackgroundAudioPlayManagerImpl;
import com.welvelix.thvideoplayer.business.videoplayer.BackgroundAudioWidgets;
import com.welvelix.thvideoplayer.ui.BackgroundAudioUiHost;
import com.welvelix.thvideoplayer.ui.fragment.ThVideoViewFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 后台播放覆盖面板 — 使用共享 BackgroundAudioWidgets。
 * 通过 ThVideoViewFragment 进行 Host 交互。
 *
 * 生命周期由 ThVideoViewFragment 驱动：
 * - onHostStart() / onHostStop() / onHostResume() / onHostPause() / onHostDestroyView() 对应 Fragment 生命周期
 * - onPanelShown() / onPanelHidden() 管理涵盖层的面板逻辑
 * - 内部注册 EventBus 监听音频状态更新
 * - 内部管理 BackgroundAudioPlayManager 的生命周期
 */
public final class BackgroundPlaybackPanel {

    private static final ThLog gDebug = ThLog.createCommonLogger("BackgroundPlaybackPanel");

    private final ThVideoViewFragment<?> mHost;
    private final ViewGroup mContainer;
    /**
     * Same object as mHost, held as the BackgroundAudioUiHost type that BackgroundAudioWidgets
     * takes.
     */
    private final BackgroundAudioUiHost mUiHost;

    /** 共享 widgets — 纯 UI 部件 */
    @Nullable
    private BackgroundAudioWidgets mWidgets;
    /** MediaController 连接就绪后初始化的管理器 */
    @Nullable
    private BackgroundAudioPlayManager mBackgroundAudioPlayManager;
    @Nullable
    private View mRootView;
    /**
     * True from inflation until onHostDestroyView; while it is false,
     * retryInitManagerFromLifecycle never creates a manager.
     */
    private boolean mInflated;
    private boolean mPanelVisible;
    /**
     * Meaningful only once mOriginalOrientationRecorded is true; onHostDestroyView resets neither
     * field, so the first recorded value is kept across re-inflation.
     */
    private int mOriginalOrientation;
    private boolean mOriginalOrientationRecorded;

    /**
     * Nothing is inflated here; the layout appears only when onPanelShown first calls
     * ensureInflated.
     */
    public BackgroundPlaybackPanel(ThVideoViewFragment<?> host, ViewGroup container) {
        mHost = host;
        mContainer = container;
        mUiHost = host;
    }

    // === 生命周期方法（由 ThVideoViewFragment 驱动）===

    private void ensureInflated() {
        // Guard so repeated shows do not add the layout to the container a second time.
        if (mInflated) return;

        Context context = mContainer.getContext();
        // With attachToRoot true, inflate returns mContainer itself, so mRootView is the container
        // that now holds the inflated layout.
        mRootView = LayoutInflater.from(context)
                .inflate(R.layout.th_fragment_background_audio, mContainer, true);
        // Set before the later steps, so a failure below does not cause a second inflation on the
        // next show.
        mInflated = true;

        // 记录原始方向
        Activity activity = mHost.getActivity();
        // Without an activity nothing is recorded here, and onPanelShown tries again.
        if (activity != null) {
            mOriginalOrientation = activity.getRequestedOrientation();
            mOriginalOrientationRecorded = true;
        }

        // 初始化 widgets（纯 UI）
        if (!initWidgets()) {
            // initWidgets fails only when mRootView is null; the manager is then not created and
            // the orientation is left unchanged.
            gDebug.e("ensureInflated: initWidgets failed");
            return;
        }

        // 尝试初始化管理器（未就绪时由生命周期回调重试）
        initManager();

        // 注册 callback + 同步状态
        if (mWidgets != null && mBackgroundAudioPlayManager != null) {
            // initManager has already passed the widgets to the manager; the callback is
            // registered before the first sync.
            mBackgroundAudioPlayManager.registerCallback();
            mBackgroundAudioPlayManager.syncCurrentVideoState();
        }

        // Portrait is forced only after the original orientation was read, so restoreOrientation
        // can return to it.
        setPortraitOrientation();
        requestInsetsForBackgroundRoot();

    }

    /**
     * Insets are requested after a post so the freshly attached views have been laid out. The
     * lambda uses the local copy taken before the post.
     */
    private void requestInsetsForBackgroundRoot() {
        View rootView = mRootView;
        if (rootView == null) return;
        rootView.post(() -> {
            ViewCompat.requestApplyInsets(rootView);
            ViewGroup container = mContainer;
            if (container != null) {
                ViewCompat.requestApplyInsets(container);
            }
        });
    }

    /**
     * Replaces any previous widgets with ones bound to the current root view.
     */
    private boolean initWidgets() {
        View rootView = mRootView;
        if (rootView == null) {
            return false;
        }

        // 创建共享 widgets
        mWidgets = new BackgroundAudioWidgets(rootView, mUiHost);
        mWidgets.setupTitleBarAndBackgroundView();
        return true;
    }

    /**
     * 尝试初始化管理器（在 MediaController 就绪后调用）。
     * 未就绪时返回 false，由生命周期回调重试。
     */
    private boolean initManager() {
        // A fragment that is not attached has no context; the manager stays null and a later
        // lifecycle call retries.
        Context context = mHost.getContext();
        if (context == null) {
            gDebug.e("initManager: context is null");
            return false;
        }

        // A new manager is built on each attempt; when background play is not enabled it is
        // dropped again, leaving the field null for retryInitManagerFromLifecycle.
        mBackgroundAudioPlayManager = new BackgroundAudioPlayManagerImpl(context);

        // 检查 Controller 是否已连接
        if (!mBackgroundAudioPlayManager.isBackgroundPlayEnabled()) {
            gDebug.d("initManager: Controller not ready yet, will retry");
            mBackgroundAudioPlayManager = null;
            return false;
        }

        // 将 widgets 传给管理器
        BackgroundAudioWidgets widgets = mWidgets;
        // Widgets are handed over only when present, and the favorite state is initialised after
        // the manager holds them.
        if (widgets != null) {
            mBackgroundAudioPlayManager.setWidgets(widgets);
            widgets.initFavoriteState();
        }

        gDebug.d("initManager: Manager initialized");
        return true;
    }

    public void onHostStart() {
        // 提前注册EventBus（比onPanelShown早）
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check matters because EventBus rejects registering the same
            // subscriber twice.
            EventBus.getDefault().register(this);
        }

        // Reapplies portrait when the panel was visible while the host was stopped.
        if (mPanelVisible) {
            setPortraitOrientation();
        }

        // 管理器尚未创建时重试初始化
        retryInitManagerFromLifecycle();
    }


    public void onHostStop() {
        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            // Guarded because onHostDestroyView also calls this after a stop may already have
            // unregistered.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Does nothing while the panel is hidden; otherwise it re-forces portrait and system bars,
     * then retries the manager and resyncs.
     */
    public void onHostResume() {
        if (mPanelVisible) {
            FragmentActivity activity = mHost.getActivity();
            setPortraitOrientation();
            showSystemBarAsInsurance(activity);
            mHost.disableOrientationListener();
            // 重试初始化管理器
            retryInitManagerFromLifecycle();

            // 注册 callback + 同步状态
            if (mBackgroundAudioPlayManager != null) {
                mBackgroundAudioPlayManager.registerCallback();
                mBackgroundAudioPlayManager.syncCurrentVideoState();
            }
        }
    }

    /**
     * The manager is told about the pause even when the panel is hidden, but the orientation is
     * restored only while it is visible.
     */
    public void onHostPause() {
        // 通知 Manager 处理暂停
        if (mBackgroundAudioPlayManager != null) {
            mBackgroundAudioPlayManager.onFragmentPause();
        }
        if (mPanelVisible) {
            restoreOrientation();
        }
    }

    public void onHostDestroyView() {
        // EventBus is unregistered first, so no update event reaches the manager while it is being
        // torn down.
        onHostStop();

        // 通知 Manager 清理
        if (mBackgroundAudioPlayManager != null) {
            mBackgroundAudioPlayManager.onFragmentDestroyView();
        }

        // 销毁管理器（仅在已创建时）
        if (mBackgroundAudioPlayManager != null) {
            // Read before destroy() for the log line below.
            boolean wasEnabled = mBackgroundAudioPlayManager.isBackgroundPlayEnabled();
            mBackgroundAudioPlayManager.destroy();
            gDebug.d("onHostDestroyView: Manager destroyed (background play " + (wasEnabled ? "enabled" : "not enabled") + ")");
            mBackgroundAudioPlayManager = null;
        }

        // 清理 widgets 和 view 引用
        mWidgets = null;
        // Removes every child of the container, not only the views this panel inflated.
        mContainer.removeAllViews();
        mRootView = null;
        mInflated = false;
        mPanelVisible = false;
    }

    // === EventBus事件处理 ===

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackgroundAudioPlayInfoUpdate(BackgroundAudioPlayInfoUpdateEvent event) {
        // 音频播放状态更新时同步当前视频状态
        if (mBackgroundAudioPlayManager != null) {
            // The event's contents are not read; it only triggers a resync on the main thread.
            mBackgroundAudioPlayManager.syncCurrentVideoState();
        }
    }

    // === Panel 操作（Fragment 状态）===

    public void onPanelShown() {
        // On the first show, ensureInflated already registers and syncs once; the steps below
        // repeat this on every show.
        ensureInflated();

        // From here on, onHostResume, onHostPause and the delayed runnable below also manage
        // orientation.
        mPanelVisible = true;

        // 记录Activity原始方向
        Activity activity = mHost.getActivity();
        // The orientation is recorded here only if ensureInflated has not recorded it already.
        if (activity != null && !mOriginalOrientationRecorded) {
            mOriginalOrientation = activity.getRequestedOrientation();
            mOriginalOrientationRecorded = true;
        }

        setPortraitOrientation();
        showSystemBarAsInsurance(activity);
        mHost.disableOrientationListener();

        // 重试管理器创建（MediaController 可能刚连接完成）
        retryInitManagerFromLifecycle();

        // 如果管理器已存在，立即注册回调并同步视频状态
        if (mBackgroundAudioPlayManager != null) {
            mBackgroundAudioPlayManager.registerCallback();
            mBackgroundAudioPlayManager.syncCurrentVideoState();
        }

        // 延迟 100ms 再次设置竖屏方向
        Activity delayedActivity = mHost.getActivity();
        if (delayedActivity != null) {
            // Portrait is applied again after 100 ms; the runnable rechecks the activity and
            // visibility when it runs, so hiding the panel first skips it.
            delayedActivity.getWindow().getDecorView().postDelayed(() -> {
                if (mHost.getActivity() != null && mPanelVisible) {
                    setPortraitOrientation();
                }
            }, 100);
        }

        requestInsetsForBackgroundRoot();

    }

    public void onPanelHidden() {
        // Views, widgets and the manager are kept; EventBus stays registered until onHostStop.
        mPanelVisible = false;
        restoreOrientation();

        // 注销 callback 监听
        if (mBackgroundAudioPlayManager != null) {
            mBackgroundAudioPlayManager.unregisterCallback();
        }
    }

    /**
     * Creates the manager only when none exists and the layout is inflated; on success it
     * registers the callback and syncs, like ensureInflated does.
     */
    private void retryInitManagerFromLifecycle() {
        if (mBackgroundAudioPlayManager != null) {
            return;
        }
        if (!mInflated) {
            return;
        }
        if (initManager() && mWidgets != null && mBackgroundAudioPlayManager != null) {
            mBackgroundAudioPlayManager.registerCallback();
            mBackgroundAudioPlayManager.syncCurrentVideoState();
        }
    }

    /**
     * 从后台播放面板退出到全屏播放。
     */
    public void exitFromUserToFullscreen() {
        // The UI switches to fullscreen at once, while disabling background audio and the host's
        // finish call are posted to the host view's queue, or run directly when it has no view.
        gDebug.d("exitFromUserToFullscreen");

        // 以全屏形态显示播放 UI
        mHost.showFullscreenPlaybackUiFromBackgroundPanel();

        // 先关闭后台音频，再通知 Host 完成退出
        View view = mHost.getView();
        Runnable exitBackgroundAudioPlayForFullscreen = () -> {
            if (mBackgroundAudioPlayManager != null) {
                mBackgroundAudioPlayManager.disableBackgroundAudio();
            }
            mHost.onFinishExitingBackgroundPanelForFullscreen();
        };

        if (view != null) {
            view.post(exitBackgroundAudioPlayForFullscreen);
        } else {
            exitBackgroundAudioPlayForFullscreen.run();
        }
    }


    /**
     * Does nothing while the host has no activity.
     */
    private void setPortraitOrientation() {
        Activity activity = mHost.getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            gDebug.d("setPortraitOrientation: PORTRAIT");
        }
    }

    private void showSystemBarAsInsurance(@Nullable Activity activity) {
        if (activity != null) {
            AndroidUtils.showSystemBar(activity);
        }
    }

    private void restoreOrientation() {
        Activity activity = mHost.getActivity();
        // Skipped when no orientation was recorded, so the activity then stays in portrait.
        if (activity != null && mOriginalOrientationRecorded) {
            activity.setRequestedOrientation(mOriginalOrientation);
            gDebug.d("restoreOrientation: " + mOriginalOrientation);
        }
    }

    @Nullable
    public BackgroundAudioWidgets getWidgets() {
        return mWidgets;
    }

    /**
     * Null until background play reports enabled, and again after onHostDestroyView.
     */
    @Nullable
    public BackgroundAudioPlayManager getManager() {
        return mBackgroundAudioPlayManager;
    }

    public boolean isPanelVisible() {
        return mPanelVisible;
    }
}
