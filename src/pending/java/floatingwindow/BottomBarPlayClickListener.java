/*
 * Play/pause click handler for the bottom bar. It goes from the bar's controls listener to the
 * widget controller, then to its playback actions, their fragment and that fragment's video play
 * manager, and calls playOrPause(true, true) there. scheduleHideControls runs whenever a controls
 * listener exists, even if a later link in that chain is null.
 */
package floatingwindow;

import android.view.View;

import app.player.fullscreen.BaseVideoFragment;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.PlaybackActions;
import app.player.fullscreen.PlayerControlsListener;
import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;
import videoplayer.VideoPlayerController;

public final class BottomBarPlayClickListener implements View.OnClickListener {
    public final VideoBottomBarView bottomBar;

    public BottomBarPlayClickListener(VideoBottomBarView videoBottomBarView) {
        this.bottomBar = videoBottomBarView;
    }

    @Override
    public final void onClick(View view) {
        VideoBottomBarView fragment = this.bottomBar;
        VideoBottomBarView.ControlsListener controlsListener = fragment.controlsListener;
        if (controlsListener != null) {
            // The cast requires the controls listener to be a PlayerControlsListener.
            FullScreenVideoWidgetController fullScreenVideoWidgetController = ((PlayerControlsListener) controlsListener).controller;
            PlaybackActions playbackActions = fullScreenVideoWidgetController.playerCallbacks;
            if (playbackActions != null) {
                BaseVideoFragment videoPlayerActivity = playbackActions.fragment;
                VideoPlayerController videoPlayerController = videoPlayerActivity.videoPlayManager;
                if (videoPlayerController != null) {
                    videoPlayerController.playOrPause(true, true);
                }
            }
            fullScreenVideoWidgetController.scheduleHideControls();
        }
    }
}
