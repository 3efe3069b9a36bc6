/*
 * Holds one process-wide VideoPlayerController together with the class of the Activity that shows
 * it, so other code can reach a running player by calling getInstance() and then get(). Clearing
 * is tied together: put(null) and take() both drop the Activity class along with the controller.
 * stopBackgroundVideoPlaybackIfEnabled is the only path that destroys the held controller, and it
 * does so only when background play is on.
 */
package com.welvelix.thvideoplayer.business;

import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;

public class VideoPlayerControllerHolder {

    @Nullable
    private VideoPlayerController mController;

    @Nullable
    private Class<?> mPlaybackActivityClass;
    private static final ThLog gDebug = ThLog.createCommonLogger("VideoPlayerControllerHolder");

    private static volatile VideoPlayerControllerHolder sInstance;

    /**
     * Double-checked locking: the volatile sInstance lets threads that skip the lock still see a
     * fully built instance, and the second null check stops two threads from each creating one.
     */
    public static VideoPlayerControllerHolder getInstance() {
        if (sInstance == null) {
            synchronized (VideoPlayerControllerHolder.class) {
                if (sInstance == null) {
                    sInstance = new VideoPlayerControllerHolder();
                }
            }
        }
        return sInstance;
    }

    private VideoPlayerControllerHolder() {
    }

    @Nullable
    public VideoPlayerController get() {
        return mController;
    }

    /**
     * Passing a non-null controller keeps whatever Activity class was recorded before; only null
     * resets it.
     */
    public void put(@Nullable VideoPlayerController controller) {
        mController = controller;
        // 当 Controller 被清空时，清除播放界面 Activity 类
        if (controller == null) {
            mPlaybackActivityClass = null;
        }
    }

    /**
     * 记录当前播放界面 Activity 类。
     */
    public void setPlaybackActivityClass(@Nullable Class<?> playbackActivityClass) {
        mPlaybackActivityClass = playbackActivityClass;
    }

    /**
     * 获取记录的播放界面 Activity 类
     */
    @Nullable
    public Class<?> getPlaybackActivityClass() {
        return mPlaybackActivityClass;
    }

    /**
     * Hands the held controller to the caller and empties the holder, returning null if nothing
     * was held.
     */
    @Nullable
    public VideoPlayerController take() {
        VideoPlayerController holder = mController;
        mController = null;
        mPlaybackActivityClass = null; // 同时清除播放界面 Activity 类
        return holder;
    }

    /**
     * 停止后台视频播放（如果启用了后台播放则停止）
     */
    public void stopBackgroundVideoPlaybackIfEnabled() {
        VideoPlayerController controller = get();
        if (controller != null && controller.isBackgroundPlayEnabled()) {
            gDebug.d("stopBackgroundVideoPlaybackIfEnabled: Stopping and destroying video background playback");
            try {
                // 先销毁Controller
                controller.destroy();

                // Removal comes after destroy; the identity comparison only decides whether to
                // log.
                VideoPlayerController holderController = take();
                if (holderController != null && holderController == controller) {
                    gDebug.d("stopBackgroundVideoPlaybackIfEnabled: Controller removed from Holder");
                }
            } catch (Exception e) {
                gDebug.e("stopBackgroundVideoPlaybackIfEnabled: Error", e);
                // 即使出错也要清理
                try {
                    // Runs even when destroy threw, so the holder still stops referencing the
                    // failed controller.
                    take();
                } catch (Exception ex) {
                    gDebug.e("stopBackgroundVideoPlaybackIfEnabled: Error removing from Holder", ex);
                }
            }
        }
    }

}
