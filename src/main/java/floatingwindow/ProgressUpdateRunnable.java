/*
 * Refreshes the player bar from the audio player or from a video controller playing in the
 * background. After each refresh it reposts itself on the bar's handler 1000 ms later. Audio takes
 * priority unless the video controller is in the background. When neither source applies, no
 * repost happens and the loop stops until the runnable is posted again.
 */
package floatingwindow;

import com.welvelix.thvideoplayer.ui.view.VideoPlayerBarView;
import player.audio.AudioPlayerHolder;
import player.audio.AudioPlayerManager;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import app.cast.MediaItemFactory;

/**
 * 进度更新 Runnable
 * 定期检查音频播放器或视频控制器状态，并更新进度条视图
 */
public final class ProgressUpdateRunnable implements Runnable {

    private final VideoPlayerBarView barView;

    public ProgressUpdateRunnable(VideoPlayerBarView barView) {
        this.barView = barView;
    }

    @Override
    public void run() {
        VideoPlayerBarView bar = this.barView;
        AudioPlayerManager audioMgr = AudioPlayerHolder.getInstance().manager;
        VideoPlayerController videoCtrl = ControllerHolder.getInstance().controller;

        // The audio state is used when no video controller exists, or when the controller is not
        // in the background.
        if (audioMgr != null && (videoCtrl == null || !videoCtrl.isBackground)) {
            bar.updateFromState(audioMgr.buildState());
            bar.handler.postDelayed(this, 1000L);
        } else {
            VideoPlayerController ctrl = ControllerHolder.getInstance().controller;
            if (ctrl != null && ctrl.isBackground) {
                String name = ctrl.currentName;
                // When there is no current name, it is taken from the playlist only if the index
                // is in range. For example, index 2 with a count of 3 is used, while index 3 is
                // skipped.
                if (name == null && ctrl.playlistAdapter != null && ctrl.currentIndex >= 0 && ctrl.currentIndex < ctrl.playlistAdapter.getCount()) {
                    name = ctrl.playlistAdapter.getName(ctrl.currentIndex);
                }

                if (ctrl.playlistAdapter != null && ctrl.currentIndex >= 0 && ctrl.currentIndex < ctrl.playlistAdapter.getCount()) {
                    MediaItemFactory.buildItemInfo(ctrl.playlistAdapter, ctrl.currentIndex);
                }

                // A missing name is shown as an empty string instead of null.
                if (name == null) {
                    name = "";
                }

                // Only the Pause state counts as paused, so every other state shows as playing.
                boolean isPaused = ctrl.playbackState == VideoPlayState.Pause;
                bar.updatePlayInfo(ctrl.lastDuration, ctrl.lastPosition, name, isPaused);
                bar.handler.postDelayed(this, 1000L);
            }
        }
    }
}
