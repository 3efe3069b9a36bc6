/*
 * Decides, when a player activity is really finishing with background play on, whether to keep
 * playback visible through an in-app floating card, a player bar, or both.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.thvideoplayer.ThVideoPlayer;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerHolder;
import com.welvelix.thvideoplayer.common.BackgroundPlaybackUiProvider;

/**
 * 统一管理后台播放 UI 的入口。
 */
public final class BackgroundPlaybackUiCoordinator {

    private BackgroundPlaybackUiCoordinator() {
    }

    /**
     * 播放页关闭时调用。
     * <p>当播放页正在关闭且控制器开启了背景播放时，尝试安装应用内常驻浮层。</p>
     *
     * @param activity 正在关闭的播放页
     */
    public static void onPlayerActivityFinishing(@NonNull Activity activity) {
        // Acts only on a real finish; an activity that is being recreated for a configuration
        // change is ignored.
        if (!activity.isFinishing() || activity.isChangingConfigurations()) {
            return;
        }
        Context context = activity.getApplicationContext();
        VideoPlayerController controller = VideoPlayerControllerHolder.getInstance().get();
        if (controller == null || !controller.isBackgroundPlayEnabled()) {
            return;
        }
        BackgroundPlaybackUiProvider provider =
                ThVideoPlayer.getInitParam().backgroundPlaybackUiProvider;

        // 未设置 provider 时默认显示应用内浮层
        boolean showFloating = provider == null || provider.shouldShowFloatingCard();
        // 未设置 provider 时不显示 PlayerBar
        boolean showPlayerBar = provider != null && provider.shouldShowPlayerBar();
        if (showFloating) {
            BackgroundAudioInAppFloatingHost.getInstance().install(context);
        }
        // The controller is notified whenever either one is shown, including when only the player
        // bar is.
        if (showFloating || showPlayerBar) {
            controller.notifyPlayerBarUpdate();
        }
    }
}
